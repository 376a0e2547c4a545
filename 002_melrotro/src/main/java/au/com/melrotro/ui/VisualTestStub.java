/*
 * A runnable demo that opens a 300 by 200 dialog with an empty panel as its content, using the
 * centring and close logging that WindowStub supplies.
 */
package au.com.melrotro.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

public class VisualTestStub extends WindowStub {

	private static final int TWO_HUNDRED = 200;
	private static final int THREE_HUNDRED = 300;

	private static final long serialVersionUID = 1L;
	private JPanel jPanel0 = null;

	/**
	 * This is the default constructor
	 */
	public VisualTestStub() {
		super();
		initialize();
		// The size is set before setVisible(true), so WindowStub's centring works with the final
		// size.
		setSize(new java.awt.Dimension(THREE_HUNDRED, TWO_HUNDRED));
		setVisible(true);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setContentPane(getJPanel0());
	}

	public static void main(String[] args) {

		new VisualTestStub();

	}
	/**
	 * This method initializes jPanel0
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel0() {
		// The panel is created lazily; later calls return the same instance.
		if (jPanel0 == null) {
			jPanel0 = new JPanel();
		}
		return jPanel0;
	}
}
