/*
 * JUnit 3 tests for the Statistics model: removing named instances, and how
 * addStatisticsIndividual treats duplicate, distinct and blank words. Each add test takes a
 * Statistics from StatisticsFixture and adds individuals built by StatisticsIndividualFixture. It
 * then checks the collection size and asserts that the fixture's removal succeeds. suite() gathers
 * this class's test methods by reflection, and main runs them in the text runner.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.Statistics;
import au.com.melrotro.model.StatisticsIndividual;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class StatisticsTests extends TestCase {
    /**
     * Holds this class's Class object, filled by name through class$ the first time suite() runs.
     */
    static Class class$au$com$melrotro$test$model$StatisticsTests;

    public static void main(String[] args) {
        TestRunner.run(suite());
    }

    public static TestSuite suite() {
        // On the first call the field is null, so class$ resolves the class and the assignment
        // stores it; later calls reuse the stored value. TestSuite then takes every public void
        // method whose name starts with "test".
        return new TestSuite(class$au$com$melrotro$test$model$StatisticsTests == null ? (class$au$com$melrotro$test$model$StatisticsTests = class$("au.com.melrotro.test.model.StatisticsTests")) : class$au$com$melrotro$test$model$StatisticsTests);
    }

    /**
     * Constructor for the testcase.
     */
    public StatisticsTests(String testname) {
        super(testname);
    }

    /**
     * Test that removeInstance() works correctly
     */
    public void testRemoveInstance() throws Exception {
        // Both names are requested first, so removal can be checked against a name never
        // requested, an existing name and an already-removed name.
        Statistics.getInstance("wwwww");
        Statistics.getInstance("yyyyy");
        assertEquals("Statistics is removing an instance that doesn't exist", false, Statistics.removeInstance("zzzzz"));
        assertEquals("Statistics isn't removing an instance that exists", true, Statistics.removeInstance("yyyyy"));
        // A second removal of the same name must report false, which shows that the first call
        // actually dropped it.
        assertEquals("Statistics is removing an instance that was removed before", false, Statistics.removeInstance("yyyyy"));
        // Removes the remaining name so it does not linger for later tests that use
        // Statistics.getInstance.
        assertEquals("Statistics isn't removing an instance that exists", true, Statistics.removeInstance("wwwww"));
    }

    /**
     * Test that two statisticsIndividual are merged correctly
     */
    public void testAddTwoIdenticalStatisticsIndividual() throws Exception {
        Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
        StatisticsIndividual aStatisticsIndividual1 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
        StatisticsIndividual aStatisticsIndividual2 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();

        aStatisticsIndividual1.setWord("aaa");
        aStatisticsIndividual2.setWord("aaa");

        aStatistics.addStatisticsIndividual(aStatisticsIndividual1);
        // The same word "aaa" is added twice, and the collection must hold 1 entry, not 2.
        aStatistics.addStatisticsIndividual(aStatisticsIndividual2);

        assertEquals("Statistics is accepting two individual stats for the same word", 1, aStatistics.getStatisticsIndividualCollection().size());
        // Cleanup is asserted rather than just called, so a failed removal fails this test instead
        // of passing unnoticed.
        assertEquals("Statistics is not cleaning up properly", true,StatisticsFixture.removeInstanceTestStandardStatistics());
    }

    /**
     * Test that two statisticsIndividual for different words are both kept
     */
    public void testAddTwoDifferentStatisticsIndividual() throws Exception {
        Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
        StatisticsIndividual aStatisticsIndividual1 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
        StatisticsIndividual aStatisticsIndividual2 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();

        aStatisticsIndividual1.setWord("aaa");
        aStatisticsIndividual2.setWord("bbb");

        aStatistics.addStatisticsIndividual(aStatisticsIndividual1);
        aStatistics.addStatisticsIndividual(aStatisticsIndividual2);

        assertEquals("Statistics not accepting two individual stats for the different words", 2, aStatistics.getStatisticsIndividualCollection().size());
        assertEquals("Statistics is not cleaning up properly", true,StatisticsFixture.removeInstanceTestStandardStatistics());
    }

    /**
     * Test that a statisticsIndividual with a blank word is rejected
     */
    public void testAddBlankStatisticsIndividual() throws Exception {
        Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
        StatisticsIndividual aStatisticsIndividual = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();

        // An empty word is expected to be dropped, so after the add the count must still be 0.
        aStatisticsIndividual.setWord("");

        aStatistics.addStatisticsIndividual(aStatisticsIndividual);
        assertEquals("Statistics accepting individual stats for a blank word", 0, aStatistics.getStatisticsIndividualCollection().size());
        assertEquals("Statistics is not cleaning up properly", true,StatisticsFixture.removeInstanceTestStandardStatistics());
    }

    /**
     * Resolves a class by its fully qualified name. A ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the same message; that error is unchecked, so suite() needs no
     * throws clause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
