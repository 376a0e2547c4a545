/*
 * Builds and runs the main application window: one frame holding six tabbed panels (tutor,
 * lexicon, editor, word statistics, composer, messager) and the currently loaded Wordlist. main
 * gets the instance, whose constructor adds the tabs, waits for the UI thread counter and then
 * shows the frame. main then runs startUpActivities to start an optional update check and
 * auto-load a wordlist, opens a file given on the command line, records the launch, and only then
 * installs listeners and marks the GUI stable. Opening runs fileOpenMenu, then loadFromDisk, then
 * newWordlistLoaded, which pushes the list into each panel and the menu state. Saving runs through
 * fileSaveAsMenu and saveOrderedWordlist, quitting through fileQuitMenu and
 * performShutdownActions, and static helpers build the labelled statistic widgets the panels
 * share.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FSUIThreadCounter;
import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.PluginManager;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.filenamefilter.ApplicationFilenameFilter;
import au.com.melrotro.model.filenamefilter.PalmFilenameFilter;
import au.com.melrotro.model.filenamefilter.TextFilenameFilter;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.model.thread.UpdatesThreadClient;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;
import au.com.melrotro.ui.ApplePlatformCustomisation;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.state.FSMenuGlobal;
import au.com.melrotro.ui.window.HelpWindow;
import au.com.melrotro.ui.window.UpdatesWindow;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Singleton main frame. As DialogClient it gets dialogDismissed callbacks, and as
 * UpdatesThreadClient it gets updateComplete and monitorProgress from the update thread it starts
 * at launch.
 */
public final class MelroTro extends JFrame implements DialogClient, UpdatesThreadClient {

  /**
   * Significant-figure count passed to getSignificantFigures when velocity weights and velocities
   * are shown in the difficulty fields.
   */
  private static final int        DISPLAY_DECIMALS                  = 4;
  private static final long       serialVersionUID                  = 1L;
  /**
   * Root-pane client property key under which windowModified stores the modified flag as a
   * Boolean.
   */
  private static final String     WINDOW_MODIFIED                   = "windowModified";
  /**
   * Used for the tooltip dismiss delay (2500 * 10 = 25000 ms), the startup polling sleep (1000 /
   * 10 = 100 ms) and the slider's major tick spacing.
   */
  private static final int        TEN                               = 10;
  private static final int 	      THREE                             = 3;
  private static final int 	      FOUR                              = 4;

  /**
   * Created lazily by the synchronized getInstance; main, getLatestStatistics and
   * performLaunchActions all reach the frame through it.
   */
  private static MelroTro _instance;

  /**
   * Created on demand by getWordlist and replaced through setWordlist, which also refreshes the
   * title; every panel notification passes this list on.
   */
  private Wordlist               gWordlist;
  /**
   * Holds the non-modal "lines read in" message from loadFromDisk so that disposeMessageWindow can
   * close it later.
   */
  private JDialog                gMessageWindow;
  /**
   * Set only when a load reports errors; startUpActivities brings it to the front and
   * disposeMessageWindow closes and clears it.
   */
  private HelpWindow             gDiagnosticHelpWindow;
  /**
   * "UNDEFINED" is the sentinel until a file is opened, the same literal fileOpenMenu checks on
   * the stored autoload path. fileOpenMenu, loadFromDisk, newWordlistLoaded and fileSaveAsMenu all
   * overwrite it.
   */
  private String                 gLatestOpenFilePath               = "UNDEFINED";
  
  private final JTabbedPane      gJTabbedPane;

  /**
   * These indices must match the addTab order in the constructor: tutor 0, lexicon 1, editor 2,
   * word statistics 3, composer 4, messager 5. The composer has no constant; getSelectedPanel and
   * setForeignText compare against the literal 4.
   */
  private static final int       PANE_TUTOR                        = 0;
  private static final int       PANE_LEXICON                      = 1;
  private static final int       PANE_EDITOR                       = 2;
  private static final int       WORD_STATISTICS_PANE              = 3;
  private static final int       PANE_MESSAGER                     = 5;
  
  /**
   * Static and null unless startUpActivities created it because an update was due in a deployed
   * build; updateComplete reads it and drops the reference after a successful check.
   */
  private static UpdatesThread   gUpdatesThread;

  /**
   * Becomes true only at the very end of main, so isGuiStable stays false for the whole startup
   * sequence.
   */
  private boolean                gGuiDone                          = false;

  /**
   * These three delegate to the shared FSUIThreadCounter; the constructor polls threadsDone before
   * packing the frame, and isGuiStable combines it with gGuiDone.
   */
  public static void incrementThreadCounter() {
    FSUIThreadCounter.incrementThreadCounter();
  }

  public static void decrementThreadCounter() {
    FSUIThreadCounter.decrementThreadCounter();
  }
  
  public static boolean threadsDone() {
    return FSUIThreadCounter.threadsDone();
  }
  
  /**
   * Synchronized so concurrent first callers create just one frame. The PluginManager instance is
   * touched on every call, before the frame exists on the first call.
   */
  public static synchronized MelroTro getInstance() {
    PluginManager.getInstance();
    
    if (_instance == null) {
      _instance = new MelroTro();
    }
    return _instance;
  }

  /**
   * The panel singletons are fetched first so each exists before it is added as a tab. The
   * constructor blocks until the UI thread counter reports done, and then shows itself.
   */
  private MelroTro() {
    ModelUtilities.logger(3, "MelroTro() start.");
    
    final FSTutorPanel aFSTutorPanelInstance = FSTutorPanel.getInstance();
    final FSLexiconPanel aFSLexiconPanelInstance = FSLexiconPanel.getInstance();
    final FSEditorPanel aFSEditorPanelInstance = FSEditorPanel.getInstance();
    final FSWordStatisticsPanel aFSWordStatisticsPanelInstance = FSWordStatisticsPanel.getInstance();
                 FSComposerPanel aFSComposerPanelInstance = FSComposerPanel.getInstance();
    final FSMessagerPanel aFSMessagerPanelInstance = FSMessagerPanel.getInstance();
    
    
    
    // The window icon is set only on PC platforms; the image is loaded from the classpath
    // resource.
    if (ModelUtilities.isPC()) {
      // Set the icon for the main window
      URL url = MelroTro.class.getResource("/JavaSupport/windowsIcon16x16.gif");
      setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    }

    // setTitle calls getWordlist, so at this point an empty Wordlist is created on the singleton
    // model and its name goes into the title.
    setTitle();

    getContentPane().setLayout(new BorderLayout());
      UIUtilities.setDefaultColors(getContentPane());
      
      gJTabbedPane = new JTabbedPane();
        gJTabbedPane.setFont(NativeFontSupport.getDefaultBoldFont());

      // Default colours are skipped for the tab pane on the platform that isOsxJava1Dot3Dot1
      // detects; the content pane still gets them.
      if (!ModelUtilities.isOsxJava1Dot3Dot1()) {
        UIUtilities.setDefaultColors(gJTabbedPane);
      }

      getContentPane().add("Center", gJTabbedPane);
      
      // Each tab label is padded with a space on both sides, and the order of these calls fixes
      // the PANE_ indices used throughout the class.
      gJTabbedPane.addTab(" " + LocaleConstants.FS_TUTOR + " ",
                          null,
                          aFSTutorPanelInstance,
                          LocaleConstants.FS_TUTOR_PANEL_TOOL_TIP);

      gJTabbedPane.addTab(" " + LocaleConstants.FS_LEXICON + " ",
                          null,
                          aFSLexiconPanelInstance,
                          LocaleConstants.FS_LEXICON_PANEL_TOOL_TIP);

      gJTabbedPane.addTab(" " + LocaleConstants.FS_EDITOR + " ",
                          null,
                          aFSEditorPanelInstance,
                          LocaleConstants.FS_EDITOR_PANEL_TOOL_TIP);

      gJTabbedPane.addTab(" " + LocaleConstants.FS_WORD_STATISTICS + " ",
                          null,
                          aFSWordStatisticsPanelInstance,
                          LocaleConstants.FS_WORD_STATISTICS_PANEL_TOOL_TIP);

      gJTabbedPane.addTab(" " + LocaleConstants.FS_COMPOSER+ " ",
                          null,
                          aFSComposerPanelInstance,
                          LocaleConstants.FS_COMPOSER_PANEL_TOOL_TIP);

      gJTabbedPane.addTab(" " + LocaleConstants.FS_MESSAGER+ " ",
                          null,
                          aFSMessagerPanelInstance,
                          LocaleConstants.FS_MESSAGER_PANEL_TOOL_TIP);

     // Tooltips stay visible for 25000 ms and appear, or reappear, after 1000 ms; these settings
     // apply to the shared manager and so affect every component.
     ToolTipManager.sharedInstance().setDismissDelay(2500 * TEN);
     ToolTipManager.sharedInstance().setInitialDelay(1000);   
     ToolTipManager.sharedInstance().setReshowDelay(1000);
     
     // Polls every 100 ms until the counter reports no running UI threads, so pack and show happen
     // only after them. If the counter never returns to done, the constructor, and therefore
     // getInstance, does not return.
     while (! threadsDone()) {
       UIUtilities.safeSleep(1000/TEN);
     }
     
      // pack sizes the frame from the panels' preferred sizes, and fontInstalledCheck later reads
      // that packed width; centring happens after packing so it uses the final size.
      pack();
      UIUtilities.centerIt(this);
      setResizable(true);
      
      setVisible(true);
      
      ModelUtilities.logger(3, "MelroTro() end.");
    }
  
  /**
   * Runs once from main, before listeners exist, so the tab switches here fire no focus changes.
   * It decides between auto-loading the stored wordlist and showing the "open a wordlist" prompt.
   */
  private void startUpActivities() {
    // The update thread starts only when preferences say an update check is due and the build is
    // deployed; it reports back through updateComplete.
    if (Preferences.getInstance().timeToUpdate()) {
        if (ModelUtilities.isDeployed()) {
          gUpdatesThread = new UpdatesThread(this);
          gUpdatesThread.start();
        }
    }
    
    FSMenuGlobal fsMenu = FSMenuGlobal.getInstance(this);
    // When auto-load is on, the messager tab is selected during loading, and fileOpenMenu(1) opens
    // the stored path without a dialog. It returns true only if the loaded list has words, so an
    // empty but readable file also counts as a failure.
    if (Preferences.getInstance().getAutoLoadAtStartup()) {
      gJTabbedPane.setSelectedIndex(PANE_MESSAGER);
      if (fileOpenMenu(1)) {
        fsMenu.getMenuState().loadedWordlist();
      } else {
        // On failure the tutor's native area shows the failure text followed by the open prompt,
        // and the menu state is set as if a new list had been created.
        FSTutorPanel.getInstance().getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.MESSAGE_AUTOLOAD_FAILED + " " + LocaleConstants.OPEN_A_WORDLIST);
        FSMenuGlobal.getInstance().getMenuState().createdNewWordlist();
      }
    } else {
      FSTutorPanel.getInstance().getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.OPEN_A_WORDLIST);
      FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
      fsMenu.getMenuState().createdNewWordlist();
    }
    
    // Both branches end here: tutor statistics are recomputed from the current list, which may be
    // the empty default, and the tutor tab is selected.
    FSTutorPanel.getInstance().recalcAndUpdateStatistics(getWordlist());
    gJTabbedPane.setSelectedIndex(PANE_TUTOR);
    
    // The lexicon gets a fresh Wordlist on the standard non-persistent model rather than the
    // loaded list; newWordlistLoaded does the same. The editor gets the loaded list.
    FSLexiconPanel.getInstance().newWordlistLoaded(new Wordlist(MelroTroModel.getStandardNonPersistantModel()));
    FSEditorPanel.getInstance().newWordlistLoaded(getWordlist());
    adjustAudioButtons();
    FSWordStatisticsPanel.getInstance().adjustAudioButtons();
    
    // If loading produced an error window, it is raised above the main frame so the errors are
    // visible.
    if (getDiagnosticHelpWindow() != null) {
      getDiagnosticHelpWindow().toFront();
    }
    
    // The font-width warning and then the localisation message run last, after the frame and list
    // are in place.
    fontInstalledCheck();
        
    UpdatesWindow.noLocalisationModalMessage(this);
  }
  
  
  
  
  /**
   * Fans the audio button refresh out to the tutor, lexicon, editor and word statistics panels;
   * the composer and messager are not included.
   */
  public void adjustAudioButtons() {
	  FSTutorPanel.getInstance().adjustAudioButtons();
	  FSLexiconPanel.getInstance().adjustAudioButtons();
	  FSEditorPanel.getInstance().adjustAudioButtons();
	  FSWordStatisticsPanel.getInstance().adjustAudioButtons();
  }
  
  
  /**
   * True only after main has called indicateGuiDone(true) and the shared counter shows no running
   * UI threads.
   */
  public boolean isGuiStable() {
    return gGuiDone && threadsDone();
  }
  /**
   * Only a true value is written through to Preferences; passing false clears the local flag but
   * leaves the stored preference unchanged.
   */
  private void indicateGuiDone(boolean isDone) {
    gGuiDone = isDone;
    if (isDone) {
      Preferences.getInstance().setGuiStable(true);
    }
  }
  
  /**
   * Warns about fonts when the packed frame is wider than 1150 pixels while both text-area widths
   * are still at their defaults. For example, a width of 1200 with default widths shows the
   * warning, while 1200 with a customised foreign width does not. Focus then goes to the tutor's
   * Next button.
   */
  private void fontInstalledCheck() {
    final int width = UIUtilities.getDimensionWidth(getSize());
    ModelUtilities.logger(3, "actual width of screen: " + width);
    
    if (   (width > 1150)  // approximate figure for screen with larger installed fonts
        && (Preferences.getInstance().getForeignTextAreaWidth()  == DefaultGUIPreferences.getDefaultForeignTextAreaWidth())
        && (Preferences.getInstance().getNativeTextAreaWidth()   == DefaultGUIPreferences.getDefaultNativeTextAreaWidth())) {
      JOptionPane.showMessageDialog(this, LocaleConstants.MESSAGE_INSTALL_FONT, "", JOptionPane.WARNING_MESSAGE);
    }
    FSTutorPanel.getInstance().getNextButton().requestFocus();
  }
  
  /**
   * On the first launch of this version the tutorial opens in the browser: the Spanish path when
   * the default language is "es", the English HTML path otherwise, and the frame is sent behind
   * it. The launch count is incremented on every run.
   */
  private static void performLaunchActions() {
    final Preferences preferences = Preferences.getInstance();
    if (preferences.isFirstLaunchesThisVersion()) {
      final String language = LocaleConstants.getDefaultLanguage();
      String tuteLocalURL = Preferences.getTutorialEnglishHtmlFilePath();
      if (language.equals("es")) {
        tuteLocalURL = Preferences.getTutorialSpanishFilePath();
      }
      ModelUtilities.launchBrowserOnURL(tuteLocalURL, "");
      MelroTro.getInstance().toBack();
    }
    preferences.setLaunches(preferences.getLaunches() + 1, true);
  }
  
  /**
   * The session timings and shutdown data are stored before saveAndNotifyAll so that the save
   * includes them. Temporary audio files and the database temp subdirectory are then cleared, and
   * System.exit(0) ends the process, so this method does not return to its caller.
   */
  public static void performShutdownActions() {
    final Preferences preferences = Preferences.getInstance();
    preferences.incrementTotalTime();
    preferences.storeLastSessionTime();
    preferences.storeLastShutdown();
    preferences.saveAndNotifyAll();
    
    AudioUtilities.cleanAnyTempFiles();
     FileUtilities.recursivelyCleanDirectoryKeeping(ModelUtilities.getResourcePath()  + ModelConstants.DATABASE_TEMP_SUBDIRECTORY, null);
    System.exit(0);
  }
  
  /**
   * The frame's own close action is disabled, so closing the window does nothing by itself and
   * MelroTroQuitAdapter decides what happens. Panel and menu listeners are installed here, after
   * startup loading, and not in the constructor.
   */
  private void setupListeners() {
    ModelUtilities.logger(4, "FS setupListeners() start.");
    
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new MelroTroQuitAdapter(this));
    
    FSTutorPanel.getInstance().setupListeners();
    FSLexiconPanel.getInstance().setupListeners();
    FSEditorPanel.getInstance().setupListeners();
    FSComposerPanel.getInstance().setupListeners();
    FSWordStatisticsPanel.getInstance().setupListeners();
    
    FSMenuGlobal.getInstance().setupListeners();
    
    // On every tab change the newly selected panel, looked up through getSelectedPanel, is asked
    // to take focus.
    gJTabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(final ChangeEvent e) {
        ModelUtilities.logger(3, "FS gJTabbedPane.stateChanged()");
        getSelectedPanel().getPanelFocus();
      }
    });

    ModelUtilities.logger(4, "FS setupListeners() end.");
  }


  /**
   * The text colours depend on highlyVisibleText. The word is written both to the given area and
   * to the word statistics panel, so that panel mirrors whatever foreign word another panel shows.
   */
  public static void displayForeignWord(final Entry anEntry,
                                 final CustomTextComponent aForeignTextArea,
                                 final boolean highlyVisibleText) {
                                 
    final String composedForeignWord = anEntry.getWord();
    if (highlyVisibleText) {
      UIUtilities.setDefaultHighlyVisibleTextColors(aForeignTextArea);
    } else {
      UIUtilities.setDefaultDisabledTextColors(aForeignTextArea);
    }
    aForeignTextArea.setText(composedForeignWord);
    FSWordStatisticsPanel.getInstance().setForeignTextArea(composedForeignWord);
    
  }
  
  /**
   * The translation for the given language is trimmed. If nothing is left, a localised prompt to
   * add one is shown instead, and the text is placed after a newline and the two-level leading
   * string.
   */
  public static void displayNativeWord(final Entry anEntry,
                                final JTextArea aNativeTextArea,
                                final int aTranslationLanguageConstant,
                                final boolean highlyVisibleText) {
                                
    String translationString = anEntry.getTranslation(aTranslationLanguageConstant).trim();
    if (translationString.length() == 0) {
      translationString = LocaleConstants.NO_TRANSLATION_PLEASE_ADD;
    }
    
    if (highlyVisibleText) {
      UIUtilities.setDefaultHighlyVisibleTextColors(aNativeTextArea);
    } else {
      UIUtilities.setDefaultDisabledTextColors(aNativeTextArea, false);
    }
    
    aNativeTextArea.setText("\n" + ModelUtilities.getLeadingString(2) + translationString);
  }
  
  /**
   * Every value is prefixed with one space. The word type and the gender/number string are joined
   * with no separator, and the position comes from the caller rather than from the entry.
   */
  public static void displaySharedStatistics(final Entry anEntry,
                                      final int aTargetLanguageConstant,
                                      final JTextArea aWordTypeTextArea,
                                      final JTextField aFrequencyTextField,
                                      final JTextField aChapterPageTextField,
                                      final JTextField aPositionInListTextField,
                                      final int aPositionInList) {
    
    aWordTypeTextArea.setText(  " " + anEntry.getWordType(aTargetLanguageConstant) + anEntry.getWordGenderNumber(aTargetLanguageConstant));
    aFrequencyTextField.setText(" " + anEntry.getFrequency());
    aChapterPageTextField.setText(" " + anEntry.getChapterPage());
    
    aPositionInListTextField.setText(" " + aPositionInList);
  }
  
  /**
   * The review direction comes from the model, so forward and reverse reviews show separate
   * figures. Under the velocity strategy both fields show values to 4 significant figures;
   * otherwise they show the raw difficulty and easiness. The second field may be null and is then
   * skipped.
   */
  public static void displaySharedDifficultyStatistics(final Entry anEntry,
                                                final JTextField aCurrentDifficultyTextField,
                                                final JTextField aCurrentEasinessWithinDifficultyTextField) {
                                           
    final boolean forward = MelroTroModel.getInstance().isReviewOrderForward();
    if (Preferences.getInstance().getStrategyChoice().equals(ModelConstantsDependant.STRATEGY_VELOCITY)) {
      aCurrentDifficultyTextField.setText(" " + ModelUtilities.getSignificantFigures(anEntry.getVelocityWeight(forward), DISPLAY_DECIMALS));
      if (aCurrentEasinessWithinDifficultyTextField != null) {
        aCurrentEasinessWithinDifficultyTextField.setText(" " + ModelUtilities.getSignificantFigures(anEntry.getVelocity(forward), DISPLAY_DECIMALS));
      }
    } else {
      aCurrentDifficultyTextField.setText(" " + anEntry.getDifficulty(forward));
      if (aCurrentEasinessWithinDifficultyTextField != null) {
        aCurrentEasinessWithinDifficultyTextField.setText(" " + anEntry.getEasinessWithinDifficulty(forward));
      }
    }
  }

  
  /**
   * Enables or disables only the lexicon, editor and word statistics tabs; tutor, composer and
   * messager stay as they are.
   */
  public void enableNonBlankPanels(boolean value) {
    gJTabbedPane.setEnabledAt(PANE_LEXICON, value);
    gJTabbedPane.setEnabledAt(PANE_EDITOR, value);
    gJTabbedPane.setEnabledAt(WORD_STATISTICS_PANE, value);    
  }
  
  /**
   * Selects the messager tab and clears that panel's contents.
   */
  public void bringMessagerToFront() {
    gJTabbedPane.setSelectedIndex(PANE_MESSAGER);
    FSMessagerPanel.getInstance().clear();
  }
  
  public void bringTutorToFront() {
    gJTabbedPane.setSelectedIndex(PANE_TUTOR);
  }

  /**
   * The note is converted from HTML to plain text and shown with a leading space.
   */
  public static void displayNote(final Entry anEntry,
                        final JTextArea aNoteTextArea) {
    aNoteTextArea.setText(" " + ModelUtilities.htmlToText(anEntry.getNote()));
  }
  
  /**
   * The startup order matters: the instance and its auto-load come first, then the command-line
   * file, then the launch bookkeeping, and listeners and the GUI-done flag come last.
   */
  public static void main(String[] args) {
    final MelroTro instance = MelroTro.getInstance();
    
    instance.startUpActivities();

    String filePathString = null;
    if (args.length > 0) {
      filePathString = args[0];
    }
    ModelUtilities.logger(0, "filePathString: " + filePathString);
    
    if (ModelUtilities.isOSX()) {
      ApplePlatformCustomisation.setup(filePathString);
    }
    
    // A file passed on the command line is opened only when auto-load is off; when auto-load is
    // on, startUpActivities has already loaded the stored path.
    if (!Preferences.getInstance().getAutoLoadAtStartup()) {
      instance.openDroppedFile(filePathString);
    }
    
    performLaunchActions();
    ModelUtilities.printMemoryEnvironment(MelroTro.class);
    ModelUtilities.setupGlobalLogging();
    
    // Listeners go in only now, so the tab selections made during startup did not trigger
    // getPanelFocus. isGuiStable can become true only after this point.
    instance.setupListeners();
    instance.indicateGuiDone(true);
  }
  
  /**
   * A null path, or one containing "Stats" (for example "/data/MyStats.fdb"), is ignored.
   * Otherwise the path is stored as the autoload path, opened through the autoload branch of
   * fileOpenMenu, and auto-load is switched off again, so it does not reopen at the next launch.
   */
  public void openDroppedFile(String aFilePathString) {

    if ((aFilePathString != null) && (aFilePathString.indexOf("Stats") == -1)) { // Statistics files are not opened
      Preferences.getInstance().setAutoLoadWordlistFilePath(aFilePathString, true);
      
      ModelUtilities.logger(3, "handleOpenFile1: " + Preferences.getInstance().getAutoLoadWordlistFilePath());
      
      fileOpenMenu(1);
      Preferences.getInstance().turnOffAutoLoad();
    }
  }

  /**
   * Uses the shared resetMessage dialog, and resets the selection to the default difficulty only
   * on OK; focus returns to the Next button either way.
   */
  public void defaultDifficultyConfirmMessageWindow() {
    final int selectedValue = resetMessage();
    if (selectedValue == JOptionPane.OK_OPTION) {
      FSTutorPanel.getInstance().setSelectionDefaultDifficulty();
    }
    FSTutorPanel.getInstance().getNextButton().requestFocus();
  }
  
  /**
   * On OK the notes of the current tutor selection are removed; Cancel or closing the dialog
   * leaves them alone.
   */
  public void removeNotesConfirmMessageWindow() {
    final int selectedValue = resetMessage();
    if (selectedValue == JOptionPane.OK_OPTION) {
      FSTutorPanel.getInstance().removeSelectionNotes();
    }
    FSTutorPanel.getInstance().getNextButton().requestFocus();
  }
  
  /**
   * Cancel is the default button. On OK, statistics are removed only from a non-empty list, and
   * the menu shows the list as modified only if removeStatistics reports a change.
   */
  public void removeStatisticsConfirmMessageWindow() {
    Object[] options =   {LocaleConstants.SHARED_OK_BUTTON,
                          LocaleConstants.SHARED_CANCEL_BUTTON};
    int selectedValue = JOptionPane.showOptionDialog(this,
                                         LocaleConstants.MESSAGE_REMOVE_STATISTICS_OK,
                                         LocaleConstants.MESSAGE_WARNING_TITLE,
                                         JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.WARNING_MESSAGE,
                                         null,
                                         options,
                                         options[1]);
    if (selectedValue == JOptionPane.OK_OPTION) {
      if (getWordlist().hasWords()) {
        if (getWordlist().removeStatistics()) {
          FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
        }
      }
    }
    FSTutorPanel.getInstance().getNextButton().requestFocus();
  }
  
  /**
   * Returns the index of the chosen button: OK sits at index 0, matching JOptionPane.OK_OPTION,
   * Cancel is the default, and closing the dialog returns CLOSED_OPTION, which callers treat like
   * Cancel. The message shown is the remove-notes text for both callers.
   */
  private int resetMessage() {
    Object[] options =   {LocaleConstants.SHARED_OK_BUTTON,
                          LocaleConstants.SHARED_CANCEL_BUTTON};
    return JOptionPane.showOptionDialog(this,
                                         LocaleConstants.MESSAGE_REMOVE_NOTES_OK,
                                         LocaleConstants.MESSAGE_WARNING_TITLE,
                                         JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.WARNING_MESSAGE,
                                         null,
                                         options,
                                         options[1]);
  }
  
  /**
   * The dismissed object is ignored; focus simply returns to the tutor's Next button.
   */
  public void dialogDismissed(Object anObject) {
    FSTutorPanel.getInstance().getNextButton().requestFocus();
  }


  /**
   * Returns "UNDEFINED" until a file has been opened or saved under a new name.
   */
  public String getLatestOpenFilePath() {
    return gLatestOpenFilePath;
  }
  
  private JDialog getMessageWindow() {
    return gMessageWindow;
  }
  
  private void setMessageWindow(JDialog aJDialog) {
    gMessageWindow = aJDialog;
  }

  private JDialog getDiagnosticHelpWindow() {
    return gDiagnosticHelpWindow;
  }
  
  private void setDiagnosticHelpWindow(HelpWindow aHelpWindow) {
    gDiagnosticHelpWindow = aHelpWindow;
  }
  
  /**
   * Both references are cleared after disposal, so repeated calls do nothing, and later loads can
   * set new windows.
   */
  public void disposeMessageWindow() {
    if (getMessageWindow() != null) {
      getMessageWindow().dispose();
      setMessageWindow(null);
    }
    if (getDiagnosticHelpWindow() != null) {
      getDiagnosticHelpWindow().dispose();
      setDiagnosticHelpWindow(null);
    }
  }
  
  /**
   * Never returns null: when no list is set, an empty one is created on the singleton model and
   * kept.
   */
  public Wordlist getWordlist() {
    ModelUtilities.logger(4, "getWordlist() start.");
    if (gWordlist == null) {
      gWordlist = new Wordlist(MelroTroModel.getInstance());
    }
    ModelUtilities.logger(4, "getWordlist() end.");
    return gWordlist;
  }

  
  /**
   * Stores the flag on the root pane under WINDOW_MODIFIED.
   */
  public void windowModified(boolean modified) {
    ModelUtilities.logger(3, "windowModified(): " + modified);
    getRootPane().putClientProperty(WINDOW_MODIFIED, new Boolean(modified));
  }

  /**
   * Sets the list's own modified flag and switches the menu state to modified; fileOpenMenu and
   * fileQuitMenu test that flag.
   */
  public void modifyWordlist() {
    getWordlist().setHasBeenModified(true);
    FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
  }
  
  /**
   * The title is rebuilt straight away, and because setTitle goes through getWordlist, passing
   * null leaves a fresh empty list in place.
   */
  private void setWordlist(Wordlist aWordlist) {
    gWordlist = aWordlist;
    setTitle();
  }
  
  /**
   * autoOpen 1 opens the stored autoload path without a dialog, -1 shows a Palm file dialog, and
   * any other value shows the application file dialog. A modified list blocks opening, with a
   * warning only for dialog opens. The result is whether the current list has words after loading,
   * and exceptions from loadFromDisk are only logged.
   */
  public boolean fileOpenMenu(final int autoOpen) {
    ModelUtilities.logger(3, "fileOpenMenu start.");
    
    if (getWordlist().getHasBeenModified()) {
      if (autoOpen != 1) {
        UIUtilities.modalMessage(LocaleConstants.SAVE_THE_PREVIOUS_FILE_FIRST, JOptionPane.WARNING_MESSAGE, this);
      }
      ModelUtilities.logger(3, "fileOpenMenu end: false");
      return false;
    }
    
    if (autoOpen != 1) {  
      FileDialog fd;
      if (autoOpen == -1) {
        fd = new FileDialog(this, LocaleConstants.OPEN_PALM_FILE, FileDialog.LOAD);
        fd.setFilenameFilter(new PalmFilenameFilter());
      } else {
        fd = new FileDialog(this, LocaleConstants.OPEN_FILE, FileDialog.LOAD);
        fd.setFilenameFilter(new ApplicationFilenameFilter(true, true));
      }
  
      UIUtilities.centerIt(fd);
      fd.show();
      
      // Auto-load is switched off after any dialog, even a cancelled one.
      Preferences.getInstance().turnOffAutoLoad();

      String path = fd.getDirectory();
      String filename = fd.getFile();
      // The dialog reports a null directory or file name when the user cancels, so nothing is
      // loaded and the current list stays.
      if (path == null || filename == null) {
        ModelUtilities.logger(3, "fileOpenMenu end: false");
        return false;
      }
      gLatestOpenFilePath = path + filename;
    } else {
      // The "UNDEFINED" sentinel means no autoload path was ever stored; auto-load is switched off
      // so the next launch does not try again.
      if (Preferences.getInstance().getAutoLoadWordlistFilePath().equals("UNDEFINED")) {
        UIUtilities.nonModalMessage(LocaleConstants.AUTOLOAD_FILE_NOT_FOUND, JOptionPane.WARNING_MESSAGE, this);
        Preferences.getInstance().turnOffAutoLoad();
        ModelUtilities.logger(3, "fileOpenMenu end: false");
        return false;
      }
      
      gLatestOpenFilePath = Preferences.getInstance().getAutoLoadWordlistFilePath();
    }

    // Legacy status is judged from the path. A Palm factory is chosen only for -1; loadFromDisk
    // uses the factory just to pick the conversion branch.
    boolean isLegacy = ModelUtilities.isLegacyWordlist(gLatestOpenFilePath);
    final WordlistFactoryInterface aWordlistFactory;
    if (autoOpen == -1) {
      aWordlistFactory = new PalmWordlistFactory();
    } else {
      aWordlistFactory = new WordlistDatabaseFactory();
    }
    try {
      loadFromDisk(autoOpen, aWordlistFactory, isLegacy, false);
    } catch (Exception e) {
      ModelUtilities.logger(0, "fileOpenMenu: " + e);
    }
  
    return getWordlist().hasWords();
  }
  
  /**
   * Produces the application title followed by " - " and the current list's name.
   */
  private void setTitle() {
    String title = ModelUtilities.getTitle();

    Wordlist wordlist = getWordlist();
    if (wordlist != null) {
      title += " - " + getWordlist().getName();
    }
    setTitle(title);
  }
  
  /**
   * The menu state is moved to processing first. A legacy file or a Palm file is converted to a
   * database-backed list, and the path is switched to the converted file; any other path is opened
   * as a database from its directory and file prefix.
   */
  private void loadFromDisk(int autoOpen, WordlistFactoryInterface aWordlistFactory, boolean isLegacy, boolean reload) throws Exception {
    FSMenuGlobal.getInstance().getMenuState().process();
    if (isLegacy) {
      setWordlist(UIUtilities.convertLegacyFsf2Fdb(this, gLatestOpenFilePath));
      gLatestOpenFilePath = getWordlist().getFilepath();
    } else {
      if (aWordlistFactory instanceof PalmWordlistFactory) {
        setWordlist(UIUtilities.convertPdb2Fdb(this, gLatestOpenFilePath));
        gLatestOpenFilePath = getWordlist().getFilepath();
      } else {
        String directory = ModelUtilities.getDatabaseDirectory(gLatestOpenFilePath);
        String fileStem = ModelUtilities.getDatabasePrefix(gLatestOpenFilePath);
        setWordlist(new Wordlist(MelroTroModel.getInstance(), 
                   new Database(directory, fileStem)));
      }
    }

    // converted files are database backed by now, so always load through the database factory
    new WordlistDatabaseFactory().loadWordlist(getWordlist(), null, null);
    
    // When reading reports errors, each message goes into a new diagnostic window, which is kept
    // for later raising or disposal, and auto-load is switched off.
    if (getWordlist().getErrors() > 0) {
      final HelpWindow diagnosticHelpWindow = new HelpWindow(LocaleConstants.ERRORS_READING_IN_THE_FILE);
      Vector anErrorMessage = getWordlist().getErrorMessages();
      
      for (int i = 0; i < anErrorMessage.size(); i++) {
        diagnosticHelpWindow.addMessage((String) anErrorMessage.elementAt(i));
      }
      
      setDiagnosticHelpWindow(diagnosticHelpWindow);
      diagnosticHelpWindow.setVisible(true);
      
      Preferences.getInstance().turnOffAutoLoad();
      
      ModelUtilities.logger(3, "fileOpenMenu has errors.");
    } else {
      // The success text is the localised prefix followed by the word count. For dialog opens a
      // non-modal popup is shown unless this is a reload after save-as, and the tutor's statistics
      // and prompt are refreshed. Auto-opens just clear the tutor areas and show the
      // autoload-complete prompt.
      String loadedInMessage = LocaleConstants.LINES_SUCCESSFULLY_READ_IN + getWordlist().numberOfWords();
      if (autoOpen != 1) {
        if (! reload) {
          setMessageWindow(UIUtilities.nonModalMessage(loadedInMessage, JOptionPane.INFORMATION_MESSAGE, this));
        }
        FSTutorPanel.getInstance().recalcAndUpdateStatistics(getWordlist());
        FSTutorPanel.getInstance().getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);
      } else {
        FSTutorPanel.getInstance().getCommonDisplayPanel().clearForeignTextArea();
        FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
        FSTutorPanel.getInstance().getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + 
                                                LocaleConstants.AUTOLOAD_COMPLETE +
                                                LocaleConstants.CLICK_NEXT_TO_BEGIN);
      }
      ModelUtilities.logger(0, loadedInMessage);
    }
    // Reached after both the error branch and the success branch, so the panels get the list even
    // when some lines failed to read.
    newWordlistLoaded(getWordlist(), gLatestOpenFilePath);
    ModelUtilities.logger(3, "fileOpenMenu end: " + getWordlist().hasWords());
  }
  
  /**
   * Clears the tutor's foreign and note areas, records the path, gives the loaded list to the
   * tutor and editor and a fresh non-persistent list to the lexicon, and sets the menu to its
   * loaded state.
   */
  public void newWordlistLoaded(Wordlist aWordlist, String aLatestOpenFilePath) {
    setWordlist(aWordlist);
    FSTutorPanel.getInstance().getCommonDisplayPanel().clearForeignTextArea();
    FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
    
    gLatestOpenFilePath = aLatestOpenFilePath;

    FSTutorPanel.getInstance().newWordlistLoaded(aWordlist);    
    FSLexiconPanel.getInstance().newWordlistLoaded(new Wordlist(MelroTroModel.getStandardNonPersistantModel()));
    FSEditorPanel.getInstance().newWordlistLoaded(aWordlist);
    
    FSMenuGlobal.getInstance().getMenuState().loadedWordlist();
  }
  
  /**
   * SAVE_MODE writes in place with no dialog, and returns true at once when nothing has changed.
   * The 2.x mode writes .fsf through WordlistFactory, SAVE_AS_MODE writes .fsd through the
   * database factory, Palm writes .pdb and export writes .txt. Any other mode is logged and
   * returns false.
   */
  public boolean fileSaveAsMenu(final KeyString mode) {
    String path = null;
    String filename = null;
    FileDialog fd = new FileDialog(this, LocaleConstants.SAVE_FILE_AS, FileDialog.SAVE);
    WordlistFactoryInterface aWordlistFactory = new WordlistDatabaseFactory();
    
    if (mode.keyEquals(ModelConstants.SAVE_MODE)) {
      if (! getWordlist().getHasBeenModified()) return true;
    } else if (mode.keyEquals(ModelConstants.SAVE_AS_TWO_POINT_EX_MODE)) {
      fd.setFilenameFilter(new ApplicationFilenameFilter(true, false));
      fd.setFile(LocaleConstants.WORDLIST_FILE + ".fsf");
      aWordlistFactory = new WordlistFactory();
    } else if (mode.keyEquals(ModelConstants.SAVE_AS_MODE)) {
      fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));
      fd.setFile(LocaleConstants.WORDLIST_FILE + ".fsd");
    } else if (mode.keyEquals(ModelConstants.SAVE_PALM_MODE)) {
      // Palm save and Unicode export replace the dialog with one that has its own title, filter
      // and default file name.
      fd = new FileDialog(this, LocaleConstants.SAVE_PALM_FILE_AS, FileDialog.SAVE);
      fd.setFilenameFilter(new PalmFilenameFilter());
      fd.setFile(LocaleConstants.WORDLIST_PALM_FILE + ".pdb");
      aWordlistFactory = new PalmWordlistFactory();
    } else if (mode.keyEquals(ModelConstants.EXPORT_UNICODE_MODE)) {
      fd = new FileDialog(this, LocaleConstants.EXPORT_UNICODE_FILE_AS, FileDialog.SAVE);
      fd.setFilenameFilter(new TextFilenameFilter());
      fd.setFile(LocaleConstants.WORDLIST_UNICODE_TEXT_FILE + ".txt");
      aWordlistFactory = new WordlistFactory();
    } else {
      ModelUtilities.logger(0, "bad mode");
      return false;
    }
    
    if (! mode.keyEquals(ModelConstants.SAVE_MODE)) {
      UIUtilities.centerIt(fd);
      fd.show();
      path = fd.getDirectory();
      filename = fd.getFile();
      // A cancelled dialog returns false before the menu state changes, so nothing is written and
      // the modified flag is kept.
      if (path == null || filename == null) {
        return false;
      }
    }

    FSMenuGlobal.getInstance().getMenuState().process();
    // Save-as to a different path saves and shuts down the current database, deletes anything at
    // the target, and moves the current file there. It then reopens the list from the new path
    // with reload set, so no popup appears. For example, saving /a/list.fsd as /b/new.fsd leaves
    // the data at /b/new.fsd only.
    if (mode.keyEquals(ModelConstants.SAVE_AS_MODE) && (! gLatestOpenFilePath.equals(path + filename))) {
      aWordlistFactory.saveWordlist(getWordlist(), null);
      getWordlist().shutdown();
      gLatestOpenFilePath = path + filename;
      FileUtilities.recursivelyDelete(gLatestOpenFilePath);
      new File(getWordlist().getFilepath()).renameTo(new File(gLatestOpenFilePath));
      
      setWordlist(new Wordlist(MelroTroModel.getInstance(),
                             ModelUtilities.getDatabase(gLatestOpenFilePath)));
      try {
        loadFromDisk(0, new WordlistDatabaseFactory(), false, true);
      } catch (Exception e) {
        ModelUtilities.logger(0, "fileSaveAsMenu: couldn't reload the renamed file: " + e);
      }

    } else {
      
      // Save-as to the same path saves the list in place. The other dialog modes write a copy
      // through saveOrderedWordlist, which does nothing for SAVE_AS_MODE and SAVE_MODE.
      if (mode.keyEquals(ModelConstants.SAVE_AS_MODE)) {
        aWordlistFactory.saveWordlist(getWordlist(), null);
      }
      saveOrderedWordlist(mode, aWordlistFactory, path, filename);
      
    }
    // SAVE_MODE writes the current list and puts the menu in its loaded state; every other mode
    // restores the previous menu state.
    if (mode.keyEquals(ModelConstants.SAVE_MODE)) {
      aWordlistFactory.saveWordlist(getWordlist(), null);
      FSMenuGlobal.getInstance().getMenuState().loadedWordlist();
    } else {
      FSMenuGlobal.getInstance().getMenuState().previous();
    }
    
    // The modified flag is cleared after every mode that gets this far, including Palm save and
    // export, which wrote only a copy.
    getWordlist().setHasBeenModified(false);
    return true;
  }
  
  /**
   * Acts only for the 2.x, Palm and export modes. It works on an essential copy given the chosen
   * path and file name, so the loaded list keeps its own path and name. The export cast relies on
   * fileSaveAsMenu choosing WordlistFactory for EXPORT_UNICODE_MODE.
   */
  private void saveOrderedWordlist(final KeyString mode, 
                                   final WordlistFactoryInterface aWordlistFactory,
                                   final String path,
                                   final String filename) {
    if (   (! mode.keyEquals(ModelConstants.SAVE_AS_MODE))
        && (! mode.keyEquals(ModelConstants.SAVE_MODE))) {
      Wordlist disposableWordlist = getWordlist().essentialCopy();
      disposableWordlist.setFilepath(path + filename);
      disposableWordlist.setName(filename);
      
      if (mode.keyEquals(ModelConstants.EXPORT_UNICODE_MODE)) {
        ((WordlistFactory) aWordlistFactory).exportWordlist(disposableWordlist, null);
      } else  {
        aWordlistFactory.saveWordlist(disposableWordlist, null);
      }
    }
  }

  /**
   * Composer text is stored first. A modified, non-empty list is either auto-saved, and quitting
   * stops if the save returns false, or the user is asked. In the dialog, OK is option 0
   * (YES_OPTION), Quit Anyway is option 1 (NO_OPTION), and closing it gives CLOSED_OPTION.
   * Shutdown then exits the process.
   */
  public boolean fileQuitMenu() {
    FSComposerPanel.getInstance().storeText();
    if (getWordlist().getHasBeenModified() &&
        getWordlist().hasWords()) {
      if (Preferences.getInstance().getAutoSaveAtShutdown()) {
        if (! fileSaveAsMenu(ModelConstants.SAVE_MODE)) {
          return false;
        }
      } else {
        Object[] options =   {LocaleConstants.SHARED_OK_BUTTON,
                              LocaleConstants.SHARED_QUIT_ANYWAY_BUTTON};
        int selectedValue = JOptionPane.showOptionDialog(this,
                                             LocaleConstants.MESSAGE_SAVE_CHANGES_TO_LIST,
                                             LocaleConstants.MESSAGE_WARNING_TITLE,
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.WARNING_MESSAGE,
                                             null,
                                             options,
                                             options[0]);
        
        // only the "quit anyway" choice continues the shutdown
        if (selectedValue != JOptionPane.NO_OPTION) {
          return false;
        }
      }
    }
    performShutdownActions();
    return true;
  }
  
  /**
   * The text area's height comes from the default word-type preference and its width is 18
   * columns.
   */
  public static JPanel getWordTypeTextArea(final JTextArea aWordTypeTextArea) {
    final JLabel aLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_WORD_TYPE_LABEL + " ", LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP);
    return getGenericStatisticTextAreaPanel(aLabel,
                                     aWordTypeTextArea,
                                     DefaultGUIPreferences.getDefaultWordTypeTextAreaHeight(),
                                     18,
                                     LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP);
  }
  
  /**
   * The tooltip is wrapped in red small HTML font, and the same string goes on the label and the
   * field.
   */
  public static JPanel getFrequencyTextField(final JTextField aFrequencyTextField) {
    final String tooltip = "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP + "</font></html>";
    final JLabel aLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_LABEL + " ", tooltip);

    return getGenericStatisticTextFieldPanel(aLabel,
                                      aFrequencyTextField,
                                      6,    // same width for all numeric fields keeps them aligned
                                      tooltip);
  }
  
  public static JPanel getChapterPageTextField(final JTextField aChapterPageTextField) {
    final JLabel aLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_LABEL + " ", LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP);
    
    return getGenericStatisticTextFieldPanel(aLabel,
                                      aChapterPageTextField,
                                      6,    // same width for all numeric fields keeps them aligned
                                      LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP);
  }
  
  /**
   * The tooltip embeds a time value divided by its scale value as a whole number, then the
   * lowercase scale name, between the two localised parts; the integer cast drops any remainder.
   */
  public static JPanel getCurrentDifficultyTextField(final JLabel aLabel,
                                                     final JTextField aCurrentDifficultyTextField) {
    long aTimeValue = 1800000L;
    long aNormalisedTimeValue = aTimeValue / (long) ModelUtilities.getScaleValue(aTimeValue);
    String toolTip = "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_1 +
                                    aNormalisedTimeValue + " " +
                                    ModelUtilities.getScaleString(aTimeValue).toLowerCase() +
                                    LocaleConstants.TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_2 + "</font></html>";
    aLabel.setToolTipText(toolTip);
    
    return getGenericStatisticTextFieldPanel(aLabel,
                                      aCurrentDifficultyTextField,
                                      6,    // same width for all numeric fields keeps them aligned
                                      toolTip);
  }

  /**
   * Same layout as the other numeric fields, 6 columns wide, with the tutor's position tooltip.
   */
  public static JPanel getPositionInListTextFieldPanel(final JTextField aPositionInListTextField) {
    final JLabel aLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_POSITION_IN_LIST_LABEL + " ", LocaleConstants.TUTOR_STATISTIC_POSITION_IN_LIST_TOOL_TIP);
    
    return getGenericStatisticTextFieldPanel(aLabel,
                                             aPositionInListTextField,
                                             6,
                                             LocaleConstants.TUTOR_STATISTIC_POSITION_IN_LIST_TOOL_TIP);
  }
  
  /**
   * Text areas get the bold default font and the given rows and columns before the shared panel
   * wraps them.
   */
  public static JPanel getGenericStatisticTextAreaPanel(final JLabel aLabel,
                                                 final JTextArea aTextArea,
                                                 final int rows,
                                                 final int columns,
                                                 final String aToolTip) {

    aTextArea.setFont(NativeFontSupport.getDefaultBoldFont());
    aTextArea.setRows(rows);
    aTextArea.setColumns(columns);

    return getGenericStatisticPanel(aLabel, aTextArea, aToolTip);                                      
  }
      
  /**
   * Text fields get the plain default font and the given column count.
   */
  public static JPanel getGenericStatisticTextFieldPanel(final JLabel aLabel,
                                                 final JTextField aTextField,
                                                 final int columns,
                                                 final String aToolTip) {

    aTextField.setFont(NativeFontSupport.getDefaultFont());
    aTextField.setColumns(columns);
    
    return getGenericStatisticPanel(aLabel, aTextField, aToolTip);                                      
  }
      
  /**
   * The text component is given disabled colours and an etched border and is disabled, so it works
   * as a read-only display. In the border layout the label sits West and the value East.
   */
  private static JPanel getGenericStatisticPanel(final JLabel aLabel,
                                                 final JTextComponent aTextComponent,
                                                 final String aToolTip) {

    UIUtilities.setDefaultDisabledTextColors(aTextComponent, true);
    aLabel.setToolTipText(aToolTip);
    aTextComponent.setBorder(BorderFactory.createEtchedBorder());
    aTextComponent.setEnabled(false);

    final JPanel aPanel = new JPanel();
    aPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(aPanel);
    aPanel.add("East", aTextComponent);
    aPanel.add("West", aLabel);
    return aPanel;                                      
  }
  
  /**
   * The slider snaps to every integer tick with major ticks every 10 and no labels; the slider
   * sits North and its caption label South, inside an etched border.
   */
  public static JPanel getWordSliderPanel(final JSlider aWordSlider, 
                                          final JLabel aWordSliderLabel) {
    final JPanel aPanel = new JPanel();
    aPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(aPanel);

    aWordSlider.setPaintTicks(true);
    aWordSlider.setMinorTickSpacing(1);
    aWordSlider.setMajorTickSpacing(TEN);
    aWordSlider.setSnapToTicks(true);
    aWordSlider.setPaintLabels(false);
    aWordSlider.setToolTipText("<html><font face=SansSerif color=red size=-1>" +
                               LocaleConstants.SHARED_WORD_SLIDER_TOOL_TIP +
                               "</font></html>");
    aWordSlider.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);
    
    aPanel.add("North", aWordSlider);
    aPanel.add("South", aWordSliderLabel);

    aPanel.setBorder(BorderFactory.createEtchedBorder());
    
    return aPanel;
  }
  
  /**
   * Looks up the statistics for the database behind the singleton's current list.
   */
  public StatisticsDatabase getLatestStatistics() {
    return StatisticsDatabase.getInstance(getInstance().getWordlist().getDatabase());
  }
  
  /**
   * Maps the selected tab to its panel. Any other index, including tutor 0, messager 5 and -1 when
   * nothing is selected, yields the tutor panel.
   */
  private CommonPanelClient getSelectedPanel() {
    final int anIndex = gJTabbedPane.getSelectedIndex();
    if (anIndex == PANE_LEXICON) {
      return FSLexiconPanel.getInstance();
    } else if (anIndex == PANE_EDITOR) {
      return FSEditorPanel.getInstance();
    } else if (anIndex == WORD_STATISTICS_PANE) {
      return FSWordStatisticsPanel.getInstance();
    } else if (anIndex == 4) {  // composer pane
        return FSComposerPanel.getInstance();
      }
    return FSTutorPanel.getInstance();
  }
  
  /**
   * False only while the lexicon tab is selected.
   */
  public boolean includeExistingCopyText() {
    boolean returnValue = true;
    final int anIndex = gJTabbedPane.getSelectedIndex();
    if (anIndex == PANE_LEXICON) {
      returnValue = false;
      return false;
    }
    return returnValue;   
  }
  
  /**
   * Reads from whatever getSelectedPanel returns, so on the messager tab the tutor's text is
   * returned.
   */
  public String getForeignText() {
    return getSelectedPanel().getForeignText();
  }
  
  /**
   * Forwards only to the lexicon, editor, word statistics and composer panels; with the tutor or
   * messager tab selected the text is dropped.
   */
  public void setForeignText(String text) {
    final int anIndex = gJTabbedPane.getSelectedIndex();
    if (anIndex == PANE_LEXICON) {
      FSLexiconPanel.getInstance().setForeignText(text);
    }
    if (anIndex == PANE_EDITOR) {
      FSEditorPanel.getInstance().setForeignText(text);
    }
    if (anIndex == WORD_STATISTICS_PANE) {
      FSWordStatisticsPanel.getInstance().setForeignText(text);
    }
    if (anIndex == 4) {  // composer pane
      FSComposerPanel.getInstance().setForeignText(text);
    }
  }
  
  /*
   * Notifications 
   */
  public void updateComplete() {
    // On success the updates window reports the result and the thread reference is dropped. On
    // failure the reference is kept so that handleUpdateFailure can reuse the same object.
    boolean success = gUpdatesThread.getSuccessfulCheckOrDownload();
    if (success) {
      UpdatesWindow.successfulAutoDownloadOrCheck(gUpdatesThread, this);
      gUpdatesThread = null;
     } else {
      handleUpdateFailure();
     }
  }
  
  /**
   * Connected but failed: the user is pointed to their update settings. Not connected: the connect
   * question is asked only when the stored preference does not already allow it, and a yes runs
   * the same object's run() directly, so the retry executes in the calling thread.
   */
  private void handleUpdateFailure() {
    if (UpdatesThread.isConnected()) {
      UpdatesWindow.updateYourSettings(gUpdatesThread, this);
    } else {
      // retry once the user allows connecting
      if (Preferences.getInstance().getOkToConnect() || UpdatesWindow.okToConnectModalMessage(this)) {
        gUpdatesThread.run();
      }
    }
  }
  
  /**
   * Progress is only logged; nothing in the window shows it.
   */
  public void monitorProgress(double percent) {
    ModelUtilities.logger(3, "monitorProgress = " + percent);
  }
  
}
