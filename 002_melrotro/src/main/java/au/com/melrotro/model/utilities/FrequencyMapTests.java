/*
 * Tests FrequencyMap counting and comparison. Each add raises a key's count, and keys are read
 * back by index in descending count order together with their counts. The contains checks compare
 * maps built from small word lists, and the boolean argument changes how the counts must agree.
 */
package au.com.melrotro.model.utilities;

import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.utilites.FrequencyMap;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FrequencyMapTests extends TestCase {
    
    /**
     * Runs the suite in the JUnit text runner when started from the command line.
     */
    public static void main( String args[] ) {
        TestRunner.run( suite() );
    } // main
    
    /**
     *
     * @param testname the name of the test case
     */
    public FrequencyMapTests( final String testname ) {
        super( testname );
    } // FrequencyMapTests
    
    public static TestSuite suite() {
        return new TestSuite( FrequencyMapTests.class );
    } // suite
    
    public void testFrequencyMapBasicFunction() throws Exception {
        FrequencyMap aMap = new FrequencyMap( false );
        
        aMap.add( "zzz" );
        aMap.add( "aaa" );
        aMap.add( "bbb" );
        aMap.add( "aaa" );
        aMap.add( "bbb" );
        aMap.add( "zzz" );
        aMap.add( "zzz" );
        aMap.add( "zzz" );
        // The empty string is counted like any other key but is read back as
        // ModelConstantsDependant.PALM_UNFILED.
        aMap.add( "" );
        
        // Expected order is by count: zzz with 4, then bbb and aaa with 2 each (bbb ahead of aaa),
        // then the empty key with 1.
        assertEquals( "FrequencyMap isn't working0", "zzz", aMap.getKeyAt( 0 ) );
        assertEquals( "FrequencyMap isn't working0", 4, aMap.getValueAt( 0 ) );
        assertEquals( "FrequencyMap isn't working1", "bbb", aMap.getKeyAt( 1 ) );
        assertEquals( "FrequencyMap isn't working1", 2, aMap.getValueAt( 1 ) );
        assertEquals( "FrequencyMap isn't working2", "aaa", aMap.getKeyAt( 2 ) );
        assertEquals( "FrequencyMap isn't working2", 2, aMap.getValueAt( 2 ) );
        assertEquals( "FrequencyMap isn't working3", ModelConstantsDependant.PALM_UNFILED, aMap.getKeyAt( 3 ) );
        assertEquals( "FrequencyMap isn't working3", 1, aMap.getValueAt( 3 ) );
        
    }
    
    public void testFrequencyMapContains() throws Exception {
        FrequencyMap aMap1 = new FrequencyMap( false );
        FrequencyMap aMap2 = new FrequencyMap( false );
        FrequencyMap aMap3 = new FrequencyMap( false );
        FrequencyMap aMap4 = new FrequencyMap( false );
        
        // Counts built here: aMap1 has zzz 3, aaa 2, bbb 2; aMap2 has bbb 2, zzz 3; aMap3 has bbb
        // 1, zzz 2, xxx 1; aMap4 has bbb 2, zzz 2.
        aMap1.add( "zzz" );
        aMap1.add( "aaa" );
        aMap1.add( "bbb" );
        aMap1.add( "aaa" );
        aMap1.add( "bbb" );
        aMap1.add( "zzz" );
        aMap1.add( "zzz" );

        aMap2.add( "bbb" );
        aMap2.add( "bbb" );
        aMap2.add( "zzz" );
        aMap2.add( "zzz" );
        aMap2.add( "zzz" );
        
        aMap3.add( "bbb" );
        aMap3.add( "zzz" );
        aMap3.add( "zzz" );
        aMap3.add( "xxx" );
        
        aMap4.add( "bbb" );
        aMap4.add( "bbb" );
        aMap4.add( "zzz" );
        aMap4.add( "zzz" );

        assertEquals( "FrequencyMap isn't working1", true, aMap1.contains( aMap2, true ) );
        assertEquals( "FrequencyMap isn't working2", true, aMap1.contains( aMap2, false ) );
        
        // aMap2 lacks aaa, and aMap1 and aMap2 lack xxx, so these checks fail under either flag.
        assertEquals( "FrequencyMap isn't working3", false, aMap2.contains( aMap1, true ) );
        assertEquals( "FrequencyMap isn't working4", false, aMap2.contains( aMap1, false ) );
        
        assertEquals( "FrequencyMap isn't working5", false, aMap1.contains( aMap3, true ) );
        assertEquals( "FrequencyMap isn't working6", false, aMap1.contains( aMap3, false ) );
        
        // aMap3 holds fewer bbb and zzz than aMap2, so this fails even with false.
        assertEquals( "FrequencyMap isn't working7", false, aMap3.contains( aMap2, true ) );
        assertEquals( "FrequencyMap isn't working8", false, aMap3.contains( aMap2, false ) );
        
        assertEquals( "FrequencyMap isn't working9", false, aMap2.contains( aMap3, true ) );
        assertEquals( "FrequencyMap isn't working10", false, aMap2.contains( aMap3, false ) );
        
        // Only this pair depends on the flag. zzz is 3 in aMap2 and 2 in aMap4, so the check fails
        // with true but passes with false, which fits an exact count being required with true and
        // a count at least as large with false.
        assertEquals( "FrequencyMap isn't working11", false, aMap2.contains( aMap4, true ) );
        assertEquals( "FrequencyMap isn't working12", true, aMap2.contains( aMap4, false ) );
    }
    
} // End FrequencyMapTests
