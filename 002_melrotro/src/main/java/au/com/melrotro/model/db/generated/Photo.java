package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class Photo  implements Serializable
{


     private long id;
     /**
      * The array is stored and returned as the same object, so a caller's later changes to it show
      * through this bean.
      */
     private byte[] photo;
     private String photoCopyright;
     private PhotoFormat photoFormat;

    public Photo() {
    }

    public Photo(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public byte[] getPhoto() {
        return this.photo;
    }
    
    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }
    public String getPhotoCopyright() {
        return this.photoCopyright;
    }
    
    public void setPhotoCopyright(String photoCopyright) {
        this.photoCopyright = photoCopyright;
    }
    public PhotoFormat getPhotoFormat() {
        return this.photoFormat;
    }
    
    public void setPhotoFormat(PhotoFormat photoFormat) {
        this.photoFormat = photoFormat;
    }
}
