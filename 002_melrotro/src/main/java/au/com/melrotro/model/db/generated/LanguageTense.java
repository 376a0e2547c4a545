/*
 * Serializable bean pairing a long id with a tense string. The constructor taking an id leaves
 * tense null until setTense is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class LanguageTense  implements Serializable
{


     private long id;
     private String tense;

    public LanguageTense() {
    }

    public LanguageTense(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getTense() {
        return this.tense;
    }
    
    public void setTense(String tense) {
        this.tense = tense;
    }
}
