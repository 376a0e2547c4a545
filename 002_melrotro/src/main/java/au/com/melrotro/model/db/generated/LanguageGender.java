/*
 * Serializable bean pairing a long id with a gender string. The constructor taking an id leaves
 * gender null until setGender is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class LanguageGender  implements Serializable
{


     private long id;
     private String gender;

    public LanguageGender() {
    }

    public LanguageGender(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getGender() {
        return this.gender;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
}
