/*
 * Carries the state of one word entry: a long id, two strings, three nullable Integer values,
 * references to a WordDifficulty, a Photo and two LanguageSound objects, plus a List and a Set of
 * related records. Every accessor reads or replaces its field directly, without validation or
 * copying, so the object's contents are whatever callers last set.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class Word  implements Serializable
{


     private long id;
     private String hebrewWord;
     /**
      * Integer rather than int, so frequency, chapterPage and originalPosition can be null;
      * unboxing a null one into an int throws NullPointerException.
      */
     private Integer frequency;
     private Integer chapterPage;
     private Integer originalPosition;
     private String note;
     private WordDifficulty wordDifficulty;
     private Photo photo;
     /**
      * Two independent LanguageSound references; nothing here stops both from pointing at the same
      * object or either from being null.
      */
     private LanguageSound sephardiAudio;
     private LanguageSound ashkenaziAudio;
     /**
      * Raw List, so elements are untyped Object: reads need a cast, and a wrong element type fails
      * only at that cast. Order and duplicates are kept.
      */
     private List individualWordStatistics;
     /**
      * Raw Set drops duplicates by the elements' equals and hashCode; LanguageTranslationDetail
      * does not override them, so two distinct objects with equal contents both stay.
      */
     private Set languageTranslationDetails;

    public Word() {
    }

    public Word(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public String getHebrewWord() {
        return this.hebrewWord;
    }
    
    public void setHebrewWord(String hebrewWord) {
        this.hebrewWord = hebrewWord;
    }
    public Integer getFrequency() {
        return this.frequency;
    }
    
    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }
    public Integer getChapterPage() {
        return this.chapterPage;
    }
    
    public void setChapterPage(Integer chapterPage) {
        this.chapterPage = chapterPage;
    }
    public Integer getOriginalPosition() {
        return this.originalPosition;
    }
    
    public void setOriginalPosition(Integer originalPosition) {
        this.originalPosition = originalPosition;
    }
    public String getNote() {
        return this.note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    public WordDifficulty getWordDifficulty() {
        return this.wordDifficulty;
    }
    
    public void setWordDifficulty(WordDifficulty wordDifficulty) {
        this.wordDifficulty = wordDifficulty;
    }
    public Photo getPhoto() {
        return this.photo;
    }
    
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
    public LanguageSound getSephardiAudio() {
        return this.sephardiAudio;
    }
    
    public void setSephardiAudio(LanguageSound sephardiAudio) {
        this.sephardiAudio = sephardiAudio;
    }
    public LanguageSound getAshkenaziAudio() {
        return this.ashkenaziAudio;
    }
    
    public void setAshkenaziAudio(LanguageSound ashkenaziAudio) {
        this.ashkenaziAudio = ashkenaziAudio;
    }
    /**
     * Returns the stored list itself, so changes the caller makes to it change this Word's state.
     */
    public List getIndividualWordStatistics() {
        return this.individualWordStatistics;
    }
    
    /**
     * Keeps the caller's reference; later changes to that list show through this Word, and null is
     * accepted.
     */
    public void setIndividualWordStatistics(List individualWordStatistics) {
        this.individualWordStatistics = individualWordStatistics;
    }
    public Set getLanguageTranslationDetails() {
        return this.languageTranslationDetails;
    }
    
    public void setLanguageTranslationDetails(Set languageTranslationDetails) {
        this.languageTranslationDetails = languageTranslationDetails;
    }




}
