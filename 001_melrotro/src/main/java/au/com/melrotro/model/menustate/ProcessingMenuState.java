/*
 * Builds one shared menu state that switches off almost every menu item, the note buttons and the
 * non-blank panels, and turns the wait cursor on. Each enable method forwards a fixed boolean to
 * the method of the same name on the object returned by the inherited getFsMenu(). The state
 * decides the value and that object applies it. enableWaitCursor is the one call here that passes
 * true; every other forwarding call passes false.
 */
package au.com.melrotro.model.menustate;

/**
 * Declared final with a private constructor, so getInstance() is the only way to get an object of
 * this class. The methods below give this state's fixed setting for each menu control.
 */
public final class ProcessingMenuState extends MenuState
{
    /**
     * Lazily created cache for the one instance, typed as MenuState so callers depend only on the
     * base type. It stays null until the first getInstance() call and is read and written only
     * inside that synchronized method.
     */
    private static MenuState _instance;

    /**
     * Private so that no code outside the class can make a second instance; it only runs the
     * MenuState constructor.
     */
    private ProcessingMenuState()
    {
	super();
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and build two
     * objects. The first call creates the instance and every later call returns that same object.
     * The lock is taken on every call, even after the instance exists.
     */
    public static synchronized MenuState getInstance()
    {
	if (_instance == null)
	    _instance = new ProcessingMenuState();

	return _instance;
    }
    
    public void process()
    {

    }

    public void enableModifyWindow() {
	
    }

    public void enableNoteButtons() {
	// Passes false so the note buttons are off in this state. Like every forwarding method here,
	// it needs getFsMenu() to return a non-null object, or the call throws NullPointerException.
	getFsMenu().enableNoteButtons(false);
    }

    public void enableWaitCursor() {
	// The one setter in this class that passes true: while the controls are switched off, the busy
	// cursor is switched on, so the two settings move in opposite directions in this state.
	getFsMenu().enableWaitCursor(true);
    }

    public void enableAudioRecordWordlistMenuItem() {
	getFsMenu().enableAudioRecordWordlistMenuItem(false);
    }

    public void enableAudioTimeStretchMenuItem() {
	getFsMenu().enableAudioTimeStretchMenuItem(false);
    }
    
    public void enableEditClearMenuItem() {
	// Each edit item, from clear through select-all and start preferences, is switched off by its
	// own call rather than by one group switch. An edit item is covered only if a call here names
	// it.
	getFsMenu().enableEditClearMenuItem(false);
    }
    
    public void enableEditCutMenuItem() {
	getFsMenu().enableEditCutMenuItem(false);
    }
    
    public void enableEditCopyMenuItems() {
	getFsMenu().enableEditCopyMenuItems(false);
    }

    public void enableEditPasteMenuItems() {
	getFsMenu().enableEditPasteMenuItems(false);
    }

    public void enableEditPrefsMenuItem() {
	getFsMenu().enableEditPrefsMenuItem(false);
    }

    public void enableEditSelectAllMenuItem() {
	getFsMenu().enableEditSelectAllMenuItem(false);
    }

    public void enableEditStartPrefsMenuItem() {
	getFsMenu().enableEditStartPrefsMenuItem(false);
    }

    public void enableFileExportUnicodeMenuItem() {
	getFsMenu().enableFileExportUnicodeMenuItem(false);
    }

    public void enableFileNewMenuItem() {
	getFsMenu().enableFileNewMenuItem(false);
    }

    public void enableFileOpenMenuItem() {
	getFsMenu().enableFileOpenMenuItem(false);
    }

    /**
     * Quit goes off with the other file items, so in this state the menu gives no way to exit.
     */
    public void enableFileQuitMenuItem() {
	getFsMenu().enableFileQuitMenuItem(false);
    }

    public void enableFileSaveAsMenuItem() {
	getFsMenu().enableFileSaveAsMenuItem(false);
    }

    public void enableFileSaveAsTwoPointExListMenuItem() {
	getFsMenu().enableFileSaveAsTwoPointExListMenuItem(false);
    }

    public void enableFileSaveMenuItem() {
	getFsMenu().enableFileSaveMenuItem(false);
    }

    public void enableFileSavePrefsMenuItem() {
	getFsMenu().enableFileSavePrefsMenuItem(false);
    }

    /**
     * Every graph item, in both its number and percentage forms, gets false, so no statistics
     * graph can be opened from the menu while this state holds.
     */
    public void enableGraphHistoryStatisticsMenuItem() {
	getFsMenu().enableGraphHistoryStatisticsMenuItem(false);
    }

    public void enableGraphInCurrentSessionMenuItem() {
	getFsMenu().enableGraphInCurrentSessionMenuItem(false);
    }

    public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem() {
	getFsMenu().enableGraphInCurrentSessionVersusHistoryNumberMenuItem(false);
    }

    public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem() {
	getFsMenu().enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(false);
    }

    public void enableGraphInEachDifficultyNumberMenuItem() {
	getFsMenu().enableGraphInEachDifficultyNumberMenuItem(false);
    }

    public void enableGraphInEachDifficultyPercentageMenuItem() {
	getFsMenu().enableGraphInEachDifficultyPercentageMenuItem(false);
    }

    public void enableGraphInEachFrequencyNumberMenuItem() {
	getFsMenu().enableGraphInEachFrequencyNumberMenuItem(false);
    }

    public void enableGraphInEachFrequencyPercentageMenuItem() {
	getFsMenu().enableGraphInEachFrequencyPercentageMenuItem(false);
    }

    public void enableGraphInEachGenderNumberMenuItem() {
	getFsMenu().enableGraphInEachGenderNumberMenuItem(false);
    }

    public void enableGraphInEachGenderPercentageMenuItem() {
	getFsMenu().enableGraphInEachGenderPercentageMenuItem(false);
    }

    public void enableGraphInEachNumberNumberMenuItem() {
	getFsMenu().enableGraphInEachNumberNumberMenuItem(false);
    }

    public void enableGraphInEachNumberPercentageMenuItem() {
	getFsMenu().enableGraphInEachNumberPercentageMenuItem(false);
    }

    public void enableGraphInEachWordTypeNumberMenuItem() {
	getFsMenu().enableGraphInEachWordTypeNumberMenuItem(false);
    }

    public void enableGraphInEachWordTypePercentageMenuItem() {
	getFsMenu().enableGraphInEachWordTypePercentageMenuItem(false);
    }

    public void enableGraphSessionStatisticsMenuItem() {
	getFsMenu().enableGraphSessionStatisticsMenuItem(false);
    }

    /**
     * The help items are off too, including about and the tutorials, so even read-only actions are
     * blocked in this state.
     */
    public void enableHelpAboutMenuItem() {
	getFsMenu().enableHelpAboutMenuItem(false);
    }

    public void enableHelpDetailedMenuItem() {
	getFsMenu().enableHelpDetailedMenuItem(false);
    }

    public void enableHelpHomePageMenuItem() {
	getFsMenu().enableHelpHomePageMenuItem(false);
    }

    public void enableHelpJavaVersionMenuItem() {
	getFsMenu().enableHelpJavaVersionMenuItem(false);
    }

    public void enableHelpTutorialEnglishHtmlMenuItem() {
	getFsMenu().enableHelpTutorialEnglishHtmlMenuItem(false);
    }

    public void enableHelpTutorialEnglishPdfMenuItem() {
	getFsMenu().enableHelpTutorialEnglishPdfMenuItem(false);
    }

    public void enableHelpTutorialSpanishMenuItem() {
	getFsMenu().enableHelpTutorialSpanishMenuItem(false);
    }

    /**
     * Each internet link item gets its own call with false; none is left on as an exception.
     */
    public void enableInternetUlpanMenuItem() {
	getFsMenu().enableInternetUlpanMenuItem(false);
    }

    public void enableInternetHumanTutor1MenuItem() {
	getFsMenu().enableInternetHumanTutor1MenuItem(false);
    }

    public void enableInternetHumanTutor2MenuItem() {
	getFsMenu().enableInternetHumanTutor2MenuItem(false);
    }

    public void enableInternetDictionaryMenuItem() {
	getFsMenu().enableInternetDictionaryMenuItem(false);
    }

    public void enableInternetEasyHebrewAudioMenuItem() {
	getFsMenu().enableInternetEasyHebrewAudioMenuItem(false);
    }

    public void enableInternetEasyHebrewTextMenuItem() {
	getFsMenu().enableInternetEasyHebrewTextMenuItem(false);
    }

    public void enableInternetEctacoMenuItem() {
	getFsMenu().enableInternetEctacoMenuItem(false);
    }

    public void enableInternetFeaturedSite1MenuItem() {
	getFsMenu().enableInternetFeaturedSite1MenuItem(false);
    }

    public void enableInternetInterlinearTextMenuItem() {
	getFsMenu().enableInternetInterlinearTextMenuItem(false);
    }

    public void enableInternetMovieMenuItem() {
	getFsMenu().enableInternetMovieMenuItem(false);
    }

    public void enableInternetRegularHebrewAudioMenuItem() {
	getFsMenu().enableInternetRegularHebrewAudioMenuItem(false);
    }

    public void enableInternetRegularHebrewVideoMenuItem() {
	getFsMenu().enableInternetRegularHebrewVideoMenuItem(false);
    }

    public void enableInternetTranslationMenuItem() {
	getFsMenu().enableInternetTranslationMenuItem(false);
    }

    public void enableInternetWikiMenuItem() {
	getFsMenu().enableInternetWikiMenuItem(false);
    }

    /**
     * The import, export and mini-flash items in the same family are all switched off alike.
     */
    public void enablePalmPilotExportMenuItem() {
	getFsMenu().enablePalmPilotExportMenuItem(false);
    }

    public void enablePalmPilotImportMenuItem() {
	getFsMenu().enablePalmPilotImportMenuItem(false);
    }

    public void enablePalmPilotMiniFlashMenuItem() {
	getFsMenu().enablePalmPilotMiniFlashMenuItem(false);
    }

    /**
     * Both tool-tip items, on and off, are switched off together, so the current tool-tip setting
     * cannot be changed either way.
     */
    public void enableToolTipsOffMenuItem() {
	getFsMenu().enableToolTipsOffMenuItem(false);
    }

    public void enableToolTipsOnMenuItem() {
	getFsMenu().enableToolTipsOnMenuItem(false);
    }

    /**
     * The utility items that follow, such as import, combine, duplicate check and statistics
     * transfer, all receive false, each through its own call.
     */
    public void enableUtilityCheckJavaSupportMenuItem() {
	getFsMenu().enableUtilityCheckJavaSupportMenuItem(false);
    }

    public void enableUtilityCombineWordlistMenuItem() {
	getFsMenu().enableUtilityCombineWordlistMenuItem(false);
    }

    public void enableUtilityBenchmarkWordlistMenuItem() {
	getFsMenu().enableUtilityBenchmarkWordlistMenuItem(false);
    }

    public void enableUtilityDefaultDifficultyMenuItem() {
	getFsMenu().enableUtilityDefaultDifficultyMenuItem(false);
    }

    public void enableUtilityDuplicateWordCheckMenuItem() {
	getFsMenu().enableUtilityDuplicateWordCheckMenuItem(false);
    }

    public void enableUtilityImportWordlistMenuItem() {
	getFsMenu().enableUtilityImportWordlistMenuItem(false);
    }

    public void enableUtilityMoveLanguageMenuItem() {
	getFsMenu().enableUtilityMoveLanguageMenuItem(false);
    }

    public void enableUtilityNewVersionCheckMenuItem() {
	getFsMenu().enableUtilityNewVersionCheckMenuItem(false);
    }

    public void enableUtilityRemoveNotesMenuItem() {
	getFsMenu().enableUtilityRemoveNotesMenuItem(false);
    }

    public void enableUtilityRemoveStatisticsMenuItem() {
	getFsMenu().enableUtilityRemoveStatisticsMenuItem(false);
    }

    public void enableUtilityTransferStatisticsMenuItem() {
	getFsMenu().enableUtilityTransferStatisticsMenuItem(false);
    }

    public void enableUtilityWordlistFromFileMenuItem() {
	getFsMenu().enableUtilityWordlistFromFileMenuItem(false);
    }

    public void enableUtilityGroupWordsInWordlistMenuItem() {
	getFsMenu().enableUtilityGroupWordsInWordlistMenuItem(false);
    }

    /**
     * Turns off the non-blank panels as well as the menu items, so this state also reaches the
     * panels that the same object controls.
     */
    public void enableNonBlankPanels() {
	getFsMenu().enableNonBlankPanels(false);
    }
}
