package au.com.melrotro.ui.panel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowAdapter used to quit the application.
 */
class MelroTroQuitAdapter extends WindowAdapter {

	/**
	 * MelroTro of which adapter will take the quit action.
	 */
	private final MelroTro melroTro;

	/**
	 * Instantiates the MelroTroQuitAdapter.
	 * 
	 * @param melroTro
	 *                MelroTro of which adapter will take the quit action.
	 */
	MelroTroQuitAdapter(final MelroTro melroTro) {
		super();
		this.melroTro = melroTro;
	}

	@Override
	public void windowClosing(final WindowEvent anEvent) {
		// Closing is passed to fileQuitMenu rather than handled here, so the close control and
		// that method quit the same way.
		melroTro.fileQuitMenu();
	}
}
