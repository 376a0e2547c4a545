/*
 * Builds a panel of four stacked controls for the subclass area: a file character set, a font
 * encoding to convert from, a language to translate to and a line-flip flag. Protected getters
 * return their current values to subclasses. The controls are created inside getSubContentPanel
 * and kept in static fields. So the getters only work after that method has run, and every
 * instance shares the controls of the panel built last.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Builds on the two legacy files window and adds choices for the file
 * encoding, the font encoding to convert from, the language to translate to
 * and whether to flip lines.
 */
public abstract class WordlistOperationTwoLegacyFilesWithEncodingsWindow extends WordlistOperationTwoLegacyFilesWindow {

	/**
	 * Assigned only in getSubContentPanel, and null until it first runs.
	 */
	private static JComboBox gFontEncodingChoice;
	private static JComboBox gFileEncodingChoice;
	private static JComboBox gTranslationLanguageChoice;
	private static JCheckBox gFlipLineCheckBox;

	/**
	 * Constructor
	 * 
	 * @param aDialogClient
	 *            MelroTroWindow
	 * @param aJFrame
	 *            Calling frame
	 * @param aTitle
	 *            Window title
	 * @param hasDefault
	 *            Has a default button
	 * @param modal
	 *            Modal window
	 */
	public WordlistOperationTwoLegacyFilesWithEncodingsWindow(final DialogClient aDialogClient, final JFrame aJFrame, final String aTitle,
			final boolean hasDefault, final boolean modal) {
		super(aDialogClient, aJFrame, aTitle, hasDefault, modal);
	}

	/**
	 * Subclasses to add their functionality.
	 */
	@Override
	protected JPanel getSubContentPanel() {

		final JPanel choicesPanel = new JPanel();
		// Zero rows and one column let GridLayout add a row per component, so each choice sits
		// below the previous one.
		choicesPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(choicesPanel);

		// Add space for the label
		choicesPanel.add(UIUtilities.getDummySpacePanel(1));

		// File encoding choice
		gFileEncodingChoice = new JComboBox<String>();
		gFileEncodingChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
		// The file encoding list is filled from the platform's available charsets, sorted before
		// it is shown.
		final JPanel fileEncodingChoicePanel = UIUtilities.getChoicePanel(gFileEncodingChoice, 22, 25,
				ModelUtilities.sortedSetFrom(FontEncodingConverter.getAvailableCharsets()),
				LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FILE_ENCODING, null);
		choicesPanel.add(fileEncodingChoicePanel);

		gFontEncodingChoice = new JComboBox<String>();
		gFontEncodingChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
		// The width hint for this list is the length of the from-encodings choice string rather
		// than a fixed number.
		final JPanel translationChoicePanel = UIUtilities.getChoicePanel(gFontEncodingChoice, 22,
				FontEncodingConverter.ENCODINGS_FROM_CHOICE_LIST.length(), FontEncodingConverter.getFromTranslationsSet(),
				LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_CONVERT_FROM, null);
		choicesPanel.add(translationChoicePanel);

		// Convert to Language choice
		gTranslationLanguageChoice = new JComboBox<String>();
		gTranslationLanguageChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);

		// Keyboard builds the language panel around this combo box; only the tooltip is set here.
		choicesPanel.add(Keyboard.getLanguageChoicePanel(gTranslationLanguageChoice));

		// Flip checkbox
		gFlipLineCheckBox = new JCheckBox();
		gFlipLineCheckBox.setText(LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FLIP_LINE);
		gFlipLineCheckBox.setFont(NativeFontSupport.getDefaultFont());
		// Flipping starts unticked each time the panel is built.
		gFlipLineCheckBox.setSelected(false);
		UIUtilities.setDefaultColors(gFlipLineCheckBox);

		choicesPanel.add(UIUtilities.getDummyAreaPanel(1, 1));
		choicesPanel.add(gFlipLineCheckBox);

		// The tooltip text comes from the inherited getContentPanelToolTip, so the whole choices
		// area shares it.
		choicesPanel.setToolTipText(getContentPanelToolTip());
		return choicesPanel;
	}

	/**
	 * Each combo getter casts the current selection to String, which is null when the box has no
	 * selected item.
	 */
	protected String getFontEncoding() {
		return (String) gFontEncodingChoice.getSelectedItem();
	}

	protected String getFileEncoding() {
		return (String) gFileEncodingChoice.getSelectedItem();
	}

	protected String getTranslationLanguage() {
		return (String) gTranslationLanguageChoice.getSelectedItem();
	}

	/**
	 * Reads the checkbox at the moment of the call, so it reflects the user's latest click.
	 */
	protected boolean flipLine() {
		return gFlipLineCheckBox.isSelected();
	}

}
