package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class LanguageSound  implements Serializable
{


     private long id;
     /**
      * The array is stored and returned as the same object, so a caller's later changes to it show
      * through this bean.
      */
     private byte[] sound;
     private String soundCopyright;
     private SoundFormat soundFormat;

    public LanguageSound() {
    }

    public LanguageSound(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public byte[] getSound() {
        return this.sound;
    }
    
    public void setSound(byte[] sound) {
        this.sound = sound;
    }
    public String getSoundCopyright() {
        return this.soundCopyright;
    }
    
    public void setSoundCopyright(String soundCopyright) {
        this.soundCopyright = soundCopyright;
    }
    public SoundFormat getSoundFormat() {
        return this.soundFormat;
    }
    
    public void setSoundFormat(SoundFormat soundFormat) {
        this.soundFormat = soundFormat;
    }
}
