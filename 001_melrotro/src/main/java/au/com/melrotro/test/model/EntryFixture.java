/*
 * Builds Entry objects preloaded with known values for tests. Each factory starts from
 * blankEntry() or getTestEntry(), or from another factory here, and then calls setters that take a
 * value and an integer key (101, 105 or 106). The duplicate and override fixtures are layered: a
 * base factory sets the word, a translation and a word type, and each variant calls that base and
 * then adds a gender or number or changes the word type. Every call returns a newly built entry,
 * so a caller can change it without affecting the others.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;

/**
 * Extends Entry so that the static factories blankEntry and getTestEntry can be called from the
 * static methods here without naming Entry.
 */
public class EntryFixture extends Entry
{
  /**
   * Shared values that the fixtures set, so tests can compare against the same strings.
   */
  public static final String WORDTYPE0 = "wordtype0";
  public static final String WORDTYPE1 = "wordtype1";
  public static final String WORDTYPE2 = "wordtype2";
  public static final String GENDER1 = "gender1";
  public static final String GENDER2 = "gender2";
  public static final String NUMBER1 = "number1";
  public static final String NUMBER2 = "number2";
  public static final String TRANSLATION0 = "translation0";
  public static final String TRANSLATION1 = "translation1";
  public static final String TRANSLATION2 = "translation2";
  public static final String WORD = "word";
  
  // ---------------------------------------------------------------------------------
  public static Entry getTestBlankEntry()
  {
    Entry anEntry = blankEntry();
    return anEntry;
  }

  // ---------------------------------------------------------------------------------
  public static Entry getTestNounEntry()
  {
    Entry anEntry = getTestEntry("entryone", "Noun", "Masculine", "Singular", 1);
    return anEntry;
  }

  // ---------------------------------------------------------------------------------
  public static Entry getTestNounTenseEntry()
  {
    Entry anEntry = getTestEntry("entryone", "Noun", "Masculine", "Singular", 1);
    // The only fixture here with a tense, set under key 101 on top of the plain noun entry.
    anEntry.setTense("Tense", 101);
    return anEntry;
  }
  // ---------------------------------------------------------------------------------
  public static Entry getTestBiblicalNounEntry()
  {
    // The word type is the LocaleConstants.BIBLICAL prefix followed by " Noun", rather than a
    // fixed literal.
    Entry anEntry = getTestEntry("entryone", LocaleConstants.BIBLICAL + " Noun", "Masculine", "Singular", 1);
    return anEntry;
  }
  // ---------------------------------------------------------------------------------
  public static Entry getTestNumberOrdinalEntry()
  {
    Entry anEntry = getTestEntry("entryone", "Number Ordinal", "Masculine", "Singular", 1);
    return anEntry;
  }
  // ---------------------------------------------------------------------------------
  public static Entry getTestLongNounEntry()
  {
    // The word type here is 49 characters long and contains one space, which gives tests a long
    // value to work with.
    Entry anEntry = getTestEntry("entryone",
        "abcdefghijklm nopqrstuvwxy89012345678901234567890", "Masculine", "Singular", 1);
    return anEntry;
  }
  // ---------------------------------------------------------------------------------
  // Return test entries for duplicate checks.
  // original entry is word / translation1 / wordtype1
  public static Entry getTestDuplicateEntryEnT1Wt1()
  {
    Entry anEntry = blankEntry();
    anEntry.setWord(WORD);
    // set the default translation
    anEntry.setTranslation(TRANSLATION1, 101);
    anEntry.setWordType(WORDTYPE1, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt1G1()
  {
    // Each variant calls the base factory again rather than sharing an instance, so every returned
    // entry is separate.
    Entry anEntry = getTestDuplicateEntryEnT1Wt1();
    anEntry.setGender(GENDER1, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt1N1()
  {
    Entry anEntry = getTestDuplicateEntryEnT1Wt1();
    anEntry.setNumber(NUMBER1, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt1G1N1()
  {
    // Chains through the G1 variant rather than the base, so the result has gender and number both
    // set under key 101.
    Entry anEntry = getTestDuplicateEntryEnT1Wt1G1();
    anEntry.setNumber(NUMBER1, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt2()
  {
    Entry anEntry = getTestDuplicateEntryEnT1Wt1();
    // Calls setWordType again under the same key 101 that the base used for WORDTYPE1.
    anEntry.setWordType(WORDTYPE2, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt2G1()
  {
    Entry anEntry = getTestDuplicateEntryEnT1Wt1G1();
    anEntry.setWordType(WORDTYPE2, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt2N1()
  {
    Entry anEntry = getTestDuplicateEntryEnT1Wt1N1();
    anEntry.setWordType(WORDTYPE2, 101);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT1Wt2G1N1()
  {
    Entry anEntry = getTestDuplicateEntryEnT1Wt1G1N1();
    anEntry.setWordType(WORDTYPE2, 101);
    return anEntry;
  }

  // ---------------------------------------------------------------------------------
  public static Entry getTestDuplicateEntryEnPtT1Wt1()
  {
    // This family keeps the default word type under key 101 and puts its translation and word type
    // under key 106, so under 106 it matches what the En family puts under 101.
    Entry anEntry = blankEntry();
    anEntry.setWord(WORD);
    // set the default word type
    anEntry.setWordType("DefaultWordType", 101);
    // set the translation and word type in the other locale
    anEntry.setTranslation(TRANSLATION1, 106);
    anEntry.setWordType(WORDTYPE1, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt1G1()
  {
    Entry anEntry = getTestDuplicateEntryEnPtT1Wt1();
    // Gender and number in this family go under key 106, matching where the base put its
    // translation.
    anEntry.setGender(GENDER1, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt1N1()
  {
    Entry anEntry = getTestDuplicateEntryEnPtT1Wt1();
    anEntry.setNumber(NUMBER1, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt1G1N1()
  {
    Entry anEntry = getTestDuplicateEntryPtT1Wt1G1();
    anEntry.setNumber(NUMBER1, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt2()
  {
    Entry anEntry = getTestDuplicateEntryEnPtT1Wt1();
    // Calls setWordType again under key 106, the same key the base used for WORDTYPE1.
    anEntry.setWordType(WORDTYPE2, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt2G1()
  {
    Entry anEntry = getTestDuplicateEntryPtT1Wt1G1();
    anEntry.setWordType(WORDTYPE2, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt2N1()
  {
    Entry anEntry = getTestDuplicateEntryPtT1Wt1N1();
    anEntry.setWordType(WORDTYPE2, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryPtT1Wt2G1N1()
  {
    Entry anEntry = getTestDuplicateEntryPtT1Wt1G1N1();
    anEntry.setWordType(WORDTYPE2, 106);
    return anEntry;
  }

  public static Entry getTestDuplicateEntryEnT2Wt2G2N2PtT1Wt1G1N1()
  {
    // Starts from the full key-106 set (T1, Wt1, G1, N1) and then fills key 101 with the second
    // value of each field, so the two keys hold different values in every field.
    Entry anEntry = getTestDuplicateEntryPtT1Wt1G1N1();
    anEntry.setTranslation(TRANSLATION2, 101);
    anEntry.setWordType(WORDTYPE2, 101);
    anEntry.setGender(GENDER2, 101);
    anEntry.setNumber(NUMBER2, 101);
    return anEntry;
  }

  // override tests
  public static Entry getTestOverridesEntryEnT1()
  {
    // Unlike the duplicate base, this sets only a word and a translation, with no word type.
    Entry anEntry = blankEntry();
    anEntry.setWord(WORD);
    // set the default translation
    anEntry.setTranslation(TRANSLATION1, 101);
    return anEntry;
  }

  public static Entry getTestOverridesEntryEnWt1T1PtWt2T2()
  {
    Entry anEntry = getTestOverridesEntryEnT1();
    anEntry.setWordType(WORDTYPE1, 101);
    // Keys 101 and 106 each get their own word type; key 106 also gets its own translation, while
    // key 101 keeps TRANSLATION1.
    anEntry.setWordType(WORDTYPE2, 106);
    anEntry.setTranslation(TRANSLATION2, 106);
    return anEntry;
  }
  // ---------------------------------------------------------------------------------
  public static Entry getTestDuplicateEntryEsT1Wt1()
  {
    // Same layout as the key-106 family, but with translation and word type under key 105.
    Entry anEntry = blankEntry();
    anEntry.setWord(WORD);
    // set the default word type
    anEntry.setWordType("DefaultWordType", 101); // default
    // set the translation and word type in the other locale
    anEntry.setTranslation(TRANSLATION1, 105);
    anEntry.setWordType(WORDTYPE1, 105);
    return anEntry;
  }
  /**
   * Keys 106 and 105 get different translations but the same word type, WORDTYPE2, while key 101
   * holds only the default word type.
   */
  public static Entry getTestDuplicateEntryEnPtT1Wt2EsT2Wt2()
  {
    Entry anEntry = blankEntry();
    anEntry.setWord(WORD);
    // set the default word type
    anEntry.setWordType("DefaultWordType", 101); // default
    // set the translations and word types in the other locales
    anEntry.setTranslation(TRANSLATION1, 106);
    anEntry.setWordType(WORDTYPE2, 106);
    anEntry.setTranslation(TRANSLATION2, 105);
    anEntry.setWordType(WORDTYPE2, 105);
    return anEntry;
  }
}
