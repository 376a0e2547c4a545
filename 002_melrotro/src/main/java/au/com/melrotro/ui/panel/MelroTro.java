/*
 * Builds the application's main window as a single tabbed frame and routes work between its
 * panels, the wordlist file operations, startup, shutdown and the background update check. main
 * loads the Spring context and hands the rest to the Swing event thread, which builds the frame
 * through getInstance, runs the client-only startup steps, and only then registers listeners and
 * marks the GUI as done. Opening a wordlist runs in two stages: fileOpenMenu picks a path and
 * builds a Wordlist, backgroundLoad fills it on a separate thread, and the
 * returnFromWordlistThread methods finish the work back on this frame. Saving goes from
 * fileSaveAsMenu through doSaveAs and saveOrderedWordlist. The frame holds the current Wordlist
 * and the latest open file path, and the panels read both through the singleton.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FSUIThreadCounter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.PluginManager;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.exception.FSFlowControlException;
import au.com.melrotro.model.filenamefilter.ApplicationFilenameFilter;
import au.com.melrotro.model.filenamefilter.PalmFilenameFilter;
import au.com.melrotro.model.filenamefilter.TextFilenameFilter;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.model.thread.UpdatesThreadClient;
import au.com.melrotro.model.thread.WordlistGUIThreadMultipleCallbackClient;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;
import au.com.melrotro.ui.ApplePlatformCustomisation;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.NotificationGlassPane;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WordlistGUIGlassPaneThreadClient;
import au.com.melrotro.ui.java6.Java6UIExtensions;
import au.com.melrotro.ui.state.FSMenuGlobal;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.window.HelpWindow;
import au.com.melrotro.ui.window.UpdatesWindow;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.annotation.Nullable;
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
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * MelroTro - the class that aggregates the various user interface panels and performs the
 * interfacing between them.
 */
public final class MelroTro
        extends JFrame
        implements DialogClient,
                   UpdatesThreadClient,
                   WordlistGUIThreadMultipleCallbackClient {

    /**
     * Number of significant figures passed to ModelUtilities.getSignificantFigures when velocity
     * values are shown in the difficulty fields.
     */
    private static final int    DISPLAY_DECIMALS     = 4;
    /**
     * Root-pane client property key that the macOS look and feel reads to show the
     * document-modified mark on the window's close button.
     */
    private static final String WINDOW_MODIFIED      = "windowModified";
    /**
     * Named small integers used as logging levels (THREE, FOUR), as tab indexes (FIVE - 1 is the
     * composer tab, FIVE the chat tab), as a column count (TEN - FOUR gives 6) and as the slider's
     * major tick spacing.
     */
    private static final int    TEN                  = 10;
    private static final int    THREE                = 3;
    private static final int    FOUR                 = 4;
    private static final int    FIVE                 = 5;


    /**
     * Lazily created sole frame; it is only assigned inside the synchronized getInstance, so two
     * racing callers cannot build two frames.
     */
    private static MelroTro gInstance;
    /**
     * Current wordlist; getWordlist replaces a null value with a fresh empty Wordlist, so callers
     * going through the getter never see null.
     */
    private Wordlist               gWordlist;
    /**
     * Window listing read errors from the last load; kept so startUpActivities can raise it above
     * other windows and disposeMessageWindow can close it.
     */
    private HelpWindow             gDiagnosticHelpWindow;
    /**
     * Full path of the wordlist last opened or saved under a new name; "UNDEFINED" is the same
     * marker string that fileOpenMenu checks on the autoload preference.
     */
    private String                 gLatestOpenFilePath  = "UNDEFINED";
    /**
     * Holds the panels. In the client layout the indexes are tutor 0, lexicon 1, editor 2, word
     * statistics 3, composer 4, chat 5 and messager 6; in server mode only the messager tab
     * exists, at index 0.
     */
    private final JTabbedPane      gJTabbedPane;

    private static final int PANE_TUTOR     = 0;
    private static final int PANE_LEXICON   = 1;
    private static final int PANE_EDITOR    = 2;
    private static final int WORD_STATISTICS_PANE = 3;
    /**
     * Index 6 is only valid in the client layout, because the messager tab is added after the six
     * client tabs.
     */
    private static final int PANE_MESSAGER  = 6;

    /**
     * Static so that updateComplete and handleUpdateFailure can reach the thread that reported
     * back; it stays null when no check was started, and a successful check sets it back to null.
     */
    private static UpdatesThread   gUpdatesThread;
    /**
     * Set only by indicateGuiDone at the very end of eventDispatchThreadWork, after the listeners
     * are installed.
     */
    private boolean                gGuiDone             = false;


    /**
     * Thin static delegates to FSUIThreadCounter, so panels can count their pending UI threads
     * through MelroTro; the constructor and isGuiStable wait on threadsDone.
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
     * PluginManager.getInstance() runs on every call, before the frame exists on the first one.
     * The first call also shows the window, because the constructor ends with setVisible(true).
     */
    public static synchronized MelroTro getInstance() {
        PluginManager.getInstance();
        if (gInstance == null) {
            gInstance = new MelroTro();
        }
        return gInstance;
    }


    /**
     * Private so getInstance is the only way in. The steps run in this order: icon, layout, client
     * tabs, messager tab, tooltip timing, a wait for pending UI threads, then sizing and showing.
     */
    private MelroTro() {
        ModelUtilities.logger(THREE, "MelroTro() start.");
        // The small window icon is set only when ModelUtilities reports a PC platform; on other
        // platforms the frame keeps its default icon.
        if (ModelUtilities.isPC()) {
            final URL url = MelroTro.class
                    .getResource("/JavaSupport/windowsIcon16x16.gif");
            setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        }
        getContentPane().setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(getContentPane());
        gJTabbedPane = new JTabbedPane();
        gJTabbedPane.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(gJTabbedPane);
        getContentPane().add("Center", gJTabbedPane);
        // The server build skips every learning panel, so the messager tab added next lands at
        // index 0 instead of 6.
        if (!MelroTroModel.isServer()) {
            addClientUI();
        }
        final FSMessagerPanel aFSMessagerPanelInstance = FSMessagerPanel.getInstance();
        gJTabbedPane.addTab(" " + LocaleConstants.FS_MESSAGER + " ",
            null,
            aFSMessagerPanelInstance,
            LocaleConstants.FS_MESSAGER_PANEL_TOOL_TIP);
        // Tooltips stay up for 25 seconds and appear after one second, to give the long HTML
        // tooltips built below enough time on screen.
        ToolTipManager.sharedInstance().setDismissDelay(25000);
        ToolTipManager.sharedInstance().setInitialDelay(1000);
        ToolTipManager.sharedInstance().setReshowDelay(1000);
        // Polls every 100 ms until FSUIThreadCounter reports no pending UI threads, so pack()
        // measures panels whose contents are already in place. This blocks the calling thread,
        // which is the event thread when reached from main.
        while (!MelroTro.threadsDone()) {
            UIUtilities.safeSleep(100);
        }
        pack();
        UIUtilities.centerIt(this);
        setResizable(true);
        setVisible(true);
        ModelUtilities.logger(THREE, "MelroTro() end.");

    }


    /**
     * Fetching all six panel singletons before adding any tab makes sure each panel is built
     * first. The addTab calls then fix the tab order that the PANE_ constants and getSelectedPanel
     * rely on. setTitle here creates the empty Wordlist as a side effect.
     */
    private void addClientUI() {
        final FSTutorPanel aFSTutorPanelInstance = FSTutorPanel.getInstance();
        final FSLexiconPanel aFSLexiconPanelInstance = FSLexiconPanel.getInstance();
        final FSEditorPanel aFSEditorPanelInstance = FSEditorPanel.getInstance();
        final FSWordStatisticsPanel aFSWordStatisticsPanelInstance = FSWordStatisticsPanel.getInstance();
        final FSComposerPanel aFSComposerPanelInstance = FSComposerPanel.getInstance();
        final FSChatPanel aFSChatPanelInstance = FSChatPanel.getInstance();
        setTitle();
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
        gJTabbedPane.addTab(" " + LocaleConstants.FS_COMPOSER + " ",
            null,
            aFSComposerPanelInstance,
            LocaleConstants.FS_COMPOSER_PANEL_TOOL_TIP);
        gJTabbedPane.addTab(" " + LocaleConstants.FS_CHAT + " ",
            null,
            aFSChatPanelInstance,
            LocaleConstants.FS_CHAT_PANEL_TOOL_TIP);
    }


    /**
     * Called from eventDispatchThreadWork on the client only, after the frame is visible. It
     * starts the optional update check, then either autoloads the remembered wordlist or prompts
     * the user to open one, and finally runs the font width check and the localisation notice.
     */
    private void startUpActivities() {
        // kick off update thread asynchronously
        if (Preferences.getInstance().timeToUpdate() &&
                ModelUtilities.isDeployed()) {
            gUpdatesThread = new UpdatesThread(this);
            gUpdatesThread.start();
        }
        // Also gives FSMenuGlobal its reference to this frame; later calls in this file use the
        // no-argument getInstance.
        final FSMenuGlobal fsMenu = FSMenuGlobal.getInstance(this);
        if (Preferences.getInstance().getAutoLoadAtStartup()) {
            // Shows the messager tab while the autoload runs. CALLBACK1 is passed as the success
            // callback and CALLBACK2 as the failure callback, and fileOpenMenu runs one of them
            // through runCallback.
            gJTabbedPane.setSelectedIndex(PANE_MESSAGER);
            fileOpenMenu(ModelConstants.LoadType.AUTOLOAD,
                WordlistGUIGlassPaneThreadClient.Callback.CALLBACK1,
                WordlistGUIGlassPaneThreadClient.Callback.CALLBACK2);
        }
        else {
            // Without autoload the user is prompted to open a wordlist, both in a notification
            // shown for 7000 ms and in the tutor's native text area. The menus are then set to
            // their current state.
            NotificationGlassPane.getInstance(this,
                LocaleConstants.OPEN_A_WORDLIST,
                Integer.valueOf(7000));
            FSTutorPanel.getInstance().getNativeTextArea().setText("\n" +
                    ModelUtilities.getLeadingString(2) +
                    LocaleConstants.OPEN_A_WORDLIST);
            FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
            fsMenu.setAndApplyMenuState(FSMenuGlobal.getInstance().getMenuState());
        }
        if (getDiagnosticHelpWindow() != null) {
            getDiagnosticHelpWindow().toFront();
        }
        fontInstalledCheck();
        UpdatesWindow.noLocalisationModalMessage(this);
    }


    public void adjustAudioButtons() {
        FSTutorPanel.getInstance().adjustAudioButtons();
        FSLexiconPanel.getInstance().adjustAudioButtons();
        FSEditorPanel.getInstance().adjustAudioButtons();
        FSWordStatisticsPanel.getInstance().adjustAudioButtons();
    }


    public boolean isGuiStable() {
        return (gGuiDone && MelroTro.threadsDone());
    }


    private void indicateGuiDone(final boolean isDone) {
        gGuiDone = isDone;
        if (isDone) {
            Preferences.getInstance().setGuiStable(true);
        }
    }


    /**
     * Shows the install-font warning only when the frame is wider than 1150 pixels and both
     * text-area widths still equal their defaults. For example, a 1200-pixel frame with default
     * widths shows it, while the same frame with a changed foreign width does not. The tutor's
     * Next button then gets the focus either way.
     */
    private void fontInstalledCheck() {
        final int width = UIUtilities.getDimensionWidth(getSize());
        ModelUtilities.logger(THREE, "actual width of screen: " + width);
        if ((width > 1150) &&
                (Preferences.getInstance().getForeignTextAreaWidth() == DefaultGUIPreferences
                        .getDefaultForeignTextAreaWidth()) &&
                (Preferences.getInstance().getNativeTextAreaWidth() == DefaultGUIPreferences
                        .getDefaultNativeTextAreaWidth())) {
            // a wide window with the default text area widths
            JOptionPane.showMessageDialog(this,
                LocaleConstants.MESSAGE_INSTALL_FONT,
                "",
                JOptionPane.WARNING_MESSAGE);
        }
        FSTutorPanel.getInstance().getNextButton().requestFocus();
    }


    /**
     * On the first launches of a version the tutorial opens in the browser: the Spanish file when
     * the default language is "es", otherwise the English one. The frame is then sent behind the
     * browser. The launch counter goes up on every call.
     */
    private static void performLaunchActions() {
        final Preferences preferences = Preferences.getInstance();
        if (preferences.isFirstLaunchesThisVersion()) {
            // present tutorial
            final String language = LocaleConstants.getDefaultLanguage();
            String tuteLocalURL = Preferences.getTutorialEnglishHtmlFilePath();
            if (language.equals("es")) {
                tuteLocalURL = Preferences.getTutorialSpanishFilePath();
            }
            Java6UIExtensions.launchBrowserOnURL(tuteLocalURL, "");
            MelroTro.getInstance().toBack();
        }
        preferences.setLaunches(preferences.getLaunches() + 1, true);
    }


    /**
     * Order matters: time and shutdown data are stored and saved first, then temporary audio files
     * and the temporary database subdirectory are cleared (null means nothing is kept), the frame
     * is hidden, chat is closed, and System.exit ends the JVM, so nothing after it runs.
     */
    public static void performShutdownActions() {
        final Preferences preferences = Preferences.getInstance();
        preferences.incrementTotalTime();
        preferences.storeLastSessionTime();
        preferences.storeLastShutdown();
        preferences.saveAndNotifyAll();
        AudioUtilities.cleanAnyTempFiles();
        FileUtilities
                .recursivelyCleanDirectoryKeeping(ModelUtilities.getResourcePath() +
                        ModelConstants.DATABASE_TEMP_SUBDIRECTORY,
                    null);
        MelroTro.getInstance().setVisible(false);
        FSChatPanel.getInstance().quitChat();
        System.exit(0);
    }


    /**
     * setupListeners registers the window, panel and tab listeners of MelroTro.
     */
    private void setupListeners() {
        // Called last in eventDispatchThreadWork. Until then the frame keeps JFrame's default
        // close behaviour and the tab listener is not yet installed.
        ModelUtilities.logger(FOUR, "FS setupListeners() start.");

        // Closing the window must go through fileQuitMenu, which can refuse to quit when there are
        // unsaved changes; with DO_NOTHING_ON_CLOSE a refused quit leaves the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {


            @Override
            public void windowClosing(final WindowEvent e) {
                fileQuitMenu();
            }

        });

        // The learning panels and global menus exist only on the client, so their listeners are
        // set up only there.
        if (!MelroTroModel.isServer()) {
            FSTutorPanel.getInstance().setupListeners();
            FSLexiconPanel.getInstance().setupListeners();
            FSEditorPanel.getInstance().setupListeners();
            FSComposerPanel.getInstance().setupListeners();
            FSWordStatisticsPanel.getInstance().setupListeners();
            FSMenuGlobal.getInstance().setupListeners();
        }

        gJTabbedPane.addChangeListener(new ChangeListener() {


            public void stateChanged(final ChangeEvent e) {
                ModelUtilities.logger(THREE, "FS gJTabbedPane.stateChanged()");
                // Each tab switch hands the focus to the newly selected panel. The chat and
                // messager tabs map to the tutor panel in getSelectedPanel.
                getSelectedPanel().getPanelFocus();
            }

        });

        ModelUtilities.logger(FOUR, "FS setupListeners() end.");
    }


    /**
     * Colours the foreign area by highlyVisibleText and writes the entry's word. The same word is
     * also copied into the word-statistics panel, so that panel follows whichever panel displayed
     * last.
     */
    public static void displayForeignWord(final Entry anEntry,
            final CustomTextComponentInterface aForeignTextArea,
            final boolean highlyVisibleText) {
        final String composedForeignWord = anEntry.getWord();
        if (highlyVisibleText) {
            UIUtilities.setDefaultHighlyVisibleTextColors(aForeignTextArea);
        }
        else {
            UIUtilities.setDefaultDisabledTextColors(aForeignTextArea);
        }
        aForeignTextArea.setText(composedForeignWord);
        FSWordStatisticsPanel.getInstance().setForeignTextArea(composedForeignWord);
    }


    public static void displayNativeWord(final Entry anEntry,
            final JTextArea aNativeTextArea,
            final int aTranslationLanguageConstant,
            final boolean highlyVisibleText) {

        // An empty or whitespace-only translation shows the add-a-translation placeholder. Either
        // way the text gets a leading newline and the ModelUtilities.getLeadingString(2) prefix.
        String translationString = anEntry.getTranslation(aTranslationLanguageConstant).trim();
        if (translationString.length() == 0) {
            translationString = LocaleConstants.NO_TRANSLATION_PLEASE_ADD;
        }
        if (highlyVisibleText) {
            UIUtilities.setDefaultHighlyVisibleTextColors(aNativeTextArea);
        }
        else {
            UIUtilities.setDefaultDisabledTextColors(aNativeTextArea, false);
        }
        aNativeTextArea.setText("\n" + ModelUtilities.getLeadingString(2) + translationString);
    }


    public static void displaySharedStatistics(final Entry anEntry,
            final int aTargetLanguageConstant,
            final JTextArea aWordTypeTextArea,
            final JTextField aFrequencyTextField,
            final JTextField aChapterPageTextField,
            final JTextField aPositionInListTextField,
            final int aPositionInList) {
        // Every field starts with a space. The word-type area joins the type with the
        // gender/number text for the target language, with no separator between them.
        aWordTypeTextArea.setText(" " + anEntry.getWordType(aTargetLanguageConstant) +
                anEntry.getWordGenderNumber(aTargetLanguageConstant));
        aFrequencyTextField.setText(" " + anEntry.getFrequency());
        aChapterPageTextField.setText(" " + anEntry.getChapterPage());
        aPositionInListTextField.setText(" " + aPositionInList);
    }


    public static void displaySharedDifficultyStatistics(final Entry anEntry,
            final JTextField aCurrentDifficultyTextField,
            final JTextField aCurrentEasinessWithinDifficultyTextField) {

        // The review direction picks the forward or reverse value of every statistic. Under the
        // velocity strategy, the velocity weight and velocity are shown to DISPLAY_DECIMALS
        // significant figures; under any other strategy, the integer-style difficulty and easiness
        // getters are shown as they are.
        final boolean forward = MelroTroModel.getInstance().isReviewOrderForward();
        if (Preferences.getInstance().getStrategyChoice()
                .equals(ModelConstantsDependant.STRATEGY_VELOCITY)) {
            aCurrentDifficultyTextField.setText(" " +
                    ModelUtilities.getSignificantFigures(anEntry.getVelocityWeight(forward),
                        DISPLAY_DECIMALS));
            // The easiness field is optional: callers without one pass null and only the
            // difficulty field is written.
            if (aCurrentEasinessWithinDifficultyTextField != null) {
                aCurrentEasinessWithinDifficultyTextField.setText(" " +
                        ModelUtilities.getSignificantFigures(anEntry.getVelocity(forward),
                            DISPLAY_DECIMALS));
            }
        }
        else {
            aCurrentDifficultyTextField.setText(" " + anEntry.getDifficulty(forward));
            if (aCurrentEasinessWithinDifficultyTextField != null) {
                aCurrentEasinessWithinDifficultyTextField.setText(" " +
                        anEntry.getEasinessWithinDifficulty(forward));
            }

        }

    }


    /**
     * Switches the lexicon, editor and word-statistics tabs together; tutor, composer, chat and
     * messager stay as they are.
     */
    public void enableNonBlankPanels(final boolean value) {
        gJTabbedPane.setEnabledAt(PANE_LEXICON, value);
        gJTabbedPane.setEnabledAt(PANE_EDITOR, value);
        gJTabbedPane.setEnabledAt(WORD_STATISTICS_PANE, value);
    }


    /**
     * Selecting index 6 assumes the client tab layout; the messager's old content is then cleared.
     */
    public void bringMessagerToFront() {
        gJTabbedPane.setSelectedIndex(PANE_MESSAGER);
        FSMessagerPanel.getInstance().clear();
    }


    public void bringTutorToFront() {
        gJTabbedPane.setSelectedIndex(PANE_TUTOR);
    }


    public static void displayNote(final Entry anEntry, final JTextArea aNoteTextArea) {
        // The note is stored as HTML and shown as plain text after a leading space.
        aNoteTextArea.setText(" " + ModelUtilities.htmlToText(anEntry.getNote()));
    }


    /**
     * The Spring context is loaded from spring.xml under the resource path on the launching
     * thread, before any Swing work, so it is set when the event thread builds the frame.
     */
    public static void main(final String[] args) {
        MelroTroModel.setSpringContext(new FileSystemXmlApplicationContext("file:" +
                ModelUtilities.getResourcePath() + "spring.xml"));
        // SwingUtilities.invokeLater(Runnable) - SwingUtilities.invokeLater adds a new event
        // to the event queue.
        SwingUtilities.invokeLater(new Runnable() {


            public void run() {
                eventDispatchThreadWork(args);
            }
        });
    }


    /**
     * Runs on the Swing event thread. Server arguments are stripped by MelroTroModel, and the
     * first remaining argument, if any, is taken as a wordlist path to open.
     */
    private static void eventDispatchThreadWork(final String[] arguments) {
        String filePathString = null;
        final String[] nonServerArgs = MelroTroModel.processServerCommandArguments(arguments);
        if ((nonServerArgs != null) && (nonServerArgs.length > 0)) {
            filePathString = nonServerArgs[0];
        }
        ModelUtilities.logger(0, "filePathString: " + filePathString);
        // Builds and shows the frame; all later steps assume it exists.
        final MelroTro instance = MelroTro.getInstance();
        if (!MelroTroModel.isServer()) {
            instance.startUpActivities();
            if (ModelUtilities.isOSX()) {
                // On macOS the platform hook also gets the path, so it can handle files opened
                // through the system.
                ApplePlatformCustomisation.setup(filePathString);
            }
            // With autoload on, startUpActivities has already begun loading the remembered list,
            // so the command-line path is not opened as well.
            if (!Preferences.getInstance().getAutoLoadAtStartup()) {
                instance.openDroppedFile(filePathString);
            }
            MelroTro.performLaunchActions();
        }
        ModelUtilities.printMemoryEnvironment(MelroTro.class);
        ModelUtilities.setupGlobalLogging();
        // Listeners go in only after startup has finished, and the GUI is marked done last, so
        // isGuiStable stays false until the whole sequence has completed.
        instance.setupListeners();
        instance.indicateGuiDone(true);
    }


    /**
     * Opens a file given by path, as from the command line or the platform hook. Null is ignored,
     * and so is any path containing "Stats". Otherwise the path becomes the autoload path, is
     * opened as an autoload with no callbacks, and autoload is then switched off again.
     */
    public void openDroppedFile(final String aFilePathString) {
        if (aFilePathString != null) {
            if (aFilePathString.indexOf("Stats") == -1) {
                Preferences.getInstance().setAutoLoadWordlistFilePath(aFilePathString, true);
                ModelUtilities.logger(THREE,
                    "handleOpenFile1: " +
                            Preferences.getInstance().getAutoLoadWordlistFilePath());
                fileOpenMenu(ModelConstants.LoadType.AUTOLOAD, null, null);
                Preferences.getInstance().turnOffAutoLoad();
            }
        }
    }


    /**
     * resetMessage returns 0 only for OK; Cancel gives 1 and closing the dialog gives
     * JOptionPane.CLOSED_OPTION (-1), so only an explicit OK resets the selected difficulties.
     */
    public void defaultDifficultyConfirmMessageWindow() {
        int selectedValue;
        selectedValue = resetMessage(LocaleConstants.MESSAGE_DEFAULT_DIFFICULTIES_OK);
        if (selectedValue == 0) {
            // OK pressed
            FSTutorPanel.getInstance().setSelectionDefaultDifficulty();
        }
        FSTutorPanel.getInstance().getNextButton().requestFocus();
    }


    /**
     * Same OK-only rule as the difficulty reset; here the notes of the tutor's selection are
     * removed.
     */
    public void removeNotesConfirmMessageWindow() {
        int selectedValue;
        selectedValue = resetMessage(LocaleConstants.MESSAGE_REMOVE_NOTES_OK);
        if (selectedValue == 0) {
            // OK pressed
            FSTutorPanel.getInstance().removeSelectionNotes();
        }
        FSTutorPanel.getInstance().getNextButton().requestFocus();
    }


    /**
     * Cancel is the default button. The statistics are removed only when OK (0) is chosen and the
     * wordlist has words, and the menus are marked modified only when removeStatistics reports
     * success.
     */
    public void removeStatisticsConfirmMessageWindow() {
        // set up buttons
        final Object[] options =
                {
                        LocaleConstants.SHARED_OK_BUTTON,
                        LocaleConstants.SHARED_CANCEL_BUTTON};
        final int selectedValue =
                JOptionPane.showOptionDialog(this,
                    LocaleConstants.MESSAGE_REMOVE_STATISTICS_OK,
                    LocaleConstants.MESSAGE_WARNING_TITLE,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[1]);
        if ((selectedValue == 0) && getWordlist().hasWords()) {
            // i.e. OK pressed
            if (getWordlist().removeStatistics()) {
                // successfully removed statistics
                FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
            }
        }
        FSTutorPanel.getInstance().getNextButton().requestFocus();
    }


    /**
     * Shows an OK/Cancel warning with Cancel as the default, and returns the index of the chosen
     * option: 0 for OK, 1 for Cancel, or -1 when the dialog is closed.
     */
    private int resetMessage(final String message) {
        // set up buttons
        final Object[] options =
                {
                        LocaleConstants.SHARED_OK_BUTTON,
                        LocaleConstants.SHARED_CANCEL_BUTTON};
        return JOptionPane.showOptionDialog(this,
            message,
            LocaleConstants.MESSAGE_WARNING_TITLE,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[1]);
    }


    /**
     * dialogDismissed implements DialogClient.dialogDismissed(), returning the focus to the
     * tutor's Next button.
     *
     * @param anObject (Object)
     */
    public void dialogDismissed(final Object anObject) {
        FSTutorPanel.getInstance().getNextButton().requestFocus();
    }


    /**
     * Holds "UNDEFINED" until a file is opened or saved under a new name.
     */
    public String getLatestOpenFilePath() {
        return gLatestOpenFilePath;
    }


    private JDialog getDiagnosticHelpWindow() {
        return gDiagnosticHelpWindow;
    }


    private void setDiagnosticHelpWindow(final HelpWindow aHelpWindow) {
        gDiagnosticHelpWindow = aHelpWindow;
    }


    /**
     * Safe to call when no diagnostic window is open; after disposing it the reference is cleared,
     * so a second call does nothing.
     */
    public void disposeMessageWindow() {
        if (getDiagnosticHelpWindow() != null) {
            getDiagnosticHelpWindow().dispose();
            setDiagnosticHelpWindow(null);
        }
    }


    /**
     * getWordlist returns the current Wordlist of MelroTro.
     *
     * @return gWordlist (Wordlist)
     */
    public Wordlist getWordlist() {
        // Creating the empty Wordlist here lets setTitle and the panels call this before any file
        // is loaded.
        ModelUtilities.logger(FOUR, "getWordlist() start.");
        if (gWordlist == null) {
            gWordlist = new Wordlist(MelroTroModel.getInstance());
        }
        ModelUtilities.logger(FOUR, "getWordlist() end.");
        return gWordlist;
    }


    /**
     * Only the flag on the root pane changes; the title and menus are not touched.
     */
    public void windowModified(final boolean modified) {
        ModelUtilities.logger(THREE, "windowModified(): " + modified);
        getRootPane().putClientProperty(WINDOW_MODIFIED, Boolean.valueOf(modified));
    }


    /**
     * Marks the list as changed for the save and quit checks, and moves the menus into their
     * modified state.
     */
    public void modifyWordlist() {
        getWordlist().setHasBeenModified(true);
        FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
    }


    /**
     * setWordlist assigns the current Wordlist for MelroTro to aWordlist.
     *
     * @param aWordlist (Wordlist)
     */
    private void setWordlist(final Wordlist aWordlist) {
        // The title is refreshed at once, so it always shows the name of the Wordlist just
        // assigned.
        gWordlist = aWordlist;
        setTitle();
    }


    /**
     * getWordlist builds an empty Wordlist if none exists, so the title always gets a " - name"
     * suffix added to the application title.
     */
    private void setTitle() {
        String title = ModelUtilities.getTitle();
        final Wordlist wordlist = getWordlist();
        if (wordlist != null) {
            // side effect is to instantiate wordlist in a steady state when
            // shouldn't really be called
            title += " - " + getWordlist().getName();
        }
        setTitle(title);
    }


    /**
     * Exits early through FSFlowControlException, which the outer catch ignores: a modified list
     * blocks the open, a cancelled dialog stops it, and a missing autoload path stops it too. Each
     * exit runs the failure callback first. Otherwise the current list is shut down, the new one
     * is built, and the success callback runs even if loadFromDisk threw, because that exception
     * is only logged.
     */
    public void fileOpenMenu(final ModelConstants.LoadType loadType,
            @Nullable final WordlistGUIGlassPaneThreadClient.Callback successCallback,
            @Nullable final WordlistGUIGlassPaneThreadClient.Callback failureCallback) {
        ModelUtilities.logger(THREE, "fileOpenMenu start.");
        try {
            // An unsaved list is never replaced. For manual opens the user is told to save first;
            // autoloads fail silently except for the failure callback.
            if (getWordlist().getHasBeenModified()) {
                if (loadType != ModelConstants.LoadType.AUTOLOAD) {
                    UIUtilities.modalMessage(LocaleConstants.SAVE_THE_PREVIOUS_FILE_FIRST,
                        JOptionPane.WARNING_MESSAGE,
                        this);
                }
                ModelUtilities.logger(THREE, "fileOpenMenu end: false");
                runCallback(failureCallback);
                throw new FSFlowControlException();
            }
            if (loadType != ModelConstants.LoadType.AUTOLOAD) {
                FileDialog fd;
                // Palm opens get their own dialog title and Palm filter; every other manual open
                // accepts both the legacy and the current wordlist formats.
                if (loadType == ModelConstants.LoadType.PALM) {
                    fd = new FileDialog(this, LocaleConstants.OPEN_PALM_FILE, FileDialog.LOAD);
                    fd.setFilenameFilter(new PalmFilenameFilter());
                }
                else {
                    fd = new FileDialog(this, LocaleConstants.OPEN_FILE, FileDialog.LOAD);
                    fd.setFilenameFilter(new ApplicationFilenameFilter(true,
                            true)); // both the legacy and modern format
                }
                UIUtilities.centerIt(fd);
                fd.setVisible(true);
                // Autoload is switched off as soon as the dialog closes, whether a file was chosen
                // or not.
                Preferences.getInstance().turnOffAutoLoad();
                final String path = fd.getDirectory();
                final String filename = fd.getFile();
                if ((path == null) || (filename == null)) {
                    // i.e. in the case of a cancel being sent
                    runCallback(failureCallback);
                    throw new FSFlowControlException();
                }
                gLatestOpenFilePath = path + filename;
            }
            else {
                // "UNDEFINED" marks that no autoload path has been stored; in that case a
                // non-modal warning is shown and autoload is switched off before failing.
                if (Preferences.getInstance().getAutoLoadWordlistFilePath().equals("UNDEFINED")) {
                    UIUtilities.nonModalMessage(LocaleConstants.AUTOLOAD_FILE_NOT_FOUND,
                        JOptionPane.WARNING_MESSAGE,
                        this);
                    Preferences.getInstance().turnOffAutoLoad();
                    ModelUtilities.logger(THREE, "fileOpenMenu end: false");
                    runCallback(failureCallback);
                    throw new FSFlowControlException();
                }
                gLatestOpenFilePath = Preferences.getInstance().getAutoLoadWordlistFilePath();
            }
            // The old list is shut down before the new one is built from gLatestOpenFilePath; if
            // loading then fails, the frame is left with that shut-down list.
            getWordlist().shutdown(); // release the current Wordlist
            final boolean isLegacy = ModelUtilities.isLegacyWordlist(gLatestOpenFilePath);
            WordlistFactoryInterface aWordlistFactory;
            // Only the Palm load type uses the Palm factory; loadFromDisk checks this factory to
            // decide whether to convert a .pdb file.
            if (loadType == ModelConstants.LoadType.PALM) {
                aWordlistFactory = new PalmWordlistFactory();
            }
            else {
                aWordlistFactory = new WordlistDatabaseFactory();
            }
            try {
                loadFromDisk(loadType, aWordlistFactory, isLegacy, false);
            }
            catch (final Exception e) {
                ModelUtilities.logger(0, "fileOpenMenu: " + e);
            }
            runCallback(successCallback);
        }
        catch (final FSFlowControlException ignore) {
        }
    }


    /**
     * A null callback does nothing but log. Otherwise the callback is handed to a
     * WordlistGUIGlassPaneThreadClient whose client is this frame, that client is finished
     * straight away, and the tutor tab is selected.
     */
    private void runCallback(@Nullable final WordlistGUIGlassPaneThreadClient.Callback callback) {
        if (callback != null) {
            new WordlistGUIGlassPaneThreadClient(this, null, null, callback).finishThread();
            bringTutorToFront();
        }
        ModelUtilities.logger(0, "fileOpenMenu callback: " + callback);
    }


    /**
     * Builds the Wordlist object and installs it with setWordlist, then starts the background
     * fill. Legacy files are converted to the current format first, then Palm files; for both,
     * gLatestOpenFilePath becomes the converted file's path. Any other path is opened as a
     * Database split into directory and file prefix.
     */
    private void loadFromDisk(final ModelConstants.LoadType loadType,
            final WordlistFactoryInterface aWordlistFactory,
            final boolean isLegacy,
            final boolean reload) throws Exception {
        // Puts the menus into their processing state before the conversion or load begins.
        FSMenuGlobal.getInstance().getMenuState().process();
        // convert legacy and Palm files
        if (isLegacy) {
            setWordlist(UIUtilities.convertLegacyFsf2Fdb(this, gLatestOpenFilePath));
            gLatestOpenFilePath = getWordlist().getFilepath();
        }
        else if (aWordlistFactory instanceof PalmWordlistFactory) {
            setWordlist(UIUtilities.convertPdb2Fdb(this, gLatestOpenFilePath));
            gLatestOpenFilePath = getWordlist().getFilepath();
        }
        else {
            final String directory = ModelUtilities.getDatabaseDirectory(gLatestOpenFilePath);
            final String fileStem = ModelUtilities.getDatabasePrefix(gLatestOpenFilePath);
            setWordlist(new Wordlist(MelroTroModel.getInstance(),
                    new Database(directory, fileStem, null)));
        }
        backgroundLoad(this, loadType, reload);
        ModelUtilities.logger(THREE, "fileOpenMenu end: " + getWordlist().hasWords());
    }


    /**
     * Fills the Wordlist on a new thread so the event thread is not blocked. getWordlist() is read
     * when the thread runs, so it loads whatever list setWordlist installed just before. The
     * glass-pane client carries loadType and reload through to returnFromWordlistThreadRegular.
     */
    private void backgroundLoad(final WordlistGUIThreadMultipleCallbackClient callbackClient,
            final ModelConstants.LoadType loadType,
            final boolean reload) {
        final Thread thread = new Thread() {


            @Override
            public void run() {
                new WordlistDatabaseFactory().loadWordlist(getWordlist(),
                    new WordlistGUIGlassPaneThreadClient(callbackClient, loadType, reload, null),
                    null);
            }
        };
        thread.start();
    }


    /**
     * returnFromWordlistThreadRegular is called when the background load started by
     * backgroundLoad() has finished.
     */
    public void returnFromWordlistThreadRegular(final ModelConstants.LoadType loadType, final boolean reload) {
        // Any read error opens a diagnostic window listing every message and switches autoload
        // off. The list is still installed below, so the panels show whatever loaded.
        if (getWordlist().getErrors() > 0) {
            final HelpWindow diagnosticHelpWindow =
                    new HelpWindow(LocaleConstants.ERRORS_READING_IN_THE_FILE);
            for (final String message : getWordlist().getErrorMessages()) {
                diagnosticHelpWindow.addMessage(message);
            }
            setDiagnosticHelpWindow(diagnosticHelpWindow);
            diagnosticHelpWindow.setVisible(true);
            Preferences.getInstance().turnOffAutoLoad();
            ModelUtilities.logger(THREE, "fileOpenMenu has errors.");
        }
        else {
            final String loadedInMessage =
                    (LocaleConstants.LINES_SUCCESSFULLY_READ_IN + getWordlist().numberOfWords());
            // For manual loads and reloads the user is prompted to click Next. The "lines read"
            // notification is skipped when reload is true, which is the case for the reload after
            // a Save As. Autoloads instead clear the tutor's foreign and note areas and show the
            // autoload-complete message.
            if (loadType != ModelConstants.LoadType.AUTOLOAD) {
                if (!reload) {
                    NotificationGlassPane.getInstance(this, loadedInMessage);
                }
                FSTutorPanel.getInstance().recalcAndUpdateStatistics(getWordlist());
                FSTutorPanel.getInstance().getNativeTextArea().setText("\n" +
                        ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);

            }
            else {
                FSTutorPanel.getInstance().getCommonDisplayPanel().clearForeignTextArea();
                FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
                final String autoLoadCompleteMessage =
                        (LocaleConstants.AUTOLOAD_COMPLETE + LocaleConstants.CLICK_NEXT_TO_BEGIN);
                NotificationGlassPane.getInstance(this, autoLoadCompleteMessage);
                FSTutorPanel.getInstance().getNativeTextArea().setText("\n" +
                        ModelUtilities.getLeadingString(2) + autoLoadCompleteMessage);
            }
            ModelUtilities.logger(0, loadedInMessage);
        }
        // Runs whether or not errors occurred, so the panels and menus always move to the newly
        // loaded list.
        newWordlistLoaded(getWordlist(), gLatestOpenFilePath);
        bringTutorToFront();

    }


    /**
     * Success path: the menus are set to loaded, the panels are refreshed, and the tutor is shown.
     */
    public void returnFromWordlistThreadCallbackOne() {
        FSMenuGlobal.getInstance().getMenuState().loadedWordlist();
        commonAdjustments();
        bringTutorToFront();
    }


    /**
     * Failure path: the user is told the autoload failed and asked to open a list, and the menus
     * are set as for a new empty wordlist before the panels are refreshed.
     */
    public void returnFromWordlistThreadCallbackTwo() {
        final String autoLoadFailedMessage =
                (LocaleConstants.MESSAGE_AUTOLOAD_FAILED + " " + LocaleConstants.OPEN_A_WORDLIST);
        NotificationGlassPane.getInstance(this, autoLoadFailedMessage);
        FSTutorPanel.getInstance().getNativeTextArea().setText("\n" +
                ModelUtilities.getLeadingString(2) + autoLoadFailedMessage);
        FSMenuGlobal.getInstance().getMenuState().createdNewWordlist();
        commonAdjustments();
        bringTutorToFront();
    }


    public void returnFromWordlistThreadCallbackThree() {
        FSMenuGlobal.getInstance().getMenuState().createdNewWordlist();
        bringTutorToFront();
    }


    /**
     * The lexicon always gets a fresh Wordlist on the standard non-persistent model, while the
     * editor gets the current list. The tutor tab is forced to the front even when this runs from
     * the messager.
     */
    private void commonAdjustments() {
        FSTutorPanel.getInstance().recalcAndUpdateStatistics(getWordlist());
        gJTabbedPane.setSelectedIndex(PANE_TUTOR); // ensure it's shown
        FSLexiconPanel.getInstance().newWordlistLoaded(
            new Wordlist(MelroTroModel.getStandardNonPersistantModel()));
        FSEditorPanel.getInstance().newWordlistLoaded(getWordlist());
        adjustAudioButtons();
        FSWordStatisticsPanel.getInstance().adjustAudioButtons();
    }


    /**
     * The order matters: the new list is installed and the title updated first, then the tutor's
     * areas are cleared, the path is stored, and each panel is told in turn. The lexicon gets its
     * own non-persistent Wordlist, not aWordlist.
     */
    public void newWordlistLoaded(final Wordlist aWordlist, final String aLatestOpenFilePath) {
        setWordlist(aWordlist);
        FSTutorPanel.getInstance().getCommonDisplayPanel().clearForeignTextArea();
        FSTutorPanel.getInstance().getCommonDisplayPanel().clearNoteTextArea();
        gLatestOpenFilePath = aLatestOpenFilePath;
        FSTutorPanel.getInstance().newWordlistLoaded(aWordlist);
        FSLexiconPanel.getInstance().newWordlistLoaded(
            new Wordlist(MelroTroModel.getStandardNonPersistantModel()));
        FSEditorPanel.getInstance().newWordlistLoaded(aWordlist);
        FSMenuGlobal.getInstance().getMenuState().loadedWordlist();
    }


    /**
     * Returns false for an unknown mode or a cancelled dialog, and true otherwise. SAVE_MODE
     * returns true without doing anything when the list is unmodified, and never shows a dialog,
     * so path and filename reach doSaveAs as null. Every other mode sets its own filter, suggested
     * file name and factory before the dialog is shown.
     */
    public boolean fileSaveAsMenu(final KeyString mode) {
        FileDialog fd = new FileDialog(this, LocaleConstants.SAVE_FILE_AS, FileDialog.SAVE);
        WordlistFactoryInterface aWordlistFactory = new WordlistDatabaseFactory();
        // set up details
        if (mode.keyEquals(ModelConstants.SAVE_MODE)) {
            // nothing to save if the Wordlist is unmodified
            if (!getWordlist().getHasBeenModified()) {
                return true;
            }
        }
        else if (mode.keyEquals(ModelConstants.SAVE_AS_TWO_POINT_EX_MODE)) {
            // the old 2.X format
            fd.setFilenameFilter(new ApplicationFilenameFilter(true, false));
            fd.setFile(LocaleConstants.WORDLIST_FILE + ".fsf");
            // The legacy 2.X .fsf format is written by WordlistFactory, not by the database
            // factory.
            aWordlistFactory = new WordlistFactory();
        }
        else if (mode.keyEquals(ModelConstants.SAVE_AS_MODE)) {
            fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));
            fd.setFile(LocaleConstants.WORDLIST_FILE + ".fsd");
        }
        else if (mode.keyEquals(ModelConstants.SAVE_PALM_MODE)) {
            fd =
                    new FileDialog(this,
                        LocaleConstants.SAVE_PALM_FILE_AS,
                        FileDialog.SAVE);
            fd.setFilenameFilter(new PalmFilenameFilter());
            fd.setFile(LocaleConstants.WORDLIST_PALM_FILE + ".pdb");
            aWordlistFactory = new PalmWordlistFactory();
        }
        else if (mode.keyEquals(ModelConstants.EXPORT_UNICODE_MODE)) {
            fd =
                    new FileDialog(this,
                        LocaleConstants.EXPORT_UNICODE_FILE_AS,
                        FileDialog.SAVE);
            fd.setFilenameFilter(new TextFilenameFilter());
            fd.setFile(LocaleConstants.WORDLIST_UNICODE_TEXT_FILE + ".txt");
            aWordlistFactory = new WordlistFactory();
        }
        else {
            ModelUtilities.logger(0, "bad mode");
            return false;
        }
        String path = null;
        String filename = null;
        if (!mode.keyEquals(ModelConstants.SAVE_MODE)) {
            UIUtilities.centerIt(fd);
            fd.setVisible(true);
            path = fd.getDirectory();
            filename = fd.getFile();
            if ((path == null) || (filename == null)) {
                // i.e. in the case of a cancel being sent
                return false;
            }
        }
        // The menus enter their processing state only once a target is known; a cancelled dialog
        // leaves them unchanged.
        FSMenuGlobal.getInstance().getMenuState().process();
        doSaveAs(mode, aWordlistFactory, path, filename);
        return true;
    }


    /**
     * For Save As under a new name, the current list is saved and shut down, any file at the
     * target is deleted, the list's file is copied there, and the copy is reopened and reloaded
     * with reload set to true. Save As under the same name saves in place. Other export modes
     * write a copy through saveOrderedWordlist. Plain Save writes the list and restores the loaded
     * menu state, other modes return the menus to their previous state, and the modified flag is
     * cleared for every mode.
     */
    private void doSaveAs(final KeyString mode,
            final WordlistFactoryInterface aWordlistFactory,
            final String path,
            final String filename) {
        if (mode.keyEquals(ModelConstants.SAVE_AS_MODE) &&
                !gLatestOpenFilePath.equals(path + filename)) {
            // save as renames the Wordlist file except for the degenerate case where we are writing
            // by same name
            aWordlistFactory.saveWordlist(getWordlist(), null);
            getWordlist().shutdown();
            gLatestOpenFilePath = (path + filename); // reset latest open file path
            // The target is deleted first so the copy does not mix with an older file or directory
            // of the same name; a failed copy or reload is only logged.
            FileUtilities.recursivelyDelete(gLatestOpenFilePath);
            try {
                FileUtilities.copyFile(getWordlist().getFilepath(), gLatestOpenFilePath);
            }
            catch (final Exception e) {
                ModelUtilities.logger(0, "fileSaveAsMenu: couldn't copy the renamed file: " + e);
            }
            // The reopened Wordlist is built on the database found at the new path, so later saves
            // go to the renamed copy.
            setWordlist(new Wordlist(MelroTroModel.getInstance(),
                    ModelUtilities.getDatabase(gLatestOpenFilePath)));
            try {
                loadFromDisk(ModelConstants.LoadType.REGULAR, new WordlistDatabaseFactory(), false, true);
            }
            catch (final Exception e) {
                ModelUtilities.logger(0, "fileSaveAsMenu: couldn't reload the renamed file: " + e);
            }
        }
        else {
            // don't use gLatestOpenFilePath anywhere else in this method
            if (mode.keyEquals(ModelConstants.SAVE_AS_MODE)) {
                aWordlistFactory.saveWordlist(getWordlist(), null);
            }
            saveOrderedWordlist(mode, aWordlistFactory, path, filename);
        }
        if (mode.keyEquals(ModelConstants.SAVE_MODE)) {
            aWordlistFactory.saveWordlist(getWordlist(), null);
            FSMenuGlobal.getInstance().getMenuState().loadedWordlist();
        }
        else {
            // the latestOpenFile path isn't being saved to but a file was saved to
            FSMenuGlobal.getInstance().getMenuState().previous();
        }
        getWordlist().setHasBeenModified(false);
    }


    /**
     * Acts only for export modes, meaning the 2.X, Palm and Unicode formats; Save and Save As
     * return at once. The copy from essentialCopy gets the chosen path and file name, and the
     * current list's own path and name stay as they were.
     */
    private void saveOrderedWordlist(final KeyString mode,
            final WordlistFactoryInterface aWordlistFactory,
            final String path,
            final String filename) {
        // make an ordered Wordlist as a shallow copy of the current Wordlist
        if (!mode.keyEquals(ModelConstants.SAVE_AS_MODE) &&
                !mode.keyEquals(ModelConstants.SAVE_MODE)) {
            final Wordlist disposableWordlist = getWordlist().essentialCopy();
            disposableWordlist.setFilepath(path + filename);
            disposableWordlist.setName(filename);
            if (mode.keyEquals(ModelConstants.EXPORT_UNICODE_MODE)) {
                ((WordlistFactory)aWordlistFactory).exportWordlist(disposableWordlist, null);
            }
            else {
                aWordlistFactory.saveWordlist(disposableWordlist, null);
            }
        }
    }


    /**
     * The composer text is always stored first. A list that is both modified and non-empty is
     * either auto-saved, with the quit called off if the save returns false, or the user is asked.
     * Empty or unmodified lists quit directly through performShutdownActions, which exits the JVM.
     */
    public boolean fileQuitMenu() {
        FSComposerPanel.getInstance().storeText();
        if (getWordlist().getHasBeenModified() && getWordlist().hasWords()) {
            if (Preferences.getInstance().getAutoSaveAtShutdown()) {
                if (!fileSaveAsMenu(ModelConstants.SAVE_MODE)) {
                    return false;
                }
            }
            else {
                // set up buttons
                final Object[] options =
                        {
                                LocaleConstants.SHARED_OK_BUTTON,
                                LocaleConstants.SHARED_QUIT_ANYWAY_BUTTON};
                final int selectedValue =
                        JOptionPane.showOptionDialog(this,
                            LocaleConstants.MESSAGE_SAVE_CHANGES_TO_LIST,
                            LocaleConstants.MESSAGE_WARNING_TITLE,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[0]);
                // Only Quit Anyway (index 1) carries on; OK (0) and closing the dialog (-1) both
                // keep the application open.
                if (selectedValue != 1) {
                    // if the user presses Quit Anyway .. otherwise retain
                    return false;
                }
            }
        }
        performShutdownActions();
        return true;
    }


    /* class methods */
    public static JPanel getWordTypeTextArea(final JTextArea aWordTypeTextArea) {
        // The word-type area is the only statistic built as a multi-line area: bold font, rows
        // from the default height preference, 18 columns.
        final JLabel aLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_WORD_TYPE_LABEL +
                " ", LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP);
        return getGenericStatisticTextAreaPanel(aLabel,
            aWordTypeTextArea,
            DefaultGUIPreferences.getDefaultWordTypeTextAreaHeight(),
            18,
            LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP);
    }


    public static JPanel getFrequencyTextField(final JTextField aFrequencyTextField) {
        // Wraps the tooltip in HTML so it shows in small red sans-serif text, and uses the same
        // string on the label and the field panel.
        final String tooltip = "<html><font face=SansSerif color=red size=-1>" +
                LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP + "</font></html>";
        final JLabel aLabel =
                UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_LABEL +
                        " ", tooltip);
        return getGenericStatisticTextFieldPanel(aLabel, aFrequencyTextField, TEN - FOUR, tooltip);
    }


    public static JPanel getChapterPageTextField(final JTextField aChapterPageTextField) {
        final JLabel aLabel =
                UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_LABEL +
                        " ", LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP);
        return getGenericStatisticTextFieldPanel(aLabel,
            aChapterPageTextField,
            TEN - FOUR,
            LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP);
    }


    public static JPanel getCurrentDifficultyTextField(final JLabel aLabel,
            final JTextField aCurrentDifficultyTextField) {
        // The tooltip shows thirty minutes in the unit ModelUtilities chooses for that value: the
        // milliseconds are divided by the scale value, truncated by the long cast, and followed by
        // the lowercased unit name. The label passed in also gets this tooltip directly.
        final long aTimeValue = 1800000L; // thirty minutes in milliseconds
        final long aNormalisedTimeValue = aTimeValue / (long)ModelUtilities.getScaleValue(aTimeValue);
        String toolTip = ("<html><font face=SansSerif color=red size=-1>" +
                LocaleConstants.TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_1 +
                aNormalisedTimeValue + " " + ModelUtilities.getScaleString(aTimeValue).toLowerCase());
        toolTip += (LocaleConstants.TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_2 + "</font></html>");
        aLabel.setToolTipText(toolTip);
        return getGenericStatisticTextFieldPanel(aLabel,
            aCurrentDifficultyTextField,
            TEN - FOUR,
            toolTip);
    }


    public static JPanel getPositionInListTextFieldPanel(final JTextField aPositionInListTextField) {
        final JLabel aLabel =
                UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_STATISTIC_POSITION_IN_LIST_LABEL +
                        " ", LocaleConstants.TUTOR_STATISTIC_POSITION_IN_LIST_TOOL_TIP);
        return getGenericStatisticTextFieldPanel(aLabel,
            aPositionInListTextField,
            TEN - FOUR,
            LocaleConstants.TUTOR_STATISTIC_POSITION_IN_LIST_TOOL_TIP);
    }


    /**
     * Sets font, rows and columns, then hands the area to the shared panel builder, which disables
     * it for display only.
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


    public static JPanel getGenericStatisticTextFieldPanel(final JLabel aLabel,
            final JTextField aTextField,
            final int columns,
            final String aToolTip) {
        aTextField.setFont(NativeFontSupport.getDefaultFont());
        aTextField.setColumns(columns);
        return getGenericStatisticPanel(aLabel, aTextField, aToolTip);
    }


    /**
     * Every statistic field is disabled so the user cannot edit it and shown with statistics
     * colours and an etched border. The value sits on the east side of a BorderLayout panel with
     * its label on the west.
     */
    private static JPanel getGenericStatisticPanel(final JLabel aLabel,
            final JTextComponent aTextComponent,
            final String aToolTip) {
        UIUtilities.setDefaultDisabledTextColors(aTextComponent, true);
        UIUtilities.setDefaultStatisticsTextColors(aTextComponent);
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
     * Ticks are drawn every step with a major tick every 10 and the slider snaps to them, so it
     * only stops on whole values; the label below it is left to the caller to fill.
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
                LocaleConstants.SHARED_WORD_SLIDER_TOOL_TIP + "</font></html>");
        aWordSlider.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);
        aPanel.add("North", aWordSlider);
        aPanel.add("South", aWordSliderLabel);
        aPanel.setBorder(BorderFactory.createEtchedBorder());

        return aPanel;
    }


    /**
     * Reads the statistics database of the current wordlist through the singleton, so it follows
     * whichever list is loaded at the time of the call.
     */
    public StatisticsDatabase getLatestStatistics() {
        return StatisticsDatabase.getInstance(MelroTro.getInstance().getWordlist()
                .getDatabase());
    }


    /**
     * Maps the selected tab to its panel: lexicon, editor, word statistics and composer (index 4)
     * by index. Chat (5), messager (6), the tutor itself and no selection (-1) all fall through to
     * the tutor panel.
     */
    private CommonPanelClient getSelectedPanel() {
        final int anIndex = gJTabbedPane.getSelectedIndex();
        if (anIndex == PANE_LEXICON) {
            return FSLexiconPanel.getInstance();
        }
        else if (anIndex == PANE_EDITOR) {
            return FSEditorPanel.getInstance();
        }
        else if (anIndex == WORD_STATISTICS_PANE) {
            return FSWordStatisticsPanel.getInstance();
        }
        else if (anIndex == FIVE - 1) {
            return FSComposerPanel.getInstance();
        }
        else {
            return FSTutorPanel.getInstance();
        }
    }


    /**
     * Index 5 is the chat tab only in the client layout.
     */
    public boolean isChatPanelSelect() {
        return (gJTabbedPane.getSelectedIndex() == FIVE);
    }


    /**
     * Returns false only while the lexicon tab is selected, and true for every other tab.
     */
    public boolean includeExistingCopyText() {
        boolean returnValue = true;
        final int anIndex = gJTabbedPane.getSelectedIndex();
        if (anIndex == PANE_LEXICON) {
            returnValue = false;
        }
        return returnValue;
    }


    /**
     * getForeignText returns the foreign text of the selected panel.
     *
     * @return the selected panel's foreign text (String)
     */
    public String getForeignText() {
        return getSelectedPanel().getForeignText();
    }


    /**
     * Only the lexicon, editor, word-statistics and composer tabs take the text; with the tutor,
     * chat or messager selected the call does nothing.
     */
    public void setForeignText(final String string) {
        final int anIndex = gJTabbedPane.getSelectedIndex();
        if (anIndex == PANE_LEXICON) {
            FSLexiconPanel.getInstance().setForeignText(string);
        }
        if (anIndex == PANE_EDITOR) {
            FSEditorPanel.getInstance().setForeignText(string);
        }
        if (anIndex == WORD_STATISTICS_PANE) {
            FSWordStatisticsPanel.getInstance().setForeignText(string);
        }
        if (anIndex == FIVE - 1) {
            FSComposerPanel.getInstance().setForeignText(string);
        }
    }


    /**
     * Called back by the update thread. It needs gUpdatesThread to still be set; after a success
     * the reference is cleared, so a second report would find it null.
     */
    public void updateComplete() {
        final boolean success = gUpdatesThread.getSuccessfulCheckOrDownload();
        if (success) {
            UpdatesWindow.successfulAutoDownloadOrCheck(gUpdatesThread, this);
            gUpdatesThread = null;
        }
        else {
            handleUpdateFailure();
        }
    }


    /**
     * If already connected, the user is sent to update their settings. If not connected but the
     * preferences allow connecting, the check is retried at once through runBody on the calling
     * thread. Otherwise the user is asked first, and the check is retried only if they agree.
     */
    private void handleUpdateFailure() {
        // update thread failed so ascertain whether to kick off a retry which would initialise
        // connection if necessary
        if (UpdatesThread.isConnected()) {
            UpdatesWindow.updateYourSettings(gUpdatesThread, this);
        }
        else if (Preferences.getInstance().getOkToConnect()) {
            gUpdatesThread.runBody();
        }
        else {
            if (UpdatesWindow.okToConnectModalMessage(this)) {
                gUpdatesThread.runBody();
            }
        }
    }


    /**
     * Progress is only logged; no progress bar is updated.
     */
    public void monitorProgress(final double percent) {
        ModelUtilities.logger(THREE, "monitorProgress = " + percent);
    }
}
