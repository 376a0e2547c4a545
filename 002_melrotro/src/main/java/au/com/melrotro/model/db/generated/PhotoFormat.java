/*
 * Serializable bean pairing a long id with a photo format string. The constructor taking an id
 * leaves photoFormat null until its setter is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class PhotoFormat  implements Serializable
{


     private long id;
     private String photoFormat;

    public PhotoFormat() {
    }

    public PhotoFormat(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getPhotoFormat() {
        return this.photoFormat;
    }
    
    public void setPhotoFormat(String photoFormat) {
        this.photoFormat = photoFormat;
    }
}
