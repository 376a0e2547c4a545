/*
 * Exercises the Entry model class through JUnit 3 test methods. The tests cover how an entry
 * matches search models built by MelroTroModelFixture, including the PADDED_ALL, ALL and
 * ALL_EXCEPT_BIBLICAL type values. They also cover range clamping in the difficulty, easiness and
 * frequency setters, duplicate detection in validateEntryToAdd and validateEntryToFuse, per-index
 * word type and translation values, line export through saveLine, and an audio record, compress,
 * store and compare round trip. Each test gets its entries from EntryFixture factory calls or
 * constructors, and asserts booleans or values read back from them. Between tests the only shared
 * state is the static entryTestsClass cache used by suite(). The duplicate tests reuse a single
 * boolean flag and reset it after each assertion.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.test.audio.AudioTests;

import ch.belsalor.play.SimpleAudioPlayer;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class EntryTests extends TestCase
{
  /**
   * Offset applied in testSetFrequency to push a frequency past either end of
   * FROM_FREQUENCY_CHOICE_LIST, so that clamping on both sides can be checked.
   */
  private static final int          ONE_THOUSAND        = 1000;

  /**
   * Runs the whole suite through JUnit's text runner, so the class can be started directly without
   * an IDE or build tool.
   */
  public static void main(String args[])
  {
    TestRunner.run(suite());
  }

  /**
   * JUnit 3 builds the suite from every public void method whose name starts with test. The Class
   * object is loaded by name on the first call and kept in entryTestsClass, so later calls reuse
   * the cached value.
   */
  public static TestSuite suite()
  {
    return new TestSuite(entryTestsClass == null
        ? entryTestsClass = loadClass("au.com.melrotro.test.model.EntryTests")
        : entryTestsClass);
  }

  /**
   * JUnit 3 passes in the name of the test method to run, and TestCase uses that name to find and
   * invoke the method by reflection.
   */
  public EntryTests(String testname)
  {
    super(testname);
  }

  public void testNounEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNounEntry();
    // wordMatchForModel has to agree on type, gender and number at once. Only Noun, Masculine,
    // Singular with an empty fourth field matches here, and changing any single one of the three
    // fields makes the match fail.
    assertEquals("bad nms match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Masculine",
        "Singular", "")));
    assertEquals("bad ams match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Adjective", "Masculine",
        "Singular", "")));
    assertEquals("bad nfs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Feminine", "Singular", "")));
    assertEquals("bad nmp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Masculine", "Plural", "")));
  }

  public void testNounTenseEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNounTenseEntry();
    // This is the same grid as testNounEntry, but the fourth field is Tense. For this entry the
    // matching model has to carry Tense as well.
    assertEquals("bad nmst match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Masculine", "Singular", "Tense")));
    assertEquals("bad ams match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Adjective", "Masculine",
        "Singular", "")));
    assertEquals("bad nfs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Feminine", "Singular", "")));
    assertEquals("bad nmp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun", "Masculine", "Plural", "")));
  }

  public void testAllEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNounEntry();
    // PADDED_ALL acts as a wildcard in the type, gender or number position. Fields that already
    // matched may be replaced by it, one or two at a time, and the result stays true.
    assertEquals("bad pams match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.PADDED_ALL, "Masculine", "Singular", "")));
    assertEquals("bad pampa match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.PADDED_ALL, "Masculine", ModelConstantsDependant.PADDED_ALL, "")));
    assertEquals("bad papas match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "Singular", "")));
    assertEquals("bad npapa match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Noun",
        ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
    // A wildcard elsewhere does not save a field that is given a concrete mismatch. Adjective,
    // Feminine or Plural still fail even when the other two fields are PADDED_ALL.
    assertEquals("bad apapa match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Adjective",
        ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
    assertEquals("bad pafpa match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.PADDED_ALL, "Feminine", ModelConstantsDependant.PADDED_ALL, "")));
    assertEquals("bad papap match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "Plural", "")));
  }

  public void testAllTwoWordEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNumberOrdinalEntry();

    // ALL joined with Number in the type field is expected to match the same entry that Number
    // Ordinal matches in testTwoWordEntry. Gender and number are still compared, so Feminine or
    // Plural fail.
    assertEquals("bad anms match", true,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number", "Masculine", "Singular", "")));
    assertEquals("bad anfs match", false,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number", "Feminine", "Singular", "")));
    assertEquals("bad anmp match", false,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number", "Masculine", "Plural", "")));
    // With PADDED_ALL for gender, the number field alone decides the outcome: Singular matches and
    // Plural does not.
    assertEquals(
        "bad anpas match",
        true,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number",
            ModelConstantsDependant.PADDED_ALL, "Singular", "")));
    assertEquals(
        "bad anpap match",
        false,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number",
            ModelConstantsDependant.PADDED_ALL, "Plural", "")));
    // With PADDED_ALL for number, gender alone decides the outcome: Masculine matches and Feminine
    // does not.
    assertEquals(
        "bad anmpa match",
        true,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number", "Masculine",
            ModelConstantsDependant.PADDED_ALL, "")));
    assertEquals(
        "bad anfpa match",
        false,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " Number", "Feminine",
            ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testAllBiblicalEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestBiblicalNounEntry();

    // ALL followed by LocaleConstants.BIBLICAL selects the biblical noun entry. Gender and number
    // must still agree unless both of them are PADDED_ALL.
    assertEquals("bad ams match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " "
        + LocaleConstants.BIBLICAL, "Masculine", "Singular", "")));
    assertEquals("bad afs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " "
        + LocaleConstants.BIBLICAL, "Feminine", "Singular", "")));
    assertEquals("bad amp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " "
        + LocaleConstants.BIBLICAL, "Masculine", "Plural", "")));
    assertEquals("bad apapa match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL + " "
        + LocaleConstants.BIBLICAL, ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testAllExceptBiblicalBiblicalEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestBiblicalNounEntry();

    // ALL_EXCEPT_BIBLICAL rejects the biblical entry whatever the gender and number fields hold,
    // even when both are full wildcards.
    assertEquals("bad aebms match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Masculine", "Singular", "")));
    assertEquals("bad aebfs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Feminine", "Singular", "")));
    assertEquals("bad aebmp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Masculine", "Plural", "")));
    assertEquals("bad aebpapa match", false, anEntry
        .wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL_EXCEPT_BIBLICAL,
            ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testAllExceptBiblicalNonBiblicalEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNounEntry();

    // Against a non-biblical noun, ALL_EXCEPT_BIBLICAL behaves like a wildcard type. Masculine
    // Singular and the full-wildcard model match, while Feminine or Plural do not.
    assertEquals("bad aebms match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Masculine", "Singular", "")));
    assertEquals("bad aebfs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Feminine", "Singular", "")));
    assertEquals("bad aebmp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelConstantsDependant.ALL_EXCEPT_BIBLICAL, "Masculine", "Plural", "")));
    assertEquals("bad aebpapa match", true, anEntry
        .wordMatchForModel(MelroTroModelFixture.getTestStandardModel(ModelConstantsDependant.ALL_EXCEPT_BIBLICAL,
            ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testTwoWordEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestNumberOrdinalEntry();

    // The literal two-word type Number Ordinal is accepted as the type. With PADDED_ALL for both
    // gender and number it matches, while a concrete Feminine or Plural fails.
    assertEquals("bad noms match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Number Ordinal", "Masculine",
        "Singular", "")));
    assertEquals("bad nofs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Number Ordinal", "Feminine",
        "Singular", "")));
    assertEquals("bad nomp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Number Ordinal", "Masculine",
        "Plural", "")));
    assertEquals(
        "bad nopapa match",
        true,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel("Number Ordinal", ModelConstantsDependant.PADDED_ALL,
            ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testLimitedLongEntry() throws Exception
  {
    Entry anEntry = EntryFixture.getTestLongNounEntry();

    // The model type is derived from the entry's own word type at 101 through
    // paddedAllMaxLimitedString. The test expects that derived string still to match the entry, so
    // any change to that helper has to stay consistent with wordMatchForModel for long types.
    assertEquals("bad lms match", true, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Masculine", "Singular", "")));
    assertEquals("bad lfs match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Feminine", "Singular", "")));
    assertEquals("bad lmp match", false, anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Masculine", "Plural", "")));
    assertEquals(
        "bad lpapa match",
        true,
        anEntry.wordMatchForModel(MelroTroModelFixture.getTestStandardModel(
            ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)),
            ModelConstantsDependant.PADDED_ALL, ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testAllCriteriaMatch() throws Exception
  {
    Entry anEntry = EntryFixture.getTestLongNounEntry();

    // matchAllCriteria is expected to give the same four answers that wordMatchForModel gives for
    // these models in testLimitedLongEntry.
    assertEquals("bad lms match", true, anEntry.matchAllCriteria(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Masculine", "Singular", "")));
    assertEquals("bad lfs match", false, anEntry.matchAllCriteria(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Feminine", "Singular", "")));
    assertEquals("bad lmp match", false, anEntry.matchAllCriteria(MelroTroModelFixture.getTestStandardModel(
        ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordType(101)), "Masculine", "Plural", "")));
    assertEquals("bad lpapa match", true, anEntry.matchAllCriteria(MelroTroModelFixture.getTestStandardModel(ModelUtilities
        .paddedAllMaxLimitedString(anEntry.getWordType(101)), ModelConstantsDependant.PADDED_ALL,
        ModelConstantsDependant.PADDED_ALL, "")));
  }

  public void testSetDifficulty() throws Exception
  {
    Entry aLowEntry1 = EntryFixture.getTestBlankEntry();
    Entry aLowEntry2 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry1 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry2 = EntryFixture.getTestBlankEntry();

    // Each value is set with true as the second argument and read back with true. The reads must
    // land in the range 1 to 5: 0 and 1 both give 1, and 5 and 6 both give 5.
    aLowEntry1.setDifficulty(0, true);
    aLowEntry2.setDifficulty(1, true);
    aHighEntry1.setDifficulty(5, true);
    aHighEntry2.setDifficulty(6, true);

    assertEquals("low difficulty not fixed up", 1, aLowEntry1.getDifficulty(true));
    assertEquals("low difficulty not fixed up", 1, aLowEntry2.getDifficulty(true));
    assertEquals("high difficulty not fixed up", 5, aHighEntry1.getDifficulty(true));
    assertEquals("high difficulty not fixed up", 5, aHighEntry2.getDifficulty(true));
  }

  public void testSetEasinessWithinDifficulty() throws Exception
  {
    Entry aLowEntry1 = EntryFixture.getTestBlankEntry();
    Entry aLowEntry2 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry1 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry2 = EntryFixture.getTestBlankEntry();

    // This follows the same pattern as testSetDifficulty, but the range is 1 to 7: 0 and 1 both
    // give 1, and 7 and 8 both give 7.
    aLowEntry1.setEasinessWithinDifficulty(0, true);
    aLowEntry2.setEasinessWithinDifficulty(1, true);
    aHighEntry1.setEasinessWithinDifficulty(7, true);
    aHighEntry2.setEasinessWithinDifficulty(8, true);

    assertEquals("low easiness within difficulty not fixed up", 1, aLowEntry1.getEasinessWithinDifficulty(true));
    assertEquals("low easiness within difficulty not fixed up", 1, aLowEntry2.getEasinessWithinDifficulty(true));
    assertEquals("high easiness within difficulty not fixed up", 7, aHighEntry1.getEasinessWithinDifficulty(true));
    assertEquals("high easiness within difficulty not fixed up", 7, aHighEntry2.getEasinessWithinDifficulty(true));
  }

  public void testSetFrequency() throws Exception
  {
    Entry aLowEntry1 = EntryFixture.getTestBlankEntry();
    Entry aLowEntry2 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry1 = EntryFixture.getTestBlankEntry();
    Entry aHighEntry2 = EntryFixture.getTestBlankEntry();

    // On the low side, the test sets the first list value minus 1000, and also the first list
    // value itself.
    aLowEntry1.setFrequency(Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[0]) - ONE_THOUSAND);
    aLowEntry2.setFrequency(Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[0]));

    // On the high side, the test sets the last list value, and also the last value plus 1000. Both
    // must read back as the last list value.
    aHighEntry1.setFrequency(Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1]));
    aHighEntry2.setFrequency(Integer
        .parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1])
        + ONE_THOUSAND);

    // Both low inputs are expected to read back as element 1 of the list, not element 0. So
    // setFrequency lifts even the first choice value up to the second one.
    assertEquals("low frequency not fixed up", Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[1]), aLowEntry1.getFrequency());
    assertEquals("low frequency not fixed up", Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[1]), aLowEntry2.getFrequency());
    assertEquals("high frequency not fixed up", Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1]),
        aHighEntry1.getFrequency());
    assertEquals("high frequency not fixed up", Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1]),
        aHighEntry2.getFrequency());
  }

  public void testDuplicateValidationEnglish() throws Exception
  {
    // Each catch block sets this flag. It is cleared after every assertion so that one call's
    // exception cannot carry over into the next check.
    boolean gotException = false;

    // d is the existing entry. Each validateEntryToAdd call offers a candidate built by a fixture,
    // and the flag records whether DuplicateEntryException was thrown. Any other exception
    // propagates and fails the test.
    Entry d = EntryFixture.getTestDuplicateEntryEnT1Wt1G1N1();
    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    // The candidates from getTestDuplicateEntryEnT1Wt1 and its G1 and N1 variants share Wt1 with
    // d, and all three must be rejected.
    assertEquals("english duplicate check failed0", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed1", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed2", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2G1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    // From here on the candidates carry Wt2 instead of Wt1, and none of the four may throw.
    assertEquals("english duplicate check failed3", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed4", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed5", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed6", false, gotException);
  }

  public void testDuplicateValidationPortuguese() throws Exception
  {
    boolean gotException = false;

    // This mirrors the English test using the Pt fixtures. The first candidate is the EnPt
    // fixture, and it must also be rejected against the Pt-only d.
    Entry d = EntryFixture.getTestDuplicateEntryPtT1Wt1G1N1();
    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnPtT1Wt1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    // As in the English case, the Wt1 candidates are rejected and the Wt2 candidates below are
    // accepted.
    assertEquals("portuguese duplicate check failed0", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt1G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed1", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed2", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2G1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed3", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed4", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed5", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed6", false, gotException);
  }

  public void testDuplicateValidationEnglishPortuguese() throws Exception
  {
    boolean gotException = false;

    // d combines En values with suffix 2 and Pt values with suffix 1. The Pt candidates must
    // produce the same seven results as in testDuplicateValidationPortuguese, so the added En
    // values must not change them.
    Entry d = EntryFixture.getTestDuplicateEntryEnT2Wt2G2N2PtT1Wt1G1N1();
    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnPtT1Wt1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed0", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt1G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed1", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed2", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2G1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed3", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed4", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed5", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryPtT1Wt2N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("portuguese duplicate check failed6", false, gotException);
    gotException = false;

    //now the english

    try
    {
      // Among the seven English candidates checked against this d, only
      // getTestDuplicateEntryEnT1Wt2 is expected to throw. The Wt1 candidates, and the Wt2
      // candidates with G1 or N1, all pass.
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed0", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed1", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed2", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2G1N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed3", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    // This is the single English candidate that has to be rejected against the combined entry.
    assertEquals("english duplicate check failed4", true, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2G1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed5", false, gotException);
    gotException = false;

    try
    {
      d.validateEntryToAdd(EntryFixture.getTestDuplicateEntryEnT1Wt2N1());
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("english duplicate check failed6", false, gotException);
  }

  public void testOverrides() throws Exception
  {
    Entry entry = EntryFixture.getTestOverridesEntryEnWt1T1PtWt2T2();
    // The fixture sets word type and translation separately for 101 and 106. Each read must return
    // the value set for its own index rather than the other one.
    assertEquals("testOverrides0", true, entry.getWordType(101).equals("wordtype1"));
    assertEquals("testOverrides1", true, entry.getWordType(106).equals("wordtype2"));
    assertEquals("testOverrides2", true, entry.getTranslation(101).equals("translation1"));
    assertEquals("testOverrides3", true, entry.getTranslation(106).equals("translation2"));
    
    entry = EntryFixture.getTestOverridesEntryEnT1();
    // When the fixture provides only translation1, reading the translation at 101 must still
    // return translation1.
    assertEquals("testOverrides4", true, entry.getTranslation(101).equals("translation1"));
  }
  
  public void testCopyAndFuse() throws Exception
  {
    Entry ep = EntryFixture.getTestDuplicateEntryEnPtT1Wt1();
    Entry es = EntryFixture.getTestDuplicateEntryEsT1Wt1();
    
    boolean gotException = false;
    try
    {
      // Adding es next to ep is allowed, so the first check must not throw.
      ep.validateEntryToAdd(es);
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("0", false, gotException);

    gotException = false;
    try
    {
      // Fusing the same pair must throw. So validateEntryToFuse rejects a pair that
      // validateEntryToAdd accepts.
      ep.validateEntryToFuse(es);
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("1", true, gotException);
  }
  
  public void testCopyAndFuseBug1() throws Exception
  {
    Entry e1 = EntryFixture.getTestDuplicateEntryEnPtT1Wt2EsT2Wt2();
    Entry e2 = EntryFixture.getTestDuplicateEntryEnPtT1Wt1();
    
    boolean gotException = false;
    try
    {
      // Before the word types are edited, fusing e2 into e1 is rejected.
      e1.validateEntryToFuse(e2);
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("0", true, gotException);

    // Giving the two entries different word types at 101 removes the conflict, so the second fuse
    // check must pass.
    e1.setWordType("wordtype1", 101);
    e2.setWordType("wordtype2", 101);
    gotException = false;
    try
    {
      e1.validateEntryToFuse(e2);
    }
    catch (DuplicateEntryException e)
    {
      gotException = true;
    }
    assertEquals("0", false, gotException);
  }
  
  public void testUnicodeExport() throws Exception
  {
    Entry e1 = EntryFixture.getTestBlankEntry();
    // The word is set to the string 4 on an otherwise blank entry, and the line is built with both
    // flags true.
    e1.setWord("4");
    e1.saveLine(true, true);

    // The expected line holds a single escaped Unicode character, then 3, 3, 0 and 0, then a long
    // run of empty tab-separated fields, and finally a newline. Adding or removing a column in
    // saveLine changes the tab count and fails this assertion.
    assertEquals("0",
        "\u05d0\t3\t3\t0\t0\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n",
         e1.saveLine(true, true));
  }
  
  public void testSoundRecordPlayStore() throws Exception
  {
    // All four combinations of compression and database round trip must succeed.
    assertTrue(soundTest(false, false));
    assertTrue(soundTest(false, true));
    assertTrue(soundTest(true, false));
    assertTrue(soundTest(true, true));
  }

  /**
   * Records a sample, optionally compresses it and stores it through an entry database, then plays it back.
   *
   * @param useCompression whether to speex encode and decode the sample
   * @param roundTrip whether to pass the sample through the entry database
   * @return true if the played back sample matches the recorded one
   * @throws Exception
   */
  private boolean soundTest(boolean useCompression, boolean roundTrip) throws Exception 
  {
    // Starts as false. Only the ratio check or the CRC comparison below can set it to true.
    boolean returnValue = false;
    // The database object wraps a new Word with null as its second argument. Only its audio setter
    // and getter are used in this test.
    EntryDatabase entryDatabase = new EntryDatabase(new Word(), null);
    // The recorded bytes are the reference that the final comparison uses.
    byte[] bytesToCompress = AudioTests.recordWavSample(1);
    // Without compression the same array flows through unchanged, and the CRC check then compares
    // it with itself, or with whatever the database returned.
    byte[] compressedBytes = bytesToCompress;
    if (useCompression) {
      // compress the data
      compressedBytes = new JSpeexCompressionUtilites().encodeWaveToSpeex(bytesToCompress);
    }
    if (roundTrip) {
      // Storing the bytes and reading them back through the Sephardi audio field checks that they
      // survive the database entry.
      entryDatabase.setSephardiAudio(compressedBytes);
      compressedBytes = entryDatabase.getSephardiAudio();
    }

    byte[] decompressedBytes = compressedBytes;
    if (useCompression) {
      //reverse the compression
      decompressedBytes = new JSpeexCompressionUtilites().decodeSpeexToWave(compressedBytes);
    } 
    byte[] bytes = decompressedBytes;
    // The final bytes are handed to SimpleAudioPlayer. Nothing checks the result of that call;
    // only the comparison below decides the return value.
    new SimpleAudioPlayer(bytes);

    if (useCompression) {
      // Speex encoding is lossy, so only the lengths are compared, within one percent. The tiny
      // addend keeps the division finite when the decoded array is empty. For example, 10000
      // recorded bytes and 9950 decoded give about 1.005, which passes, while 9900 decoded gives
      // about 1.0101, which fails.
      double ratio = bytesToCompress.length/(0.000001 + decompressedBytes.length);
      if (0.99 < ratio && ratio< 1.01) {
        returnValue = true;
      }
      // Logs the length difference and the ratio, so that a failing ratio can be inspected.
      ModelUtilities.logger(0, "bytesToCompress.length - decompressedBytes.length difference: " + (bytesToCompress.length - decompressedBytes.length) + ", ratio: " + ratio);
    }
    else {
      // Uncompressed audio must come back byte for byte. This is checked by comparing the CRC of
      // the recording with the CRC of the final bytes.
      returnValue = ModelUtilities.getCRC(bytesToCompress) == ModelUtilities.getCRC(decompressedBytes) ;
    }
    return returnValue;
  }
  
  /**
   * Holds the Class object for this test class. It is filled on the first suite() call and reused
   * after that.
   */
  static Class entryTestsClass;

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, which is an
   * unchecked error, so that suite() needs no throws clause.
   */
  static Class loadClass( String name )
  {
    try
    {
      return Class.forName( name );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
