/*
 * Builds the application's one Swing menu bar and serves as the MenuEnablingInterface through
 * which MenuState objects switch single items and panels on and off. The first call to
 * getInstance(JFrame) creates the singleton, installs the progress glass pane, builds every menu
 * (which fills all the item fields), attaches the bar to the frame and registers itself with
 * MenuState. setupListeners must then be called once to attach the action handlers, which mostly
 * hand off to the MelroTro singleton, Preferences, dialog windows or the browser launcher.
 * setAndApplyMenuState stores a state and runs it, and the state calls back into the enable
 * methods here. The copy and paste submenus are built from the font-encoding sets, and their
 * handlers convert text between the clipboard and the foreign-text field.
 */
package au.com.melrotro.ui.state;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.filenamefilter.ApplicationFilenameFilter;
import au.com.melrotro.model.menustate.BlankMenuState;
import au.com.melrotro.model.menustate.MenuEnablingInterface;
import au.com.melrotro.model.menustate.MenuState;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.HighPerformanceInfiniteProgressPanel;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WordlistGUIGlassPaneThreadClient;
import au.com.melrotro.ui.java6.Java6UIExtensions;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.HelpWindow;
import au.com.melrotro.ui.window.PreferencesWindow;
import au.com.melrotro.ui.window.StartPreferencesWindow;
import au.com.melrotro.ui.window.StatisticsWindow;
import au.com.melrotro.ui.window.fileop.audio.RecordWordlistAudioWindow;
import au.com.melrotro.ui.window.fileop.audio.TimeStretchAudioWindow;
import au.com.melrotro.ui.window.fileop.list.BenchmarkWordlistWindow;
import au.com.melrotro.ui.window.fileop.list.CombineWordlistWindow;
import au.com.melrotro.ui.window.fileop.list.ImportWordlistWindow;
import au.com.melrotro.ui.window.fileop.list.MoveLanguageWindow;
import au.com.melrotro.ui.window.fileop.list.TransferStatisticsWindow;
import au.com.melrotro.ui.window.fileop.list.WordlistFromFileWindow;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

public final class FSMenuGlobal implements MenuEnablingInterface
{
	/**
	 * Used as literal item labels for the English tutorial formats, so unlike the other labels
	 * they do not come from LocaleConstants.
	 */
	private static final String PDF = "Pdf";
	private static final String HTML = "Html";
	
	/**
	 * The singleton, created on the first getInstance(JFrame) call and null until then.
	 */
	private static FSMenuGlobal gInstance;

	/**
	 * Built lazily by getMenuBar on first access; every item field below stays null until that
	 * build has run.
	 */
	private JMenuBar gMenuBar;

	/**
	 * Frame passed to the first getInstance(JFrame); it is the parent for dialogs and the target
	 * of cursor changes, so cursor and window methods need it set.
	 */
	private JFrame gJFrame;

	/**
	 * Current menu state, guarded by this object's lock; null until one is set, and getMenuState
	 * then substitutes the blank state.
	 */
	private MenuState gMenuState;

	// ===== File menu =====
	//
	private JMenuItem gFileNewMenuItem;
	
	private JMenuItem gFileOpenMenuItem;
	
	private JMenuItem gFileSaveMenuItem;
	
	private JMenuItem gFileSaveAsMenuItem;
	
	private JMenuItem gFileExportUnicodeMenuItem;
	
	private JMenuItem gFileSaveAsTwoPointExLIstMenuItem;
	
	private JMenuItem gFileSavePrefsMenuItem;
	
	private JMenuItem gFileQuitMenuItem;

	// ===== Edit menu =====
	//
	private JMenuItem gEditCutMenuItem;
	
	/**
	 * One item per target encoding, each labelled with the copy stem followed by the encoding
	 * name; filled once, the first time the Edit menu is built.
	 */
	private ArrayList<JMenuItem> gCopyMenuItems = new ArrayList<JMenuItem>();
	
	/**
	 * Counterpart of the copy list for the paste submenu, labelled with the paste stem and built
	 * from the set of source encodings.
	 */
	private ArrayList<JMenuItem> gPasteMenuItems = new ArrayList<JMenuItem>();
	
	private JMenuItem gEditSelectAllMenuItem;

	private JMenuItem gEditClearMenuItem;

	private JMenuItem gEditPrefsMenuItem;

	private JMenuItem gEditStartPrefsMenuItem;

	// ===== Graph Stats menu =====
	//
	private JMenuItem gGraphSessionStatisticsMenuItem;

	private JMenuItem gGraphHistoryStatisticsMenuItem;

	private JMenuItem gGraphInCurrentSessionMenuItem;

	private JMenuItem gGraphInCurrentSessionVersusHistoryNumberMenuItem;

	private JMenuItem gGraphInCurrentSessionVersusHistoryPercentageMenuItem;

	private JMenuItem gGraphInEachDifficultyNumberMenuItem;

	private JMenuItem gGraphInEachDifficultyPercentageMenuItem;

	private JMenuItem gGraphInEachFrequencyNumberMenuItem;

	private JMenuItem gGraphInEachFrequencyPercentageMenuItem;

	private JMenuItem gGraphInEachWordTypeNumberMenuItem;

	private JMenuItem gGraphInEachWordTypePercentageMenuItem;

	private JMenuItem gGraphInEachGenderNumberMenuItem;

	private JMenuItem gGraphInEachGenderPercentageMenuItem;

	private JMenuItem gGraphInEachNumberNumberMenuItem;

	private JMenuItem gGraphInEachNumberPercentageMenuItem;

	// ===== Utility menu =====
	//
	private JMenuItem gUtilityDefaultDifficultyMenuItem;

	private JMenuItem gUtilityRemoveNotesMenuItem;

	private JMenuItem gUtilityRemoveStatisticsMenuItem;

	private JMenuItem gUtilityMoveLanguageMenuItem;

	private JMenuItem gUtilityTransferStatisticsMenuItem;

	private JMenuItem gUtilityImportWordlistMenuItem;

	private JMenuItem gUtilityCombineWordlistMenuItem;

	private JMenuItem gUtilityBenchmarkWordlistMenuItem;

	private JMenuItem gUtilityWordlistFromFileMenuItem;
	
	private JMenuItem gUtilityGroupWordsInWordlistMenuItem;

	private JMenuItem gUtilityDuplicateWordCheckMenuItem;

	private JMenuItem gUtilityCheckJavaSupportMenuItem;
	
	private JMenuItem gUtilityNewVersionCheckMenuItem;

	// ===== Audio menu =====
	//
	private JMenuItem gAudioTimeStretchMenuItem;

	private JMenuItem gAudioRecordWordlistMenuItem;

	// ===== Internet menu =====
	//
	private JMenuItem gInternetDictionaryMenuItem;

	private JMenuItem gInternetTranslationMenuItem;

	private JMenuItem gInternetEasyHebrewTextMenuItem;

	private JMenuItem gInternetEasyHebrewAudioMenuItem;

	private JMenuItem gInternetRegularHebrewAudioMenuItem;

	private JMenuItem gInternetRegularHebrewVideoMenuItem;
	
	private JMenuItem gInternetUlpanMenuItem;
	
	private JMenuItem gInternetHumanTutor1MenuItem;
	
	private JMenuItem gInternetHumanTutor2MenuItem;
	
	private JMenuItem gInternetWikiMenuItem;

	private JMenuItem gInternetEctacoMenuItem;

	private JMenuItem gInternetInterlinearTextMenuItem;

	private JMenuItem gInternetMovieMenuItem;

	private JMenuItem gInternetFeaturedSite1MenuItem;

	// ===== Mobile menu =====
	//
	private JMenuItem gMelroTroMobileMenuItem;

	private JMenuItem gPalmPilotMiniFlashMenuItem;

	private JMenuItem gPalmPilotImportMenuItem;

	private JMenuItem gPalmPilotExportMenuItem;

	// ===== Help menu =====
	//
	private JMenuItem gHelpDetailedMenuItem;
	
	private JMenuItem gHelpTutorialEnglishHtmlMenuItem;
	
	private JMenuItem gHelpTutorialEnglishPdfMenuItem;	
	
	private JMenuItem gHelpTutorialSpanishMenuItem;
	
	private JMenuItem gHelpJavaVersionMenuItem;
	
	private JMenuItem gHelpAboutMenuItem;
	
	private JMenuItem gHelpHomePageMenuItem;

	// ===== Preferences >>> Tool Tips menu =====
	//
	private JCheckBoxMenuItem gToolTipsOnMenuItem;

	/**
	 * The two check boxes act as a pair: toolTipsOn always leaves exactly one of them selected.
	 */
	private JCheckBoxMenuItem gToolTipsOffMenuItem;

	/**
	 * Kept in fields so toolTipsOn can detach these exact listener objects and attach them again
	 * while it updates the check boxes.
	 */
	private ItemListener gToolTipsOnMenuItemListener;

	private ItemListener gToolTipsOffMenuItemListener;

	// ================= State model ====================
	
	public void setAndApplyMenuState(MenuState menuState)
	{
		// Stores the state first, then runs it, so any getMenuState call made while the state is
		// running already sees the new state.
		ModelUtilities.logger(3, ">>>> FSMenuGlobal: applying " + menuState.getClass().getSimpleName());
		setMenuState(menuState);
		// Running the state calls back into the enable methods of this class, so the menu bar has
		// to be built before any state is applied.
		getMenuState().runAll();
		ModelUtilities.logger(3, ">>>> FSMenuGlobal: gMenuState is now " + getMenuState().getClass().getSimpleName());
	}

	/**
	 * Synchronized together with getMenuState so a reader never sees a half-finished switch; the
	 * clearing step below runs after every assignment.
	 */
	private synchronized void setMenuState(MenuState menuState)
	{
		gMenuState = menuState;
		
		MenuState.aggressiveClearTransientPrevious();
	}

	public synchronized MenuState getMenuState()
	{
		// Lazy default: callers never get null; before any state is set they get the shared blank
		// state, and that instance is also stored.
		if (gMenuState == null)
			gMenuState = BlankMenuState.getInstance();

		return gMenuState;
	}

	/**
	 * Delegates to the MelroTro singleton, which must already exist when a menu state runs.
	 */
	public void enableModifyWindow(boolean value)
	{
		MelroTro.getInstance().windowModified(value);
	}

	public void enableNoteButtons(boolean value)
	{
		FSTutorPanel.getInstance().enableNoteButtons(value);
	}
	
	/**
	 * Uses the frame from the first getInstance call; true shows the wait cursor, false goes back
	 * to the default cursor.
	 */
	public void enableWaitCursor(boolean value)
	{
		if (value)
			gJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			gJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Switches the progress panel that getInstance installed as the frame's glass pane.
	 */
	public void enableInfiniteProgress(boolean value)
	{
		HighPerformanceInfiniteProgressPanel.on(value);
	}
	
	// ================= Individual menu element booleans ====================

	public void enableAudioRecordWordlistMenuItem(boolean value)
	{
		// Every single-item enable method from here on only sets one item's enabled flag; the
		// fields are null until the menu bar is built, so none of them may run before
		// getInstance(JFrame).
		gAudioRecordWordlistMenuItem.setEnabled(value);
	}

	public void enableAudioTimeStretchMenuItem(boolean value)
	{
		gAudioTimeStretchMenuItem.setEnabled(value);
	}

	public void enableEditClearMenuItem(boolean value)
	{
		gEditClearMenuItem.setEnabled(value);
	}

	public void enableEditCutMenuItem(boolean value)
	{
		gEditCutMenuItem.setEnabled(value);
	}

	public void enableEditCopyMenuItems(boolean value)
	{
		// Applies to every encoding item in the copy submenu together; if the encoding set was
		// empty, the list is empty and nothing changes.
		menuItemsSetEnabled(gCopyMenuItems, value);
	}

	public void enableEditPasteMenuItems(boolean value)
	{
		// Same as the copy case, for every item in the paste submenu.
		menuItemsSetEnabled(gPasteMenuItems, value);
	}

	public void enableEditPrefsMenuItem(boolean value)
	{
		gEditPrefsMenuItem.setEnabled(value);
	}

	public void enableEditSelectAllMenuItem(boolean value)
	{
		gEditSelectAllMenuItem.setEnabled(value);
	}

	public void enableEditStartPrefsMenuItem(boolean value)
	{
		gEditStartPrefsMenuItem.setEnabled(value);
	}

	public void enableFileExportUnicodeMenuItem(boolean value)
	{
		gFileExportUnicodeMenuItem.setEnabled(value);
	}

	public void enableFileNewMenuItem(boolean value)
	{
		gFileNewMenuItem.setEnabled(value);
	}

	public void enableFileOpenMenuItem(boolean value)
	{
		gFileOpenMenuItem.setEnabled(value);
	}

	public void enableFileQuitMenuItem(boolean value)
	{
		gFileQuitMenuItem.setEnabled(value);
	}

	public void enableFileSaveAsMenuItem(boolean value)
	{
		gFileSaveAsMenuItem.setEnabled(value);
	}

	public void enableFileSaveAsTwoPointExListMenuItem(boolean value)
	{
		gFileSaveAsTwoPointExLIstMenuItem.setEnabled(value);
	}

	public void enableFileSaveMenuItem(boolean value)
	{
		gFileSaveMenuItem.setEnabled(value);
	}

	public void enableFileSavePrefsMenuItem(boolean value)
	{
		gFileSavePrefsMenuItem.setEnabled(value);
	}

	public void enableGraphHistoryStatisticsMenuItem(boolean value)
	{
		gGraphHistoryStatisticsMenuItem.setEnabled(value);
	}

	public void enableGraphInCurrentSessionMenuItem(boolean value)
	{
		gGraphInCurrentSessionMenuItem.setEnabled(value);
	}

	public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem(boolean value)
	{
		gGraphInCurrentSessionVersusHistoryNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(boolean value)
	{
		gGraphInCurrentSessionVersusHistoryPercentageMenuItem.setEnabled(value);
	}

	public void enableGraphInEachDifficultyNumberMenuItem(boolean value)
	{
		gGraphInEachDifficultyNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInEachDifficultyPercentageMenuItem(boolean value)
	{
		gGraphInEachDifficultyPercentageMenuItem.setEnabled(value);
	}

	public void enableGraphInEachFrequencyNumberMenuItem(boolean value)
	{
		gGraphInEachFrequencyNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInEachFrequencyPercentageMenuItem(boolean value)
	{
		gGraphInEachFrequencyPercentageMenuItem.setEnabled(value);
	}

	public void enableGraphInEachGenderNumberMenuItem(boolean value)
	{
		gGraphInEachGenderNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInEachGenderPercentageMenuItem(boolean value)
	{
		gGraphInEachGenderPercentageMenuItem.setEnabled(value);
	}

	public void enableGraphInEachNumberNumberMenuItem(boolean value)
	{
		gGraphInEachNumberNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInEachNumberPercentageMenuItem(boolean value)
	{
		gGraphInEachNumberPercentageMenuItem.setEnabled(value);
	}

	public void enableGraphInEachWordTypeNumberMenuItem(boolean value)
	{
		gGraphInEachWordTypeNumberMenuItem.setEnabled(value);
	}

	public void enableGraphInEachWordTypePercentageMenuItem(boolean value)
	{
		gGraphInEachWordTypePercentageMenuItem.setEnabled(value);
	}

	public void enableGraphSessionStatisticsMenuItem(boolean value)
	{
		gGraphSessionStatisticsMenuItem.setEnabled(value);
	}

	public void enableHelpAboutMenuItem(boolean value)
	{
		gHelpAboutMenuItem.setEnabled(value);
	}

	public void enableHelpDetailedMenuItem(boolean value)
	{
		gHelpDetailedMenuItem.setEnabled(value);
	}
	
	public void enableHelpHomePageMenuItem(boolean value)
	{
		gHelpHomePageMenuItem.setEnabled(value);
	}

	public void enableHelpJavaVersionMenuItem(boolean value)
	{
		gHelpJavaVersionMenuItem.setEnabled(value);
	}

	public void enableHelpTutorialEnglishHtmlMenuItem(boolean value)
	{
		gHelpTutorialEnglishHtmlMenuItem.setEnabled(value);
	}
	
	public void enableHelpTutorialEnglishPdfMenuItem(boolean value)
	{
		gHelpTutorialEnglishPdfMenuItem.setEnabled(value);
	}
	
	public void enableHelpTutorialSpanishMenuItem(boolean value)
	{
		gHelpTutorialSpanishMenuItem.setEnabled(value);
	}

	public void enableInternetUlpanMenuItem(boolean value)
	{
		gInternetUlpanMenuItem.setEnabled(value);
	}
	
	public void enableInternetHumanTutor1MenuItem(boolean value)
	{
		gInternetHumanTutor1MenuItem.setEnabled(value);
	}
	
	public void enableInternetHumanTutor2MenuItem(boolean value)
	{
		gInternetHumanTutor2MenuItem.setEnabled(value);
	}
	
	public void enableInternetDictionaryMenuItem(boolean value)
	{
		gInternetDictionaryMenuItem.setEnabled(value);
	}

	public void enableInternetEasyHebrewAudioMenuItem(boolean value)
	{
		gInternetEasyHebrewAudioMenuItem.setEnabled(value);
	}

	public void enableInternetEasyHebrewTextMenuItem(boolean value)
	{
		gInternetEasyHebrewTextMenuItem.setEnabled(value);
	}

	public void enableInternetEctacoMenuItem(boolean value)
	{
		gInternetEctacoMenuItem.setEnabled(value);
	}

	public void enableInternetFeaturedSite1MenuItem(boolean value)
	{
		gInternetFeaturedSite1MenuItem.setEnabled(value);
	}

	public void enableInternetInterlinearTextMenuItem(boolean value)
	{
		gInternetInterlinearTextMenuItem.setEnabled(value);
	}

	public void enableInternetMovieMenuItem(boolean value)
	{
		gInternetMovieMenuItem.setEnabled(value);
	}

	public void enableInternetRegularHebrewAudioMenuItem(boolean value)
	{
		gInternetRegularHebrewAudioMenuItem.setEnabled(value);
	}

	public void enableInternetRegularHebrewVideoMenuItem(boolean value)
	{
		gInternetRegularHebrewVideoMenuItem.setEnabled(value);
	}

	public void enableInternetTranslationMenuItem(boolean value)
	{
		gInternetTranslationMenuItem.setEnabled(value);
	}

	public void enableInternetWikiMenuItem(boolean value)
	{
		gInternetWikiMenuItem.setEnabled(value);
	}

	public void enableMelroTroMobileMenuItem(boolean value)
	{
		gMelroTroMobileMenuItem.setEnabled(value);
	}

	public void enablePalmPilotExportMenuItem(boolean value)
	{
		gPalmPilotExportMenuItem.setEnabled(value);
	}

	public void enablePalmPilotImportMenuItem(boolean value)
	{
		gPalmPilotImportMenuItem.setEnabled(value);
	}

	public void enablePalmPilotMiniFlashMenuItem(boolean value)
	{
		gPalmPilotMiniFlashMenuItem.setEnabled(value);
	}

	public void enableToolTipsOffMenuItem(boolean value)
	{
		// Only enables or disables the item; its selected state is managed by toolTipsOn.
		gToolTipsOffMenuItem.setEnabled(value);
	}

	public void enableToolTipsOnMenuItem(boolean value)
	{
		gToolTipsOnMenuItem.setEnabled(value);
	}

	public void enableUtilityCheckJavaSupportMenuItem(boolean value)
	{
		gUtilityCheckJavaSupportMenuItem.setEnabled(value);
	}

	public void enableUtilityCombineWordlistMenuItem(boolean value)
	{
		gUtilityCombineWordlistMenuItem.setEnabled(value);
	}

	public void enableUtilityBenchmarkWordlistMenuItem(boolean value)
	{
		gUtilityBenchmarkWordlistMenuItem.setEnabled(value);
	}

	public void enableUtilityDefaultDifficultyMenuItem(boolean value)
	{
		gUtilityDefaultDifficultyMenuItem.setEnabled(value);
	}

	public void enableUtilityDuplicateWordCheckMenuItem(boolean value)
	{
		gUtilityDuplicateWordCheckMenuItem.setEnabled(value);
	}

	public void enableUtilityImportWordlistMenuItem(boolean value)
	{
		gUtilityImportWordlistMenuItem.setEnabled(value);
	}

	public void enableUtilityMoveLanguageMenuItem(boolean value)
	{
		gUtilityMoveLanguageMenuItem.setEnabled(value);
	}

	public void enableUtilityNewVersionCheckMenuItem(boolean value)
	{
		gUtilityNewVersionCheckMenuItem.setEnabled(value);
	}

	public void enableUtilityRemoveNotesMenuItem(boolean value)
	{
		gUtilityRemoveNotesMenuItem.setEnabled(value);
	}

	public void enableUtilityRemoveStatisticsMenuItem(boolean value)
	{
		gUtilityRemoveStatisticsMenuItem.setEnabled(value);
	}

	public void enableUtilityTransferStatisticsMenuItem(boolean value)
	{
		gUtilityTransferStatisticsMenuItem.setEnabled(value);
	}

	public void enableUtilityWordlistFromFileMenuItem(boolean value)
	{
		gUtilityWordlistFromFileMenuItem.setEnabled(value);
	}
	
	public void enableUtilityGroupWordsInWordlistMenuItem(boolean value)
	{
		gUtilityGroupWordsInWordlistMenuItem.setEnabled(value);
	}

	public void enableNonBlankPanels(boolean value)
	{
		// Delegates panel enabling to the MelroTro singleton, as the other non-menu callbacks do.
		MelroTro.getInstance().enableNonBlankPanels(value);
	}

	// ================= Utility ==================
	private FSMenuGlobal()
	{
	}

	/**
	 * Called only from getInstance(JFrame), before the menu bar is built.
	 */
	private void setJFrame(JFrame aJFrame)
	{
		gJFrame = aJFrame;
	}

	/**
	 * Only the first call uses the frame; later calls return the existing instance and ignore
	 * their argument, so no second frame can get this menu bar.
	 */
	public synchronized static FSMenuGlobal getInstance(JFrame aJFrame)
	{
		if (gInstance == null)
		{
			gInstance = new FSMenuGlobal();
			
			// The glass pane is installed before the menu bar exists, so enableInfiniteProgress
			// works as soon as any state runs.
			aJFrame.setGlassPane(HighPerformanceInfiniteProgressPanel.getInstance());
			
			gInstance.setJFrame(aJFrame);
			
			// getMenuBar builds every menu here, which fills all the item fields that the enable
			// methods and setupListeners dereference.
			aJFrame.setJMenuBar(gInstance.getMenuBar());
			
			// Registration comes last, so any state MenuState applies through this instance finds
			// a complete menu bar and a set frame.
			MenuState.setFsMenu(gInstance);
		}

		return gInstance;
	}
	
	/**
	 * Returns null until getInstance(JFrame) has run once; callers that may run earlier need the
	 * frame overload.
	 */
	public static FSMenuGlobal getInstance()
	{		
		return gInstance;
	}
	
	// ================= MenuBar Create ==================
	
	private void initializeMenuBar()
	{
		// The add order below is the left-to-right order of the menus on the bar.
		gMenuBar = new JMenuBar();

		gMenuBar.add(createMenuBarFile());

		gMenuBar.add(createMenuBarEdit());

		gMenuBar.add(createMenuBarGraph());

		gMenuBar.add(createMenuBarUtility());

		gMenuBar.add(createMenuBarAudio());

		gMenuBar.add(createMenuBarInternet());

		gMenuBar.add(createMenuBarMobile());

		gMenuBar.add(createMenuBarHelp());
	}

	/**
	 * Synchronized so two threads cannot both see null and build two bars; later calls return the
	 * same bar.
	 */
	private synchronized JMenuBar getMenuBar()
	{
		if (gMenuBar == null)
			initializeMenuBar();

		return gMenuBar;
	}

	private JMenu createMenuBarFile()
	{
		// Each top-level menu gets a keyboard mnemonic from UIConstants, and common items get
		// accelerators through UIUtilities.
		JMenu f = new JMenu(LocaleConstants.FILE_MENU);

		f.setMnemonic(UIConstants.FILE_MENU_SHORTCUT_CHARACTER);
		
		f.add(gFileNewMenuItem = new JMenuItem(LocaleConstants.FILE_NEW_MENU_ITEM));
		UIUtilities.setJMenuItemAccelerator(gFileNewMenuItem, KeyEvent.VK_N);

		f.add(gFileOpenMenuItem = new JMenuItem(LocaleConstants.FILE_OPEN_MENU_ITEM));
		UIUtilities.setJMenuItemAccelerator(gFileOpenMenuItem, KeyEvent.VK_O);

		f.add(gFileSaveMenuItem = new JMenuItem(LocaleConstants.FILE_SAVE_MENU_ITEM));
		UIUtilities.setJMenuItemAccelerator(gFileSaveMenuItem, KeyEvent.VK_S);

		f.add(gFileSaveAsMenuItem = new JMenuItem(LocaleConstants.FILE_SAVE_AS_MENU_ITEM));

		f.add(gFileSaveAsTwoPointExLIstMenuItem = new JMenuItem(LocaleConstants.FILE_SAVE_AS_TWO_POINT_EX_MENU_ITEM));

		f.add(gFileExportUnicodeMenuItem = new JMenuItem(LocaleConstants.FILE_EXPORT_UNICODE_MENU_ITEM));

		f.add(gFileSavePrefsMenuItem = new JMenuItem(LocaleConstants.FILE_SAVE_PREFS_MENU_ITEM));

		// The quit item is always created with the Q accelerator so the field is never null for
		// the enable method and the listener, even where it is not placed in this menu.
		gFileQuitMenuItem = new JMenuItem(LocaleConstants.FILE_QUIT_MENU_ITEM);
		UIUtilities.setJMenuItemAccelerator(gFileQuitMenuItem, KeyEvent.VK_Q);

		// Outside OS X the quit item is an "Exit" entry at the bottom of the File menu
		if (!ModelUtilities.isDeployedOSX())
		{
			// Outside OS X the item built just above is discarded and replaced by one with the
			// exit label and the X accelerator; the first object is never added anywhere.
			gFileQuitMenuItem = new JMenuItem(LocaleConstants.FILE_EXIT_MENU_ITEM);
			UIUtilities.setJMenuItemAccelerator(gFileQuitMenuItem, KeyEvent.VK_X);
		}

		// Only the replacement item is added, after a separator, as the last entry; on OS X no
		// quit entry appears in the File menu.
		if (!ModelUtilities.isDeployedOSX())
		{
			f.addSeparator();

			f.add(gFileQuitMenuItem);
		}

		return f;
	}

	private JMenu createMenuBarEdit()
	{
		// The Edit menu holds cut, the copy and paste encoding submenus, select-all, clear and a
		// preferences submenu.
		JMenu e = new JMenu(LocaleConstants.EDIT_MENU);

		e.setMnemonic(UIConstants.EDIT_MENU_SHORTCUT_CHARACTER);

		e.add(gEditCutMenuItem = new JMenuItem(LocaleConstants.EDIT_CUT_MENU_ITEM));

		JMenu e1 = new JMenu(LocaleConstants.EDIT_COPY_SUB_MENU);

		// Fills the copy list only if it is still empty, then adds its items to this submenu.
		copyMenuItemsAddToMenu(e1);

		e.add(e1);

		JMenu e2 = new JMenu(LocaleConstants.EDIT_PASTE_SUB_MENU);

		pasteMenuItemsAddToMenu(e2);

		e.add(e2);

		e.add(gEditSelectAllMenuItem = new JMenuItem(LocaleConstants.EDIT_SELECT_ALL_MENU_ITEM));

		e.add(gEditClearMenuItem = new JMenuItem(LocaleConstants.EDIT_CLEAR_MENU_ITEM));

		e.addSeparator();

		JMenu e3 = new JMenu(LocaleConstants.EDIT_PREFERENCES_SUB_MENU);

		// Created on every platform so the enable method and the listener have an object, but
		// placed in the submenu only outside OS X.
		gEditPrefsMenuItem = new JMenuItem(LocaleConstants.EDIT_PREFERENCES_MENU_ITEM);

		if (!ModelUtilities.isDeployedOSX())
			e3.add(gEditPrefsMenuItem);

		e3.add(gEditStartPrefsMenuItem = new JMenuItem(LocaleConstants.EDIT_START_PREFERENCES_MENU_ITEM));

		JMenu e31 = new JMenu(LocaleConstants.PREFERENCES_TOOL_TIPS_SUB_MENU);

		e31.add(gToolTipsOnMenuItem = new JCheckBoxMenuItem(LocaleConstants.TOOL_TIPS_ON_SUB_MENU_ITEM));

		e31.add(gToolTipsOffMenuItem = new JCheckBoxMenuItem(LocaleConstants.TOOL_TIPS_OFF_SUB_MENU_ITEM));

		// Initial check marks come from the saved preference, one negated from the other, so
		// exactly one box starts selected.
		gToolTipsOnMenuItem.setSelected(Preferences.getInstance().getToolTipsOn());

		gToolTipsOffMenuItem.setSelected(!Preferences.getInstance().getToolTipsOn());

		e3.add(e31);

		e.add(e3);

		return e;
	}

	private JMenu createMenuBarGraph()
	{
		// Two groups: the progress submenu holds session and history statistics, and the static
		// submenu holds per-category breakdowns.
		JMenu g = new JMenu(LocaleConstants.GRAPH_MENU);

		g.setMnemonic(UIConstants.GRAPH_MENU_SHORTCUT_CHARACTER);
		
		// ---- progress ----
		
		JMenu g1 = new JMenu(LocaleConstants.GRAPH_PROGRESS_SUB_MENU);

		g1
			.add(gGraphSessionStatisticsMenuItem = new JMenuItem(LocaleConstants.GRAPH_SESSION_STATISTICS_SUB_MENU_ITEM));

		g1
			.add(gGraphHistoryStatisticsMenuItem = new JMenuItem(LocaleConstants.GRAPH_HISTORY_STATISTICS_SUB_MENU_ITEM));

		g1.add(gGraphInCurrentSessionMenuItem = new JMenuItem(LocaleConstants.GRAPH_IN_CURRENT_SESSION_SUB_MENU_ITEM));

		JMenu g11 = new JMenu(LocaleConstants.GRAPH_IN_CURRENT_SESSION_VERSUS_HISTORY_SUB_SUB_MENU);

		// In each Number and Percentage pair the listeners pass usePercentage as false and true
		// respectively.
		g11.add(gGraphInCurrentSessionVersusHistoryNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g11.add(gGraphInCurrentSessionVersusHistoryPercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g1.add(g11);

		JMenu g12 = new JMenu(LocaleConstants.GRAPH_IN_EACH_DIFFICULTY_SUB_SUB_MENU);

		g12.add(gGraphInEachDifficultyNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g12.add(gGraphInEachDifficultyPercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g1.add(g12);
		
		g.add(g1);
		
		// ----- static ------

		JMenu g2 = new JMenu(LocaleConstants.GRAPH_STATIC_SUB_MENU);

		// Each static submenu pairs a count item with a percentage item for one way of grouping
		// the wordlist.
		JMenu g21 = new JMenu(LocaleConstants.GRAPH_IN_EACH_FREQUENCY_SUB_SUB_MENU);

		g21.add(gGraphInEachFrequencyNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g21.add(gGraphInEachFrequencyPercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g2.add(g21);

		JMenu g22 = new JMenu(LocaleConstants.GRAPH_IN_EACH_WORD_TYPE_SUB_SUB_MENU);

		g22.add(gGraphInEachWordTypeNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g22.add(gGraphInEachWordTypePercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g2.add(g22);

		JMenu g23 = new JMenu(LocaleConstants.GRAPH_IN_EACH_GENDER_SUB_SUB_MENU);

		g23.add(gGraphInEachGenderNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g23.add(gGraphInEachGenderPercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g2.add(g23);

		JMenu g24 = new JMenu(LocaleConstants.GRAPH_IN_EACH_NUMBER_SUB_SUB_MENU);

		g24.add(gGraphInEachNumberNumberMenuItem = new JMenuItem(LocaleConstants.NUMBER));

		g24.add(gGraphInEachNumberPercentageMenuItem = new JMenuItem(LocaleConstants.PERCENTAGE));

		g2.add(g24);

		g.add(g2);

		return g;
	}

	private JMenu createMenuBarUtility()
	{
		// Items here open confirmation dialogs, file-operation windows, the duplicate check or
		// browser checks; their handlers are split across the two utility listener methods.
		JMenu u = new JMenu(LocaleConstants.UTILITY_MENU);

		u.setMnemonic(UIConstants.UTILITY_MENU_SHORTCUT_CHARACTER);

		u.add(gUtilityDefaultDifficultyMenuItem = new JMenuItem(LocaleConstants.UTILITY_DEFAULT_DIFFICULTY_MENU_ITEM));

		u.add(gUtilityRemoveNotesMenuItem = new JMenuItem(LocaleConstants.UTILITY_REMOVE_NOTES_MENU_ITEM));

		u.add(gUtilityRemoveStatisticsMenuItem = new JMenuItem(LocaleConstants.UTILITY_REMOVE_STATISTICS_MENU_ITEM));

		u.add(gUtilityMoveLanguageMenuItem = new JMenuItem(LocaleConstants.UTILITY_MOVE_LANGUAGE_MENU_ITEM));

		u
			.add(gUtilityTransferStatisticsMenuItem = new JMenuItem(
				LocaleConstants.UTILITY_TRANSFER_STATISTICS_MENU_ITEM));

		u.add(gUtilityImportWordlistMenuItem = new JMenuItem(LocaleConstants.UTILITY_IMPORT_WORDLIST_MENU_ITEM));

		u.add(gUtilityCombineWordlistMenuItem = new JMenuItem(LocaleConstants.UTILITY_COMBINE_WORDLIST_MENU_ITEM));

		u
			.add(gUtilityBenchmarkWordlistMenuItem = new JMenuItem(LocaleConstants.UTILITY_BENCHMARK_WORDLIST_MENU_ITEM));

		u.add(gUtilityWordlistFromFileMenuItem = new JMenuItem(LocaleConstants.UTILITY_WORDLIST_FROM_FILE_MENU_ITEM));

		u.add(gUtilityGroupWordsInWordlistMenuItem = new JMenuItem(LocaleConstants.UTILITY_GROUP_WORDS_IN_WORDLIST_MENU_ITEM));
		
		u.add(gUtilityDuplicateWordCheckMenuItem = new JMenuItem(LocaleConstants.UTILITY_DUPLICATE_WORD_CHECK_MENU_ITEM));

		u
			.add(gUtilityCheckJavaSupportMenuItem = new JMenuItem(
				LocaleConstants.UTILITY_CHECK_JAVA_SUPPORT_MENU_ITEM));

		u
			.add(gUtilityNewVersionCheckMenuItem = new JMenuItem(
				LocaleConstants.UTILITY_VERSION_CHECK_MENU_ITEM));

		return u;
	}

	private JMenu createMenuBarAudio()
	{
		// The audio items get their listeners in setupUtilityMenuListenersTwo, because
		// setupListeners has no separate audio step.
		JMenu a = new JMenu(LocaleConstants.AUDIO_MENU);

		a.setMnemonic(UIConstants.AUDIO_MENU_SHORTCUT_CHARACTER);

		a.add(gAudioTimeStretchMenuItem = new JMenuItem(LocaleConstants.AUDIO_TIME_STRETCH_MENU_ITEM));

		a.add(gAudioRecordWordlistMenuItem = new JMenuItem(LocaleConstants.AUDIO_RECORD_WORDLIST_MENU_ITEM));

		return a;
	}

	private JMenu createMenuBarInternet()
	{
		// Every item in this menu only opens a web page in the browser; the handlers are in
		// setupInternetMenuListeners.
		JMenu i = new JMenu(LocaleConstants.INTERNET_MENU);

		i.setMnemonic(UIConstants.INTERNET_MENU_SHORTCUT_CHARACTER);

		i.add(gInternetDictionaryMenuItem = new JMenuItem(LocaleConstants.INTERNET_DICTIONARY_MENU_ITEM));

		i.add(gInternetTranslationMenuItem = new JMenuItem(LocaleConstants.INTERNET_TRANSLATION_MENU_ITEM));

		i
			.add(gInternetEasyHebrewTextMenuItem = new JMenuItem(
				LocaleConstants.INTERNET_EASY_HEBREW_TEXT_MENU_ITEM));

		i
			.add(gInternetEasyHebrewAudioMenuItem = new JMenuItem(
				LocaleConstants.INTERNET_EASY_HEBREW_AUDIO_MENU_ITEM));

		i
			.add(gInternetRegularHebrewAudioMenuItem = new JMenuItem(
				LocaleConstants.INTERNET_REGULAR_HEBREW_AUDIO_MENU_ITEM));

		i
			.add(gInternetRegularHebrewVideoMenuItem = new JMenuItem(
				LocaleConstants.INTERNET_REGULAR_HEBREW_VIDEO_MENU_ITEM));
		
		i
		.add(gInternetUlpanMenuItem = new JMenuItem(
			LocaleConstants.INTERNET_ULPAN_MENU_ITEM));
		
		i
		.add(gInternetHumanTutor1MenuItem = new JMenuItem(LocaleConstants.INTERNET_HUMAN_TUTOR1_MENU_ITEM));

		i
		.add(gInternetHumanTutor2MenuItem = new JMenuItem(LocaleConstants.INTERNET_HUMAN_TUTOR2_MENU_ITEM));
		
		i.add(gInternetWikiMenuItem = new JMenuItem(LocaleConstants.INTERNET_WIKI_MENU_ITEM));

		i.add(gInternetEctacoMenuItem = new JMenuItem(LocaleConstants.INTERNET_ECTACO_MENU_ITEM));

		i
			.add(gInternetInterlinearTextMenuItem = new JMenuItem(
				LocaleConstants.INTERNET_INTERLINEAR_TEXT_MENU_ITEM));

		i.add(gInternetMovieMenuItem = new JMenuItem(LocaleConstants.INTERNET_MOVIE_MENU_ITEM));

		i
			.add(gInternetFeaturedSite1MenuItem = new JMenuItem(
				LocaleConstants.INTERNET_FEATURED_SITE_1_MENU_ITEM));

		return i;
	}

	private JMenu createMenuBarMobile()
	{
		JMenu m = new JMenu(LocaleConstants.MOBILE_MENU);

		m.setMnemonic(UIConstants.MOBILE_MENU_SHORTCUT_CHARACTER);

		// The first mobile item opens a web page, and the submenu added below holds a page link
		// plus import and export of wordlists.
		m.add(gMelroTroMobileMenuItem = new JMenuItem(LocaleConstants.MOBILE_FS_MENU_ITEM));

		m.add(createSubMenuPalm());

		return m;
	}

	private JMenu createSubMenuPalm()
	{
		JMenu p = new JMenu(LocaleConstants.MOBILE_PALM_PILOT_SUB_MENU);

		p
			.add(gPalmPilotMiniFlashMenuItem = new JMenuItem(LocaleConstants.MOBILE_PALM_PILOT_MINIFLASH_MENU_ITEM));

		p.add(gPalmPilotImportMenuItem = new JMenuItem(LocaleConstants.MOBILE_PALM_PILOT_IMPORT_MENU_ITEM));
		UIUtilities.setJMenuItemAccelerator(gPalmPilotImportMenuItem, KeyEvent.VK_I);

		p.add(gPalmPilotExportMenuItem = new JMenuItem(LocaleConstants.MOBILE_PALM_PILOT_EXPORT_MENU_ITEM));
		UIUtilities.setJMenuItemAccelerator(gPalmPilotExportMenuItem, KeyEvent.VK_T);

		return p;
	}

	private JMenu createMenuBarHelp()
	{
		// Tutorials sit in a submenu, with an English submenu of two formats and a direct Spanish
		// item.
		JMenu h = new JMenu(LocaleConstants.HELP_MENU);

		h.setMnemonic(UIConstants.HELP_MENU_SHORTCUT_CHARACTER);

		h.add(gHelpDetailedMenuItem = new JMenuItem(LocaleConstants.HELP_DETAILED_MENU_ITEM));
		
		JMenu helpTutorialSubMenu = new JMenu(LocaleConstants.HELP_TUTORIAL_SUB_MENU);
	
		h.add(helpTutorialSubMenu);
		
			JMenu he = new JMenu(LocaleConstants.ENGLISH);
		
			helpTutorialSubMenu.add(he);
		
				// Labels come from the fixed HTML and PDF constants rather than from
				// LocaleConstants.
				he.add(gHelpTutorialEnglishHtmlMenuItem = new JMenuItem(HTML));
				
				he.add(gHelpTutorialEnglishPdfMenuItem = new JMenuItem(PDF));
				
			helpTutorialSubMenu.add(gHelpTutorialSpanishMenuItem = new JMenuItem(LocaleConstants.SPANISH));

		h.add(gHelpJavaVersionMenuItem = new JMenuItem(LocaleConstants.HELP_JAVA_VERSION_MENU_ITEM));

		// As with the preferences item, it is created everywhere but placed in the Help menu only
		// outside OS X.
		gHelpAboutMenuItem = new JMenuItem(LocaleConstants.HELP_ABOUT_MENU_ITEM);

		if (!ModelUtilities.isDeployedOSX())
			h.add(gHelpAboutMenuItem);

		h.add(gHelpHomePageMenuItem = new JMenuItem(LocaleConstants.HELP_HOME_PAGE_MENU_ITEM));

		return h;
	}

	// ================= subMenu Create ===================

	// ---------- Copy ------
	private void copyMenuItemsPopulate()
	{
		// Builds the copy items from the set of encodings that foreign text can be converted into.
		menuItemsPopulate(FontEncodingConverter.getToTranslationsSet(), gCopyMenuItems, LocaleConstants.EDIT_COPY_TO);
	}

	private void copyMenuItemsAddToMenu(JMenu menu)
	{
		// The size check makes population happen once, so building the Edit menu again does not
		// add the same encodings to the list twice.
		if (gCopyMenuItems.size() == 0)
			copyMenuItemsPopulate();

		addMenuItemsToMenu(gCopyMenuItems, menu);
	}

	private void copyToMenuItemSetupListeners()
	{
		copyPasteMenuItemSetupListeners(LocaleConstants.EDIT_COPY_TO, gCopyMenuItems);
	}

	// ---------- Paste ------
	private void pasteMenuItemsPopulate()
	{
		// Builds the paste items from the set of encodings that clipboard text can be converted
		// from.
		menuItemsPopulate(FontEncodingConverter.getFromTranslationsSet(), gPasteMenuItems,
			LocaleConstants.EDIT_PASTE_FROM);
	}

	private void pasteMenuItemsAddToMenu(JMenu menu)
	{
		if (gPasteMenuItems.size() == 0)
			pasteMenuItemsPopulate();

		addMenuItemsToMenu(gPasteMenuItems, menu);
	}
	
	private void pasteFromMenuItemSetupListeners()
	{
		copyPasteMenuItemSetupListeners(LocaleConstants.EDIT_PASTE_FROM, gPasteMenuItems);
	}
	
	// ------------------
	
	private void menuItemsSetEnabled(ArrayList<JMenuItem> menuItems, boolean aBoolean)
	{
		// Works on the whole list; an empty list is a no-op.
		for (JMenuItem menuItem : menuItems)
			menuItem.setEnabled(aBoolean);
	}
	
	private void menuItemsPopulate(SortedSet<String> translationSet, ArrayList<JMenuItem> menuItems, String menuStemString)
	{
		// Items follow the sorted set's order; for example a stem "Copy to " and encodings {"A",
		// "B"} give the labels "Copy to A" then "Copy to B".
		for (String element : translationSet)
			menuItems.add(new JMenuItem(menuStemString + element));
	}
	
	private void addMenuItemsToMenu(ArrayList<JMenuItem> menuItems, JMenu menu)
	{
		// Adds the same item objects held in the list, so enabling through the list affects the
		// visible items.
		for (JMenuItem menuItem : menuItems)
			menu.add(menuItem);
	}
	
	/**
	 * The stem passed here must be the same one used to build the labels, because the encoding
	 * name is taken back out of each label by length.
	 */
	private void copyPasteMenuItemSetupListeners(final String copyPasteStem, ArrayList<JMenuItem> menuItems)
	{
		for (JMenuItem menuItem : menuItems)
		{
			// A final copy for the anonymous classes below, which can only capture final locals.
			final JMenuItem menuItemFinal = menuItem;
			
			// the item text is the stem followed by the font encoding name
			final String fontEncodingString = menuItem.getText().substring(copyPasteStem.length());
			
			// The stem decides the direction: the paste stem gets the clipboard-to-field handler,
			// and any other stem gets the field-to-clipboard handler.
			if (copyPasteStem.equals(LocaleConstants.EDIT_PASTE_FROM))
			{
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						MelroTro instance = MelroTro.getInstance();
						
						// The existing field text gets a leading space so it stays separated from
						// the pasted text that goes in front of it.
						String existingText = " " + instance.getForeignText();
	
						// When the main window says existing text should not be kept, the paste
						// replaces the field contents instead of going before them.
						if (!MelroTro.getInstance().includeExistingCopyText())
							existingText = "";
						
						// Converts raw clipboard text from the chosen encoding with the direction
						// flag true; for example converted paste "X" and field "abc" give "X abc",
						// or just "X" if existing text is dropped.
						instance.setForeignText(
							FontEncodingConverter.convertHebrew(rawPasteText(), fontEncodingString, true) + existingText);
					}
				});
				
				// Any paste item whose label contains "Unicode" gets the V accelerator; if several
				// labels contain it, each one is given the same accelerator.
				if (ModelUtilities.contains(menuItemFinal.getText(), "Unicode"))
					UIUtilities.setJMenuItemAccelerator(menuItemFinal, KeyEvent.VK_V);
			}
			else
			{
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						// Copy converts the current foreign text into the chosen encoding
						// (direction flag false) and puts the result on the system clipboard.
						Clipboard aClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						
						StringSelection aStringSelection = new StringSelection(
							FontEncodingConverter.convertHebrew(MelroTro.getInstance().getForeignText(), fontEncodingString, false));
						
						// The selection is passed as both contents and owner, since
						// StringSelection also implements ClipboardOwner.
						aClipboard.setContents(aStringSelection, aStringSelection);					
					}
				});
				
				// The copy item whose label contains "Unicode" gets the C accelerator, in step
				// with the paste rule above.
				if (ModelUtilities.contains(menuItemFinal.getText(), "Unicode"))
					UIUtilities.setJMenuItemAccelerator(menuItemFinal, KeyEvent.VK_C);
			}
		}
	}

	// ================= setup Listeners ===================

	public void setupListeners()
	{
		// Call once, after getInstance(JFrame) has built the bar: each call adds one more listener
		// to every item, so a second call would make each action run twice.
		ModelUtilities.logger(3, "FSMenu setupListeners() start.");

		setupFileMenuListeners();
		
		setupEditMenuListeners();
		
		setupGraphMenuListeners();
		
		setupUtilityMenuListeners();
		
		setupInternetMenuListeners();
		
		setupMobileMenuListeners();
		
		setupHelpMenuListeners();
		
		ModelUtilities.logger(3, "FSMenu setupListeners() end.");
	}

	private void setupHelpMenuListeners()
	{
		// Opens the help file path from preferences; the second argument carries a message telling
		// the user to set the help location under the preferences item, while the other help items
		// pass an empty one.
		gHelpDetailedMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(Preferences.getInstance().getDetailedHelpFilePath(),
						LocaleConstants.MESSAGE_SPECIFY_LOCATION_OF_HELP + LocaleConstants.EDIT_PREFERENCES_MENU_ITEM
								+ " !");
			}
		});
		
		gHelpTutorialEnglishHtmlMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Tutorial paths come from static Preferences getters, not from the preferences
				// instance used for detailed help.
				Java6UIExtensions.launchBrowserOnURL(Preferences.getTutorialEnglishHtmlFilePath(), "");
			}
		});
		
		gHelpTutorialEnglishPdfMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(Preferences.getTutorialEnglishPdfFilePath(), "");
			}
		});
		
		gHelpTutorialSpanishMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(Preferences.getTutorialSpanishFilePath(), "");
			}
		});
		
		gHelpJavaVersionMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Builds the report from the standard java.vendor, java.version, os.name and
				// os.version system properties and shows it modally over the main frame.
				UIUtilities
						.modalMessage(
								"\n" + ModelUtilities.getTitle() + LocaleConstants.MESSAGE_IS_RUNNING_ON
										+ System.getProperty("java.vendor") + LocaleConstants.MESSAGE_VENDORS_JAVA
										+ "\n"
										+ LocaleConstants.MESSAGE_IMPLEMENTING_THE_STANDARD
										+ System.getProperty("java.version")
										+ ".\n\n"
										+ LocaleConstants.MESSAGE_JAVA_ITSELF_RUNNING_ON
										+ System.getProperty("os.name")
										+ LocaleConstants.MESSAGE_VERSION
										+ System.getProperty("os.version")
										+ ".\n\n"
										+ LocaleConstants.MESSAGE_RECOMMENDED_JAVA,
								JOptionPane.INFORMATION_MESSAGE, gJFrame);
			}
		});

		gHelpAboutMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Shows the splash dialog over the frame; with the flag true it serves as the
				// About box.
				UIUtilities.splashDialog(gJFrame, true);
			}
		});
		
		gHelpHomePageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The home-page address is a literal here, not a ModelConstantsDependant constant.
				Java6UIExtensions.launchBrowserOnURL("http://wordtutor.example/", "");
			}
		});
	}

	private void setupMobileMenuListeners()
	{
		gMelroTroMobileMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_FS_MOBILE_URL, "");
			}
		});

		gPalmPilotMiniFlashMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.MINI_FLASH_URL, "");
			}
		});

		gPalmPilotImportMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Opens a file with the PALM load type and callback 3 of the glass-pane thread
				// client.
				MelroTro.getInstance().fileOpenMenu(ModelConstants.LoadType.PALM,
						WordlistGUIGlassPaneThreadClient.Callback.CALLBACK3, null);
			}
		});

		gPalmPilotExportMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The state is told the wordlist is modified after this export, whatever the save
				// call returns.
				MelroTro.getInstance().fileSaveAsMenu(ModelConstants.SAVE_PALM_MODE);
				
				getMenuState().modifiedWordlist();
			}
		});
	}

	private void setupInternetMenuListeners()
	{
		// Each handler in this method opens one fixed web address in the browser with an empty
		// message; only the wiki item uses a literal instead of a ModelConstantsDependant
		// constant.
		gInternetDictionaryMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_DICTIONARY_URL, "");
			}
		});

		gInternetTranslationMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_TRANSLATION_URL, "");
			}
		});

		gInternetEasyHebrewTextMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_EASY_HEBREW_TEXT_URL, "");
			}
		});

		gInternetEasyHebrewAudioMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_EASY_HEBREW_AUDIO_URL, "");
			}
		});

		gInternetRegularHebrewAudioMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_REGULAR_HEBREW_AUDIO_URL, "");
			}
		});

		gInternetRegularHebrewVideoMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_REGULAR_HEBREW_VIDEO_URL, "");
			}
		});
		
		gInternetUlpanMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_ULPAN_URL, "");
			}
		});
		
		gInternetHumanTutor1MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_HUMAN_TUTOR1_URL, "");
			}
		});

		gInternetHumanTutor2MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_HUMAN_TUTOR2_URL, "");
			}
		});
		
		gInternetWikiMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL("http://wordtutor.example/cgi-bin/wiki.cgi?", "");
			}
		});

		gInternetEctacoMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_ECTACO_URL, "");
			}
		});

		gInternetInterlinearTextMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_INTERLINEAR_TEXT_URL, "");
			}
		});

		gInternetMovieMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_MOVIE_URL, "");
			}
		});

		gInternetFeaturedSite1MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.INTERNET_FEATURED_SITE_1_URL, "");
			}
		});
	}

	private void setupUtilityMenuListeners()
	{
		// Split into two methods; the second one also wires the two audio items.
		setupUtilityMenuListenersOne();
		
		setupUtilityMenuListenersTwo();
	}
	
	private void setupUtilityMenuListenersOne()
	{
		gUtilityDefaultDifficultyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The three cleanup items only open confirmation windows on the main window, which
				// carries out the change.
				MelroTro.getInstance().defaultDifficultyConfirmMessageWindow();
			}
		});

		gUtilityRemoveNotesMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				MelroTro.getInstance().removeNotesConfirmMessageWindow();
			}
		});

		gUtilityRemoveStatisticsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				MelroTro.getInstance().removeStatisticsConfirmMessageWindow();
			}
		});

		gUtilityMoveLanguageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Each file-operation window gets the main window and the frame through its own
				// getInstance.
				MoveLanguageWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityTransferStatisticsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				TransferStatisticsWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityImportWordlistMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				ImportWordlistWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityCombineWordlistMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				CombineWordlistWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityBenchmarkWordlistMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				BenchmarkWordlistWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityWordlistFromFileMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				WordlistFromFileWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});
		
		gUtilityGroupWordsInWordlistMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Grouping saves first; if the save is cancelled or fails nothing else happens, so
				// unsaved work is never regrouped.
				MelroTro melroTro = MelroTro.getInstance();
				
				if (melroTro.fileSaveAsMenu(ModelConstants.SAVE_MODE))
				{				
					// After a successful save the state is marked saved and processed before the
					// list is changed and reloaded.
					getMenuState().savedWordlist();
					
					getMenuState().process();
						
					// Points auto-load at the file just saved, so the AUTOLOAD open below reads
					// that file.
					Preferences.getInstance().setAutoLoadWordlistFilePath(melroTro.getLatestOpenFilePath(), false);
					
					// The in-memory wordlist is regrouped by word type, then the list is loaded
					// again through the auto-load path.
					melroTro.getWordlist().groupWordsByWordType();
					melroTro.fileOpenMenu(ModelConstants.LoadType.AUTOLOAD, null, null);
				}
			}
		});
	}
	
	private void setupUtilityMenuListenersTwo()
	{
		gUtilityDuplicateWordCheckMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Builds a new help window on each click, with two fixed heading lines and then
				// either every line of the duplicates report or a "none found" line.
				HelpWindow possibleDuplicatesMessageWindow = new HelpWindow(LocaleConstants.DUPLICATES_WINDOW_TITLE);

				possibleDuplicatesMessageWindow.addMessage(LocaleConstants.DUPLICATES_WINDOW_MESSAGE_LINE_1 + "\n");
				possibleDuplicatesMessageWindow.addMessage(LocaleConstants.DUPLICATES_WINDOW_MESSAGE_LINE_2 + "\n");

				Vector<String> possibleDuplicatesMessage = MelroTro.getInstance().getWordlist()
						.getPossibleDuplicatesMessage();

				// An empty report gets the no-duplicates line, so the window never shows the
				// headings alone.
				if (possibleDuplicatesMessage.size() > 0)
					for (int i = 0; i < possibleDuplicatesMessage.size(); ++i)
						possibleDuplicatesMessageWindow.addMessage(possibleDuplicatesMessage.elementAt(i));
				else
					possibleDuplicatesMessageWindow.addMessage("\n"
							+ LocaleConstants.DUPLICATES_WINDOW_NO_DUPLICATES_FOUND);

				possibleDuplicatesMessageWindow.setVisible(true);
			}
		});
		
		gUtilityNewVersionCheckMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The check address has the version parameters from ModelUtilities appended, and
				// the full string is logged at level 1 after the browser is launched.
				String versionCheckString = "http://wordtutor.example/cgi-bin/version_check.cgi"
						+ ModelUtilities.getVersionCheckParameters();
				
				Java6UIExtensions.launchBrowserOnURL(versionCheckString, "");
				
				ModelUtilities.logger(1, "versionCheckString: " + versionCheckString);
			}
		});

		gAudioTimeStretchMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Both audio windows are opened through getInstance with the main window and the
				// frame.
				TimeStretchAudioWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gAudioRecordWordlistMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				RecordWordlistAudioWindow.getInstance(MelroTro.getInstance(), gJFrame);
			}
		});

		gUtilityCheckJavaSupportMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// A passing Unicode test shows a simple message; a failing one offers OK and a
				// button to open the Java check page.
				if (MelroTroAllTests.javaSupportTestUnicode())
					JOptionPane.showMessageDialog(MelroTro.getInstance(),
							LocaleConstants.MESSAGE_CHECK_JAVA_SUPPORT_OK, "", JOptionPane.WARNING_MESSAGE);
				else
				{
					Object[] options =
					{ LocaleConstants.SHARED_OK_BUTTON, LocaleConstants.SHARED_GO_THERE_BUTTON };

					// options[0] (OK) is the default, so closing the dialog or pressing OK does
					// not open the page.
					int returnValue = JOptionPane.showOptionDialog(
							MelroTro.getInstance(),
							(LocaleConstants.MESSAGE_CHECK_JAVA_SUPPORT_NOK + "http://wordtutor.example/cgi-bin/java_check.cgi"),
									LocaleConstants.MESSAGE_WARNING_TITLE,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE, null, options, options[0]);
							
					// second option: open the Java check page
					if (returnValue == 1)
						Java6UIExtensions.launchBrowserOnURL("http://wordtutor.example/cgi-bin/java_check.cgi" + ModelUtilities.getVersionCheckParameters(), "");
				}
			}
		});
	}

	private void setupGraphMenuListeners()
	{
		// Each graph handler opens a new statistics window; the Number and Percentage variants
		// differ only in the usePercentage flag.
		gGraphSessionStatisticsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphSessionStatisticsWindow();
			}
		});

		gGraphHistoryStatisticsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphHistoryStatisticsWindow();
			}
		});

		gGraphInCurrentSessionVersusHistoryNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// false draws counts; the percentage item passes true to the same method.
				graphInCurrentSessionVersusHistoryWindow(false);
			}
		});

		gGraphInCurrentSessionMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphNumberCurrentStatisticsWindow();
			}
		});

		gGraphInCurrentSessionVersusHistoryPercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInCurrentSessionVersusHistoryWindow(true);
			}
		});

		gGraphInEachDifficultyNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachDifficultyWindow(false);
			}
		});

		gGraphInEachDifficultyPercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachDifficultyWindow(true);
			}
		});

		gGraphInEachFrequencyNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachFrequencyWindow(false);
			}
		});

		gGraphInEachFrequencyPercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachFrequencyWindow(true);
			}
		});

		gGraphInEachWordTypeNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The category handlers pass the submenu label as the window title, a shared label
				// as the plot title, and the Wordlist key for the field to group by.
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_WORD_TYPE_SUB_SUB_MENU,
						LocaleConstants.SHARED_WORDTYPE, Wordlist.WORD_TYPE, false);
			}
		});

		gGraphInEachWordTypePercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_WORD_TYPE_SUB_SUB_MENU,
						LocaleConstants.SHARED_WORDTYPE, Wordlist.WORD_TYPE, true);
			}
		});

		gGraphInEachGenderNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_GENDER_SUB_SUB_MENU,
						LocaleConstants.SHARED_GENDER, Wordlist.GENDER, false);
			}
		});

		gGraphInEachGenderPercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_GENDER_SUB_SUB_MENU,
						LocaleConstants.SHARED_GENDER, Wordlist.GENDER, true);
			}
		});

		gGraphInEachNumberNumberMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_NUMBER_SUB_SUB_MENU,
						LocaleConstants.SHARED_NUMBER, Wordlist.NUMBER, false);
			}
		});

		gGraphInEachNumberPercentageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				graphInEachCategoryWindow(LocaleConstants.GRAPH_IN_EACH_NUMBER_SUB_SUB_MENU,
						LocaleConstants.SHARED_NUMBER, Wordlist.NUMBER, true);
			}
		});
	}

	private void setupEditMenuListeners()
	{
		// Copy and paste handlers are attached per encoding item, using the same stems that built
		// the labels.
		copyToMenuItemSetupListeners();
		
		pasteFromMenuItemSetupListeners();
		
		gEditPrefsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				preferencesWindow();
			}
		});

		gEditStartPrefsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				startPreferencesWindow();
			}
		});

		// The listener is stored while it is registered so toolTipsOn can later remove this exact
		// object.
		gToolTipsOnMenuItem.addItemListener(gToolTipsOnMenuItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Fires on both selection and deselection, so clicking On while it is already
				// checked unchecks it, and toolTipsOn(true) checks it again; each box always
				// asserts its own setting.
				toolTipsOn(true);
			}
		});

		gToolTipsOffMenuItem.addItemListener(gToolTipsOffMenuItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				toolTipsOn(false);
			}
		});
	}

	private void setupFileMenuListeners()
	{
		gFileNewMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// New wordlist: asks for a save location with the wordlist default name and a .fsd
				// suffix, filtered by the application filter.
				FileDialog fd = new FileDialog(MelroTro.getInstance(), LocaleConstants.SAVE_FILE_AS,
						FileDialog.SAVE);

				fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));

				fd.setFile(LocaleConstants.WORDLIST_FILE + ".fsd");

				fd.setVisible(true);

				String path = fd.getDirectory();

				String filename = fd.getFile();

				// Cancelling leaves directory or file null, and the handler returns before the
				// menu state is touched.
				if ((path == null) || (filename == null))
					return;

				// The state is processed before the new wordlist replaces the current one.
				getMenuState().process();

				Wordlist wordlist = null;

				try
				{
					// The database name is the chosen file name without its suffix, for example
					// "list.fsd" gives "list" in the chosen directory.
					wordlist = new Wordlist(MelroTroModel.getInstance(), new Database(
						path, ModelUtilities.trimSuffix(filename, '.'), null));
				}
				catch (Exception e)
				{
					ModelUtilities.logger(0, e.toString());
				}

				// A failed construction was only logged, so a null wordlist is not loaded, yet the
				// state below is still marked saved.
				if (wordlist != null)
					MelroTro.getInstance().newWordlistLoaded(wordlist, wordlist.getFilepath());

				getMenuState().savedWordlist();
			}
		});

		gFileOpenMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				MelroTro.getInstance().fileOpenMenu(ModelConstants.LoadType.REGULAR, null, null);
			}
		});

		gFileSaveMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The state is marked saved only when the save call reports success, so a
				// cancelled save keeps the modified state.
				if (MelroTro.getInstance().fileSaveAsMenu(ModelConstants.SAVE_MODE))
					getMenuState().savedWordlist();
			}
		});

		gFileSaveAsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (MelroTro.getInstance().fileSaveAsMenu(ModelConstants.SAVE_AS_MODE))
					getMenuState().savedWordlist();
			}
		});

		gFileSaveAsTwoPointExLIstMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The 2.x list export and the Unicode export below do not change the menu state,
				// whatever the result.
				MelroTro.getInstance().fileSaveAsMenu(ModelConstants.SAVE_AS_TWO_POINT_EX_MODE);
			}
		});

		gFileExportUnicodeMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				MelroTro.getInstance().fileSaveAsMenu(ModelConstants.EXPORT_UNICODE_MODE);
			}
		});

		gFileSavePrefsMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Writes preferences and notifies their listeners; the menu state is not touched.
				Preferences.getInstance().saveAndNotifyAll();
			}
		});

		gFileQuitMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Quit is handled by the main window; on OS X this item is not in the File menu.
				MelroTro.getInstance().fileQuitMenu();
			}
		});
	}

	// ================= toolTips ===================

	public void toolTipsOn(boolean turnOn)
	{
		// detach the listeners while the check boxes are updated so they don't fire back
		gToolTipsOnMenuItem.removeItemListener(gToolTipsOnMenuItemListener);

		// Both listeners are removed, so the setState calls below, which fire item events, do not
		// call this method again.
		gToolTipsOffMenuItem.removeItemListener(gToolTipsOffMenuItemListener);

		// States are set as opposites, which keeps the pair exclusive whichever box was clicked.
		gToolTipsOnMenuItem.setState(turnOn);

		gToolTipsOffMenuItem.setState(!turnOn);

		gToolTipsOnMenuItem.addItemListener(gToolTipsOnMenuItemListener);

		gToolTipsOffMenuItem.addItemListener(gToolTipsOffMenuItemListener);

		// ToolTipManager's shared instance turns tool tips on or off for the whole application.
		ToolTipManager.sharedInstance().setEnabled(turnOn);

		// Saves the choice to preferences so the check boxes start from it the next time the menu
		// is built.
		Preferences.getInstance().setToolTipsOn(turnOn, true);
	}

	// ================= whichever windows are executed by the menu ===========

	public void preferencesWindow()
	{
		// The wait cursor covers the time PreferencesWindow.getInstance takes, then the default
		// cursor is set again.
		gJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		PreferencesWindow.getInstance(gJFrame);

		gJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void startPreferencesWindow()
	{
		// Unlike preferencesWindow this opens without changing the cursor.
		StartPreferencesWindow.getInstance(gJFrame);
	}

	private void graphSessionStatisticsWindow()
	{
		StatisticsWindow graphSessionStatisticsWindow;

		// Each request builds a new statistics window titled from the menu label and graphs the
		// current wordlist's database.
		graphSessionStatisticsWindow = new StatisticsWindow(LocaleConstants.GRAPH_SESSION_STATISTICS_SUB_MENU_ITEM);

		graphSessionStatisticsWindow.graphSessionStatistics(MelroTro.getInstance().getWordlist()
				.getDatabase());
	}

	private void graphHistoryStatisticsWindow()
	{
		StatisticsWindow graphHistoryStatisticsWindow;

		graphHistoryStatisticsWindow = new StatisticsWindow(LocaleConstants.GRAPH_HISTORY_STATISTICS_SUB_MENU_ITEM);

		graphHistoryStatisticsWindow.graphHistoryStatistics(MelroTro.getInstance().getWordlist()
				.getDatabase());
	}

	private void graphInCurrentSessionVersusHistoryWindow(boolean usePercentage)
	{
		StatisticsWindow graphInCurrentSessionVersusHistoryWindow;

		graphInCurrentSessionVersusHistoryWindow = new StatisticsWindow(
				LocaleConstants.GRAPH_IN_CURRENT_SESSION_VERSUS_HISTORY_SUB_SUB_MENU);

		// The flag picks percentage rather than count values for the current-session versus
		// history graph.
		graphInCurrentSessionVersusHistoryWindow.graphInCurrentSessionVersusHistory(MelroTro.getInstance()
				.getWordlist().getDatabase(), usePercentage);
	}

	private void graphNumberCurrentStatisticsWindow()
	{
		StatisticsWindow graphNumberCurrentStatisticsWindow;

		graphNumberCurrentStatisticsWindow = new StatisticsWindow(
				LocaleConstants.GRAPH_IN_CURRENT_SESSION_SUB_MENU_ITEM);

		graphNumberCurrentStatisticsWindow.graphNumberCurrentStatistics(MelroTro.getInstance()
				.getWordlist().getDatabase());
	}

	private void graphInEachDifficultyWindow(boolean usePercentage)
	{
		StatisticsWindow graphInEachDifficultyWindow;

		graphInEachDifficultyWindow = new StatisticsWindow(LocaleConstants.GRAPH_IN_EACH_DIFFICULTY_SUB_SUB_MENU);

		// Difficulty graphs pass true as a second flag along with usePercentage and, unlike the
		// session graphs, get no database from here.
		graphInEachDifficultyWindow.graphInEachDifficulty(usePercentage, true);
	}

	private void graphInEachFrequencyWindow(boolean usePercentage)
	{
		StatisticsWindow graphInEachFrequencyWindow;

		graphInEachFrequencyWindow = new StatisticsWindow(LocaleConstants.GRAPH_IN_EACH_FREQUENCY_SUB_SUB_MENU);

		graphInEachFrequencyWindow.graphInEachFrequency(usePercentage);
	}

	private void graphInEachCategoryWindow(String windowTitle, String plotTitle, KeyString category, boolean usePercentage)
	{
		StatisticsWindow graphInEachWordTypeWindow;

		graphInEachWordTypeWindow = new StatisticsWindow(windowTitle);

		// Shared by the word-type, gender and number items; the category key says which field of
		// each word is counted.
		graphInEachWordTypeWindow.graphInEachCategory(plotTitle, category, usePercentage);
	}

	private String rawPasteText()
	{
        Clipboard aClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        String rawText = "";
        
		try
		{
			// Reads the clipboard as plain text; the string concatenation gives the result a
			// String value for the converter.
			rawText = "" + (String) (aClipboard.getContents(null).getTransferData(DataFlavor.stringFlavor));
		}
		catch (UnsupportedFlavorException e)
		{
			// If the clipboard cannot give text, or reading it fails, the error is logged and the
			// empty string set above is returned.
			ModelUtilities.logger(0, e.toString());
		}
		catch (IOException e)
		{
			ModelUtilities.logger(0, e.toString());
		}
		
		// Returns the raw text, which the paste handler converts from the chosen encoding.
		return rawText;
	}
}
