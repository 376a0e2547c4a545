/*
 * Serializable bean of creation and modification records: a date plus major and minor version
 * strings for each, and a message text, beside a long id. Only id can be set through a
 * constructor; every other field starts null and is filled by its setter.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;
import java.util.Date;

public class MetaData  implements Serializable
{


     private long id;
     /**
      * Date objects are kept and handed back as given, not copied, so changing one outside the
      * bean changes the stored date too.
      */
     private Date creationDate;
     private Date modificationDate;
     /**
      * Versions are held as separate strings, so they are compared as text, not as numbers.
      */
     private String creationMajorVersion;
     private String creationMinorVersion;
     private String modificationMajorVersion;
     private String modificationMinorVersion;
     private String messageText;

    public MetaData() {
    }

    public MetaData(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public Date getCreationDate() {
        return this.creationDate;
    }
    
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
    public Date getModificationDate() {
        return this.modificationDate;
    }
    
    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
    public String getCreationMajorVersion() {
        return this.creationMajorVersion;
    }
    
    public void setCreationMajorVersion(String creationMajorVersion) {
        this.creationMajorVersion = creationMajorVersion;
    }
    public String getCreationMinorVersion() {
        return this.creationMinorVersion;
    }
    
    public void setCreationMinorVersion(String creationMinorVersion) {
        this.creationMinorVersion = creationMinorVersion;
    }
    public String getModificationMajorVersion() {
        return this.modificationMajorVersion;
    }
    
    public void setModificationMajorVersion(String modificationMajorVersion) {
        this.modificationMajorVersion = modificationMajorVersion;
    }
    public String getModificationMinorVersion() {
        return this.modificationMinorVersion;
    }
    
    public void setModificationMinorVersion(String modificationMinorVersion) {
        this.modificationMinorVersion = modificationMinorVersion;
    }
    public String getMessageText() {
        return this.messageText;
    }
    
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
}
