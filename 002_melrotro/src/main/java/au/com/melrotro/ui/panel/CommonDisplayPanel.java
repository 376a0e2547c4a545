/*
 * Assembles the shared display area for one entry: a foreign-text area with its record and play
 * buttons on top, and below it a read-only translation area with its own audio buttons plus a
 * notes editor. Callers inject the components through the protected setters, which also label and
 * add icons to the audio buttons, and then call constructPanel, which places those same objects
 * into nested BorderLayout and FlowLayout panels. The adjust methods restyle the text areas from
 * the Preferences singleton and are public, so they can be run again to apply changed settings;
 * the native and note text is cleared each time. A static flag, guarded by the class lock, records
 * whether audio is in use, shared by all instances.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommonDisplayPanel {

	public static final KeyString AUDIO_RECORD_ASHKENAZI_HEBREW = new KeyString("AudioRecordAshkenaziHebrew");
	public static final KeyString AUDIO_RECORD_SEPHARDI_HEBREW = new KeyString("AudioRecordSepardiHebrew");
	public static final KeyString AUDIO_RECORD_TRANSLATION = new KeyString("AudioRecordTranslation");

	/**
	 * Width argument for the spacer placed between the full-note button and the notes label.
	 */
	private static final int THREE = 3;

	/**
	 * Passed as the vertical gap of every audio button row; the horizontal gap between buttons is
	 * zero.
	 */
	private static final int BUTTON_FLOW_PANEL_HORIZONTAL_GAP = 10;
	private CommonPanelClient gCommonPanelClient;
	private CustomTextComponentInterface gForeignTextArea;
	private JButton gRecordAudioButton;
	private JButton gRecordAshkenaziAudioButton;
	private JButton gPlayAudioButton;
	private JButton gPlayAshkenaziAudioButton;
	private JTextArea gNativeTextArea;
	private JButton gRecordTranslationAudioButton;
	private JButton gPlayTranslationAudioButton;
	private JButton gFullNoteButton;
	private JTextArea gNoteTextArea;
	private JButton gAcceptNoteButton;
	private JLabel gTranslationLabel;
	/**
	 * Static, so one audio-in-use flag is shared by every panel; it is read and written only
	 * through the class-synchronized accessors at the end.
	 */
	private static boolean gAudioActive = false;

	public static void prepareRecordAudioButton(JButton aButton) {
		CommonDisplayPanel.prepareAudioButton(aButton, "/JavaSupport/mikeOff.gif", "/JavaSupport/mikeOn.gif");
	}

	public static void preparePlayAudioButton(JButton aButton) {
		CommonDisplayPanel.prepareAudioButton(aButton, "/JavaSupport/speakerOff.gif", "/JavaSupport/speakerOn.gif");
	}

	/**
	 * Both image paths are resolved against the MelroTro class's resources, so they must be on
	 * that class's resource path.
	 */
	private static void prepareAudioButton(JButton aButton, String anOffImage, String anOnImage) {
		URL theUrlOff = MelroTro.class.getResource(anOffImage);
		URL theUrlOn = MelroTro.class.getResource(anOnImage);
		Image theImageOff = Toolkit.getDefaultToolkit().createImage(theUrlOff);
		Image theImageOn = Toolkit.getDefaultToolkit().createImage(theUrlOn);
		// The off image is the resting icon; the on image is used both while pressed and while
		// selected, so a button left selected keeps showing the on image.
		aButton.setIcon(new ImageIcon(theImageOff));

		ImageIcon theImageIconOn = new ImageIcon(theImageOn);
		aButton.setSelectedIcon(theImageIconOn);
		aButton.setPressedIcon(theImageIconOn);
	}

	protected void setAcceptNoteButton(JButton anAcceptNoteButton) {
		gAcceptNoteButton = anAcceptNoteButton;
	}

	protected void setCommonPanelClient(CommonPanelClient aCommonPanelClient) {
		gCommonPanelClient = aCommonPanelClient;
	}

	protected void setForeignTextArea(CustomTextComponentInterface aForeignTextArea) {
		gForeignTextArea = aForeignTextArea;
	}

	protected void setFullNoteButton(JButton aFullNoteButton) {
		gFullNoteButton = aFullNoteButton;
	}

	protected void setNativeTextArea(JTextArea aNativeTextArea) {
		gNativeTextArea = aNativeTextArea;
	}

	protected void setNoteTextArea(JTextArea aNoteTextArea) {
		gNoteTextArea = aNoteTextArea;
	}

	protected void setTranslationLabel(JLabel aTranslationLabel) {
		gTranslationLabel = aTranslationLabel;
	}

	/**
	 * Each audio-button setter also sets the button's text, microphone or speaker icons and common
	 * styling, so the argument must be non-null; of the six, only the two Ashkenazi buttons
	 * receive a tool tip.
	 */
	protected void setRecordAudioButton(JButton aRecordAudioButton) {
		gRecordAudioButton = aRecordAudioButton;
		gRecordAudioButton.setText(LocaleConstants.COMMON_DISPLAY_RECORD_AUDIO_BUTTON);
		CommonDisplayPanel.prepareRecordAudioButton(gRecordAudioButton);
		UIUtilities.prepareButton(gRecordAudioButton, null);
	}

	protected void setRecordAshkenaziAudioButton(JButton aRecordAshkenaziAudioButton) {
		gRecordAshkenaziAudioButton = aRecordAshkenaziAudioButton; //	record ashkenazi audio
		gRecordAshkenaziAudioButton.setText(LocaleConstants.COMMON_DISPLAY_RECORD_ASHKENAZI_AUDIO_BUTTON);
		CommonDisplayPanel.prepareRecordAudioButton(gRecordAshkenaziAudioButton);
		UIUtilities.prepareButton(gRecordAshkenaziAudioButton, LocaleConstants.COMMON_DISPLAY_ASHKENAZI_TOOL_TIP);
	}

	protected void setPlayAudioButton(JButton aPlayAudioButton) {
		gPlayAudioButton = aPlayAudioButton;
		gPlayAudioButton.setText(LocaleConstants.COMMON_DISPLAY_PLAY_AUDIO_BUTTON);
		CommonDisplayPanel.preparePlayAudioButton(gPlayAudioButton);
		UIUtilities.prepareButton(gPlayAudioButton, null);
	}

	protected void setPlayAshkenaziAudioButton(JButton aPlayAshkenaziAudioButton) {
		gPlayAshkenaziAudioButton = aPlayAshkenaziAudioButton; //	play ashkenazi audio
		gPlayAshkenaziAudioButton.setText(LocaleConstants.COMMON_DISPLAY_PLAY_ASHKENAZI_AUDIO_BUTTON);
		CommonDisplayPanel.preparePlayAudioButton(gPlayAshkenaziAudioButton);
		UIUtilities.prepareButton(gPlayAshkenaziAudioButton, LocaleConstants.COMMON_DISPLAY_ASHKENAZI_TOOL_TIP);
	}

	protected void setRecordTranslationAudioButton(JButton aValue) {
		gRecordTranslationAudioButton = aValue;
		gRecordTranslationAudioButton.setText(LocaleConstants.COMMON_DISPLAY_RECORD_TRANSLATION_AUDIO_BUTTON);
		CommonDisplayPanel.prepareRecordAudioButton(gRecordTranslationAudioButton);
		UIUtilities.prepareButton(gRecordTranslationAudioButton, null);
	}

	protected void setPlayTranslationAudioButton(JButton aValue) {
		gPlayTranslationAudioButton = aValue;
		gPlayTranslationAudioButton.setText(LocaleConstants.COMMON_DISPLAY_PLAY_TRANSLATION_AUDIO_BUTTON);
		CommonDisplayPanel.preparePlayAudioButton(gPlayTranslationAudioButton);
		UIUtilities.prepareButton(gPlayTranslationAudioButton, null);
	}

	/**
	 * All setters used by the helpers below must run first: the client, both text areas, the note
	 * area, the translation label and the full-note button are dereferenced unconditionally, while
	 * the audio buttons and accept button may stay null.
	 */
	public JPanel constructPanel() {
		JPanel aCommonDisplayPanel = null;
		// If either text area was never set, nothing is built and null is returned, so callers
		// must check the result.
		if (gForeignTextArea != null) {
			if (gNativeTextArea != null) {
				aCommonDisplayPanel = new JPanel();
				aCommonDisplayPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(aCommonDisplayPanel);
				JPanel aTopPanel = new JPanel();
				aTopPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(aTopPanel);
				JPanel aMiddlePanel = new JPanel();
				aMiddlePanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(aMiddlePanel);

				// Top side
				aTopPanel.add("Center", getForeignTextAreaPanel());

				// dummy spacer panels for west and east
				JPanel theTopWestPanel = new JPanel();
				theTopWestPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(theTopWestPanel);
				theTopWestPanel.add("North", UIUtilities.getDummySpacePanel(1));
				aTopPanel.add("West", theTopWestPanel);

				JPanel theTopEastPanel = new JPanel();
				theTopEastPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(theTopEastPanel);
				theTopEastPanel.add("North", UIUtilities.getDummySpacePanel(1));
				aTopPanel.add("East", theTopEastPanel);

				aCommonDisplayPanel.add("North", aTopPanel);

				// Middle side
				aMiddlePanel.add("Center", getNativeTextAreaPanel());
				aMiddlePanel.add("South", getNoteTextAreaPanel());
				// Runs after getNativeTextAreaPanel has already called it once, so preferences are
				// applied twice and the native and note text is cleared again.
				adjustNativeAndNoteTextAreas();

				// dummy spacer panels for west and east
				JPanel theMiddleWestPanel = new JPanel();
				theMiddleWestPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(theMiddleWestPanel);
				theMiddleWestPanel.add("North", UIUtilities.getDummySpacePanel(1));
				aMiddlePanel.add("West", theMiddleWestPanel);

				JPanel theMiddleEastPanel = new JPanel();
				theMiddleEastPanel.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors(theMiddleEastPanel);
				theMiddleEastPanel.add("North", UIUtilities.getDummySpacePanel(1));
				aMiddlePanel.add("East", theMiddleEastPanel);

				aCommonDisplayPanel.add("South", aMiddlePanel);
			}
		}
		return aCommonDisplayPanel;
	} //constructPanel

	public JPanel getForeignTextAreaPanel() {
		JPanel aForeignTextAreaPanel = new JPanel();
		aForeignTextAreaPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(aForeignTextAreaPanel);
		JLabel aForeignWordLabel = UIUtilities.prepareLargeLabel(LocaleConstants.SHARED_FOREIGN_WORD_LABEL, null);
		aForeignTextAreaPanel.add("North", aForeignWordLabel);

		adjustForeignTextArea();
		// The cast requires the foreign text component to be an AWT Component; otherwise a
		// ClassCastException is thrown here.
		aForeignTextAreaPanel.add("Center", (Component) gForeignTextArea);

		// Wrapping the tool tip in HTML makes Swing render it in small red SansSerif text.
		gForeignTextArea.setToolTipText("<html><font face=SansSerif color=red size=-1>"
			+ LocaleConstants.SHARED_FOREIGN_WORD_TOOL_TIP + "</font></html>");
		// Button order in the row is record, record Ashkenazi, play, play Ashkenazi; unset buttons
		// are dropped by getButtonFlowPanel.
		JButton[] buttonArray = new JButton[4];
		buttonArray[0] = gRecordAudioButton;
		buttonArray[1] = gRecordAshkenaziAudioButton;
		buttonArray[2] = gPlayAudioButton;
		buttonArray[3] = gPlayAshkenaziAudioButton;
		aForeignTextAreaPanel.add("South", getButtonFlowPanel(buttonArray));
		return aForeignTextAreaPanel;
	} //getForeignTextAreaPanel

	/**
	 * Builds one left-aligned row from the array, keeping array order; an empty or all-null array
	 * gives an empty panel.
	 */
	private JPanel getButtonFlowPanel(JButton[] aButtonArray) {
		JPanel aJFlowBoxPanel = new JPanel();
		aJFlowBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, BUTTON_FLOW_PANEL_HORIZONTAL_GAP));
		UIUtilities.setDefaultColors(aJFlowBoxPanel);

		//		loop-add buttons
		for (int i = 0; i < aButtonArray.length; i++) {
			// A null entry is skipped rather than added, so an unused button leaves no blank slot
			// in the row.
			if (aButtonArray[i] != null) {
				aJFlowBoxPanel.add(aButtonArray[i]);
			} //if
		} //for
		return aJFlowBoxPanel;
	} //getButtonFlowPanel

	/**
	 * Calling adjustNativeAndNoteTextAreas first gives the label its language text and the text
	 * area its size before they are laid out.
	 */
	private JPanel getNativeTextAreaPanel() {
		adjustNativeAndNoteTextAreas();
		JPanel aNativeTextPanel = new JPanel();
		UIUtilities.setDefaultColors(aNativeTextPanel);
		aNativeTextPanel.setLayout(new BorderLayout());
		JPanel aNativeTextAreaPanel = new JPanel();
		UIUtilities.setDefaultColors(aNativeTextAreaPanel);
		aNativeTextAreaPanel.setLayout(new BorderLayout());

		JPanel aTranslationLabelPanel = new JPanel();
		UIUtilities.setDefaultColors(aTranslationLabelPanel);
		// Zero rows with one column stacks the children vertically, one per row.
		aTranslationLabelPanel.setLayout(new GridLayout(0, 1));
		// extra space above the label on non-PC platforms only
		if (!ModelUtilities.isPC()) {
			aTranslationLabelPanel.add(UIUtilities.getDummySpacePanel(0));
		}
		aTranslationLabelPanel.add(gTranslationLabel);
		aNativeTextAreaPanel.add("North", aTranslationLabelPanel);
		gNativeTextArea.setBorder(BorderFactory.createEtchedBorder());
		// Read-only but left enabled, so the translation is not drawn in Swing's greyed disabled
		// style and can still be selected.
		gNativeTextArea.setEditable(false);
		gNativeTextArea.setEnabled(true);
		aNativeTextAreaPanel.add("South", gNativeTextArea);
		aNativeTextPanel.add("North", aNativeTextAreaPanel);
		JButton[] buttonArray = new JButton[2];
		buttonArray[0] = gRecordTranslationAudioButton;
		buttonArray[1] = gPlayTranslationAudioButton;
		// The translation audio row goes under the text area; with both buttons unset the row is
		// empty.
		aNativeTextPanel.add("South", getButtonFlowPanel(buttonArray));
		return aNativeTextPanel;
	}

	/**
	 * The full-note button must already be set; the accept button is optional and decides which
	 * tool tip the notes get.
	 */
	private JPanel getNoteTextAreaPanel() {
		JPanel aNoteTextAreaPanel = new JPanel();
		UIUtilities.setDefaultColors(aNoteTextAreaPanel);
		gNoteTextArea.setEditable(true);
		String aNoteTextAreaToolTip = LocaleConstants.SHARED_NOTES_WITH_ACCEPT_BUTTON_TOOL_TIP;
		// Without an accept button, the tool tip text shown on both the text area and its label
		// changes.
		if (gAcceptNoteButton == null) {
			aNoteTextAreaToolTip = LocaleConstants.SHARED_NOTES_WITHOUT_ACCEPT_BUTTON_TOOL_TIP;
		}
		gNoteTextArea.setToolTipText(aNoteTextAreaToolTip);

		JScrollPane aJScrollPane = new JScrollPane();
		UIUtilities.setDefaultColors(aJScrollPane);
		aJScrollPane.getViewport().add(gNoteTextArea);
		JLabel aNotesLabel = UIUtilities.prepareLargeLabel(LocaleConstants.SHARED_NOTES_LABEL, aNoteTextAreaToolTip);
		JPanel aNoteTextAreaFlowPanel = new JPanel();
		UIUtilities.setDefaultColors(aNoteTextAreaFlowPanel);
		aNoteTextAreaFlowPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
		// Both note buttons start disabled; enabling them is left to other code.
		gFullNoteButton.setEnabled(false);
		UIUtilities.prepareButton(gFullNoteButton, LocaleConstants.SHARED_FULL_NOTE_BUTTON_TOOL_TIP);
		aNoteTextAreaFlowPanel.add(gFullNoteButton);

		// Left to right the centred row is: full-note button, spacer, notes label, scrolling note
		// area, then the accept button when present.
		aNoteTextAreaFlowPanel.add(UIUtilities.getDummySpacePanel(THREE));
		aNoteTextAreaFlowPanel.add(aNotesLabel);
		aNoteTextAreaFlowPanel.add(aJScrollPane);
		if (gAcceptNoteButton != null) {
			gAcceptNoteButton.setEnabled(false);
			gAcceptNoteButton.setText(LocaleConstants.SHARED_ACCEPT_NOTE_BUTTON);
			UIUtilities.prepareButton(gAcceptNoteButton, LocaleConstants.SHARED_ACCEPT_NOTE_BUTTON_TOOL_TIP);
			aNoteTextAreaFlowPanel.add(gAcceptNoteButton);
		}

		aNoteTextAreaPanel.add("Center", aNoteTextAreaFlowPanel);
		return aNoteTextAreaPanel;
	}

	/**
	 * Reads font name, size, height and width from preferences on each call; the cast below
	 * requires the component to also be a JComponent.
	 */
	public void adjustForeignTextArea() {
		gForeignTextArea.setFont(NativeFontSupport.getFont(Preferences.getInstance().getForeignTextAreaFontName(), Font.PLAIN,
			Preferences.getInstance().getForeignTextAreaFontSize()));
		gForeignTextArea.setRowsByTen(Preferences.getInstance().getForeignTextAreaHeight());
		gForeignTextArea.setColumns(Preferences.getInstance().getForeignTextAreaWidth());
		UIUtilities.setDefaultColors((JComponent) gForeignTextArea);
		// Revalidating makes the layout recompute sizes after the row and column counts change.
		gForeignTextArea.revalidate();
	} // adjustForeignTextArea()

	/**
	 * Requires the client, native area, translation label and note area to be set; every call
	 * clears the native and note text.
	 */
	public void adjustNativeAndNoteTextAreas() {
		// One is the same value as Font.BOLD, so the translation is always shown in bold whatever
		// the stored preference style.
		final int BOLD = 1;
		String aFontName = "";
		int aFontSize = 1;
		int aFontStyle = Font.PLAIN;
		// The client's language constant selects the language name used for the translation label.
		int theTranslationLanguageConstant = gCommonPanelClient.getPanelLanguageConstant();
		aFontName = Preferences.getInstance().getNativeTextAreaFontName();
		aFontSize = Preferences.getInstance().getNativeTextAreaFontSize();
		aFontStyle = BOLD;
		Font aFont = NativeFontSupport.getFont(aFontName, aFontStyle, aFontSize);
		gNativeTextArea.setFont(aFont);
		gNativeTextArea.setRows(Preferences.getInstance().getNativeTextAreaHeight());
		gNativeTextArea.setColumns(Preferences.getInstance().getNativeTextAreaWidth());
		UIUtilities.setDefaultColors(gNativeTextArea);
		adjustTranslationLabel(LocaleConstants.getLanguageString(theTranslationLanguageConstant));
		adjustNoteTextArea(LocaleConstants.getLanguageString(theTranslationLanguageConstant));
		// Clearing here means any translation already displayed is lost when preferences are
		// reapplied.
		clearNativeTextArea();
		gNativeTextArea.revalidate();
	}

	/**
	 * Uses the plain-style version of the native font; the row count comes from the GUI defaults
	 * rather than a stored preference.
	 */
	private void adjustNoteTextArea(String aTranslationLanguage) {
		Font aNativeFont = NativeFontSupport.getFont(Preferences.getInstance().getNativeTextAreaFontName(), Font.PLAIN,
			Preferences.getInstance().getNativeTextAreaFontSize());
		gNoteTextArea.setFont(aNativeFont);
		gNoteTextArea.setColumns(Preferences.getInstance().getNoteTextAreaWidth());
		gNoteTextArea.setRows(DefaultGUIPreferences.getDefaultNoteTextAreaHeight());
		UIUtilities.setDefaultColors(gNoteTextArea);
		clearNoteTextArea();
		gNoteTextArea.revalidate();
	}

	private void adjustTranslationLabel(String aNativeLanguage) {
		// The language name and the label suffix are joined with no separator, so any spacing must
		// come from the constants themselves.
		gTranslationLabel.setText(aNativeLanguage + LocaleConstants.SHARED_TRANSLATION_LABEL);
	} //adjustTranslationLabel

	public void clearForeignTextArea() {
		gForeignTextArea.setText("");
	}

	public void clearNativeTextArea() {
		gNativeTextArea.setText("");
	}

	public void clearNoteTextArea() {
		gNoteTextArea.setText("");
	}

	/**
	 * Static synchronized methods lock on the class object, so reads and writes of the shared flag
	 * are serialized across threads.
	 */
	public synchronized static boolean isAudioActive() {
		return gAudioActive;
	} // isAudioActive()

	public synchronized static void setAudioActive(boolean anAudioActive) {
		CommonDisplayPanel.gAudioActive = anAudioActive;
	} // setAudioActive(boolean)

} // CommonDisplayPanel class
