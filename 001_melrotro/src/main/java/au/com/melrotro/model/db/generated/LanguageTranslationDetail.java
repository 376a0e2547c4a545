/*
 * Holds one translation record as plain mutable state: a long id, two strings, and references to
 * six other objects (Language, LanguageSound, LanguageWordType, LanguageGender, LanguageNumber,
 * LanguageTense). Each getter returns its field as stored and each setter replaces it, with no
 * checks, copies or links between fields, so any mix of null references is allowed.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

/**
 * Default Java serialization also writes the objects reached through these fields, so each
 * non-null referenced object must itself be Serializable or writing throws
 * NotSerializableException.
 */
public class LanguageTranslationDetail  implements Serializable
{


     /**
      * Primitive long, so it is 0 after the no-argument constructor rather than null; an unset id
      * cannot be told from an id of 0 by this field alone.
      */
     private long id;
     private String translation;
     private String detailedNote;
     private Language language;
     private LanguageSound languageSound;
     private LanguageWordType languageWordType;
     private LanguageGender languageGender;
     private LanguageNumber languageNumber;
     private LanguageTense languageTense;

    public LanguageTranslationDetail() {
    }

    /**
     * Sets only the id; the two strings and six references stay null until their setters are
     * called.
     */
    public LanguageTranslationDetail(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getTranslation() {
        return this.translation;
    }
    
    public void setTranslation(String translation) {
        this.translation = translation;
    }
    public String getDetailedNote() {
        return this.detailedNote;
    }
    
    public void setDetailedNote(String detailedNote) {
        this.detailedNote = detailedNote;
    }
    public Language getLanguage() {
        return this.language;
    }
    
    public void setLanguage(Language language) {
        this.language = language;
    }
    public LanguageSound getLanguageSound() {
        return this.languageSound;
    }
    
    public void setLanguageSound(LanguageSound languageSound) {
        this.languageSound = languageSound;
    }
    public LanguageWordType getLanguageWordType() {
        return this.languageWordType;
    }
    
    public void setLanguageWordType(LanguageWordType languageWordType) {
        this.languageWordType = languageWordType;
    }
    public LanguageGender getLanguageGender() {
        return this.languageGender;
    }
    
    public void setLanguageGender(LanguageGender languageGender) {
        this.languageGender = languageGender;
    }
    public LanguageNumber getLanguageNumber() {
        return this.languageNumber;
    }
    
    public void setLanguageNumber(LanguageNumber languageNumber) {
        this.languageNumber = languageNumber;
    }
    public LanguageTense getLanguageTense() {
        return this.languageTense;
    }
    
    public void setLanguageTense(LanguageTense languageTense) {
        this.languageTense = languageTense;
    }




}
