/*
 * Builds the option panel for a two-wordlist operation and lets subclasses read the chosen values.
 * It offers a file-encoding choice, a convert-from font-encoding choice, a translation-language
 * choice and a flip-line check box. getSubContentPanel creates these controls and stores them in
 * static fields. The getters therefore work only after it has run, and because every instance
 * shares those fields they read from whichever panel was built most recently.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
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
 * This is a convenience class for a wordlist operation that deals with 2 wordlists but only has encoding controls
 */
public abstract class WordlistOperationTwoLegacyFilesWithEncodingsWindow extends WordlistOperationTwoLegacyFilesWindow {

    /**
     * These controls are static, so building another window replaces the references that earlier
     * instances read from.
     */
    private static JComboBox gFontEncodingChoice;
    private static JComboBox gFileEncodingChoice;
    private static JComboBox gTranslationLanguageChoice;
    private static JCheckBox gFlipLineCheckBox;

    /**
     * @param aDialogClient The window/dialog client that is
     *                      associated with this window
     * @param aJFrame       The frame passed on to the super class
     * @param aTitle        The title of the window
     * @param hasDefault    passed on to the super class
     * @param modal         Should the window/dialog be modal
     */
    public WordlistOperationTwoLegacyFilesWithEncodingsWindow(DialogClient aDialogClient, JFrame aJFrame, String aTitle, boolean hasDefault, boolean modal) {
        super(aDialogClient, aJFrame, aTitle, hasDefault, modal);

    }

    /**
     * GridLayout with zero rows and one column stacks each added row at equal height, so the order
     * of the add calls sets the top-to-bottom order, starting with a spacer row.
     */
    protected JPanel getSubContentPanel(){
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(tempPanel);
        JPanel subPanel;

        tempPanel.add(UIUtilities.getDummySpacePanel(1));

        // The file-encoding list is the available charsets from FontEncodingConverter, sorted
        // through ModelUtilities.sortedSetFrom.
        gFileEncodingChoice = new JComboBox();
        gFileEncodingChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
        subPanel = UIUtilities.getChoicePanel(gFileEncodingChoice, 22, 25, ModelUtilities.sortedSetFrom(FontEncodingConverter.getAvailableCharsets()), LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FILE_ENCODING, null);
        tempPanel.add(subPanel);

        // The convert-from list comes from FontEncodingConverter's translations set, with the size
        // argument taken from the length of ENCODINGS_FROM_CHOICE_LIST.
        gFontEncodingChoice = new JComboBox();
        gFontEncodingChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
        subPanel = UIUtilities.getChoicePanel(gFontEncodingChoice, 22, FontEncodingConverter.ENCODINGS_FROM_CHOICE_LIST.length, FontEncodingConverter.getFromTranslationsSet(), LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_CONVERT_FROM, null);
        tempPanel.add(subPanel);

        gTranslationLanguageChoice = new JComboBox();
        gTranslationLanguageChoice.setToolTipText(LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
        // Keyboard builds the language row around the combo box passed in, so the getter below
        // reads this same box.
        subPanel = Keyboard.getLanguageChoicePanel(gTranslationLanguageChoice);
        tempPanel.add(subPanel);

        gFlipLineCheckBox = new JCheckBox();
        gFlipLineCheckBox.setText(LocaleConstants.WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FLIP_LINE);
        gFlipLineCheckBox.setFont(NativeFontSupport.getDefaultFont());
        gFlipLineCheckBox.setSelected(false);
        UIUtilities.setDefaultColors(gFlipLineCheckBox);
        // A dummy area row goes before the check box to space it from the choices above.
        subPanel = UIUtilities.getDummyAreaPanel(1, 1);
        tempPanel.add(subPanel);
        tempPanel.add(gFlipLineCheckBox);
        tempPanel.setToolTipText(getContentPanelToolTip());
        return tempPanel;
    }

    /**
     * Returns null when nothing is selected, and throws NullPointerException if getSubContentPanel
     * has not yet run.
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
     * True only while the flip-line box is ticked, and it starts unticked.
     */
    protected boolean flipLine() {
        return gFlipLineCheckBox.isSelected();
    }
}
