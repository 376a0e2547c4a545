/*
 * Serializable bean of a long id and a languageId. languageId starts null, but the setter takes an
 * int, so once set the getter never returns null.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class Language  implements Serializable
{


     private long id;
     private Integer languageId;

    public Language() {
    }

    public Language(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public Integer getLanguageId() {
        return this.languageId;
    }
    
    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
