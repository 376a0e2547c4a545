package au.com.melrotro.ui.textcomponent;

import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

public class UnicodeTextComponent extends JTextArea implements CustomTextComponentInterface {
	private static final double TEN_DOT_0_D = 10;

	public UnicodeTextComponent(int rows, int columns) {
		super();
		setRows(rows);
		setColumns(columns);
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		setEnabled(true);
		setLineWrap(true);
		setWrapStyleWord(true);
		UIUtilities.setDefaultColors(this);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#getComponent()
	 */
	public Component getComponent() {
		return this;
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#setToolTipText(java.lang.String)
	 */
	@Override
	public void setToolTipText(String string) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent aFocusEvent) {
		ModelUtilities.logger(2,
		        "UnicodeTextComponent gained focus.");
		setBackground(UIConstants.DEFAULT_BACKGROUND_FOCUS_GAINED_COLOR);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent aFocusEvent) {
		ModelUtilities.logger(2,
		        "UnicodeTextComponent lost focus.");
		setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		ModelUtilities.logger(2,
		        "UnicodeTextComponent received mouse click.");
		requestFocus();
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#displayKey(java.lang.String)
	 */
	public void displayKey(String aString) {
		throw new RuntimeException("should never be send to this object");
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#setMaxModelDisplaySize(int)
	 */
	public void setMaxModelDisplaySize(int anInt) {
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#setRowsByTen(int)
	 */
	public void setRowsByTen(int rowsTimesTen) {
		setRows((int) ModelUtilities.roundToDecimals((double) rowsTimesTen
		        / TEN_DOT_0_D, 0));
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.textcomponent.CustomTextComponentInterface#setTextColor(java.awt.Color)
	 */
	public void setTextColor(Color aColor) {
		setDisabledTextColor(aColor);
		setSelectedTextColor(aColor);
	}
	
}
