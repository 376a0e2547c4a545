package au.com.melrotro.model;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class StatisticsTests extends TestCase
	{
	public static void main(String[] args)
		{
		TestRunner.run(suite());
		}
	
	public static TestSuite suite()
		{
		// The suite picks up every public test method and builds each through the String
		// constructor below.
		return new TestSuite(StatisticsTests.class);
		}
	
	public StatisticsTests(String testname)
		{
		super(testname);
		}
	
	/***************************************************************************
	 * Tests that only existing Statistics instances are removed, and only once
	 * 
	 * @throws Exception
	 **************************************************************************/
	public void testRemoveInstance() throws Exception
		{
		// getInstance is called only for its side effect of creating keyed instances; "zzzzz" is
		// never requested, so removing it must fail.
		Statistics.getInstance("wwwww");
		Statistics.getInstance("yyyyy");
		
		assertEquals("Statistics is removing an instance that doesn't exist",false,Statistics.removeInstance("zzzzz"));
		assertEquals("Statistics isn't removing an instance that exists",true,Statistics.removeInstance("yyyyy"));
		// Order matters: the first removal of "yyyyy" must return true and the repeat must return
		// false, so a removed key no longer counts as existing.
		assertEquals("Statistics is removing an instance that was removed before",false,Statistics.removeInstance("yyyyy"));
		// Removing "wwwww" as well means this test leaves no Statistics instances behind.
		assertEquals("Statistics isn't removing an instance that exists",true,Statistics.removeInstance("wwwww"));
		}
	
	/***************************************************************************
	 * Tests that you can't add the same StatisticsIndividual twice to a Statistics instance
	 * 
	 * @throws Exception
	 **************************************************************************/
	public void testAddTwoIdenticalStatisticsIndividual() throws Exception
		{
		Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
		
		StatisticsIndividual aStatisticsIndividual1 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
		StatisticsIndividual aStatisticsIndividual2 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
		
		// Two separate objects share one word, so duplicates are judged by word rather than by
		// object identity.
		aStatisticsIndividual1.setWord("aaa");
		aStatisticsIndividual2.setWord("aaa");
		
		aStatistics.addStatisticsIndividual(aStatisticsIndividual1);
		aStatistics.addStatisticsIndividual(aStatisticsIndividual2);
		
		// The expected count of 1 assumes the fixture's instance starts empty, because instances
		// persist between tests.
		assertEquals("Statistics is accepting two individual stats for the same word",1,aStatistics.getStatisticsIndividualCollection().size());
		
		// all Statistics objects as Singletons that can't be gc, therefore we have to tidy up after each test
		assertEquals("Statistics is not cleaning up properly",true,StatisticsFixture.removeInstanceTestStandardStatistics());
		}
	
	/***************************************************************************
	 * Tests that StatisticsIndividuals for different words are both added to a Statistics instance
	 * 
	 * @throws Exception
	 **************************************************************************/
	public void testAddTwoDifferentStatisticsIndividual() throws Exception
		{
		Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
		StatisticsIndividual aStatisticsIndividual1 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
		StatisticsIndividual aStatisticsIndividual2 = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
		aStatisticsIndividual1.setWord("aaa");
		aStatisticsIndividual2.setWord("bbb");
		
		aStatistics.addStatisticsIndividual(aStatisticsIndividual1);
		aStatistics.addStatisticsIndividual(aStatisticsIndividual2);
		
		// The expected count of 2 also assumes the shared instance starts empty.
		assertEquals("Statistics not accepting two individual stats for the different words",2,aStatistics.getStatisticsIndividualCollection().size());
		
		// all Statistics objects as Singletons that can't be gc, therefore we have to tidy up after each test
		assertEquals("Statistics is not cleaning up properly",true,StatisticsFixture.removeInstanceTestStandardStatistics());
		}
	
	/***************************************************************************
	 * Tests that you can't add a blank StatisticsIndividual to a Statistics instance
	 * 
	 * @throws Exception
	 **************************************************************************/
	public void testAddBlankStatisticsIndividual() throws Exception
		{
		Statistics aStatistics = StatisticsFixture.getTestStandardStatisticsFile();
		StatisticsIndividual aStatisticsIndividual = StatisticsIndividualFixture.getTestDefaultStatisticsIndividual();
		// An empty word is the blank case, so the collection must stay at size 0.
		aStatisticsIndividual.setWord("");
		
		aStatistics.addStatisticsIndividual(aStatisticsIndividual);
		
		assertEquals("Statistics accepting individual stats for a blank word",0,aStatistics.getStatisticsIndividualCollection().size());
		
		// all Statistics objects as Singletons that can't be gc, therefore we have to tidy up after each test
		assertEquals("Statistics is not cleaning up properly",true,StatisticsFixture.removeInstanceTestStandardStatistics());
		}
	}
