/*
 * Serializable bean pairing a long id with a word-type string. The constructor taking an id leaves
 * wordType null until setWordType is called.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class LanguageWordType  implements Serializable
{


     private long id;
     private String wordType;

    public LanguageWordType() {
    }

    public LanguageWordType(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getWordType() {
        return this.wordType;
    }
    
    public void setWordType(String wordType) {
        this.wordType = wordType;
    }
}
