/*
 * Serializable bean pairing a long id with a number string. The constructor taking an id leaves
 * number null until setNumber is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class LanguageNumber  implements Serializable
{


     private long id;
     private String number;

    public LanguageNumber() {
    }

    public LanguageNumber(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getNumber() {
        return this.number;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
}
