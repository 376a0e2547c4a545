/*
 * A JUnit test of which menu state classes MenuState.inNotAllowedMenuStatePreviousList reports as
 * barred from being a previous state.
 */
package au.com.melrotro.model.menustate;

import junit.framework.TestCase;

public class MenuStateTests  extends TestCase {

	public void testInNotAllowedMenuStatePreviousList() throws Exception {
		assertTrue(MenuState.inNotAllowedMenuStatePreviousList(ProcessingMenuState.class));
		assertTrue(MenuState.inNotAllowedMenuStatePreviousList(ProcessingKnownLengthMenuState.class));
		assertTrue(MenuState.inNotAllowedMenuStatePreviousList(BlankMenuState.class));
		// NewMenuState is the one class checked as allowed.
		assertFalse(MenuState.inNotAllowedMenuStatePreviousList(NewMenuState.class));
	}
	
}
