/*
 * Serializable bean pairing a long id with a sound format string. The constructor taking an id
 * leaves soundFormat null until its setter is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class SoundFormat  implements Serializable
{


     private long id;
     private String soundFormat;

    public SoundFormat() {
    }

    public SoundFormat(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getSoundFormat() {
        return this.soundFormat;
    }
    
    public void setSoundFormat(String soundFormat) {
        this.soundFormat = soundFormat;
    }
}
