/*
 * Declares the operations that a window owning the menu exposes so that menu-state objects can
 * drive it. MenuState keeps a single static reference to an implementation, set through setFsMenu.
 * That reference must be set before any transition such as process or loadedWordlist is called,
 * because each transition dereferences it. Each transition except previous reads the current state
 * through getMenuState, then passes a singleton state to setAndApplyMenuState. The boolean enable
 * methods share their names with the no-argument abstract enable methods of MenuState, which
 * runAll finds by reflection through the enable prefix.
 */
package au.com.melrotro.model.menustate;

public interface MenuEnablingInterface
{
    /**
     * Every transition in MenuState ends here with a singleton state; for example,
     * modifiedWordlist passes ExistingModifiedMenuState.getInstance(). Before each call except
     * previous, MenuState.setPrevious reads getMenuState, so whatever it returns at that moment is
     * the state that previous() later restores.
     */
    public void setAndApplyMenuState(MenuState state);

    /**
     * Read by MenuState.setPrevious. A result whose class equals that of the ProcessingMenuState
     * singleton is not recorded, so calling process twice in a row still leaves the pre-processing
     * state as the one to return to. A null result would make setPrevious throw when it calls
     * getClass.
     */
    public MenuState getMenuState();

    /**
     * Unlike most members here, this method and the next two do not name a menu item. Each still
     * has a same-named no-argument counterpart in MenuState, so runAll on a concrete state covers
     * them along with the menu items.
     */
    public void enableModifyWindow(boolean value);

    public void enableNoteButtons(boolean value);

    public void enableWaitCursor(boolean value);

    public void enableAudioRecordWordlistMenuItem(boolean value);

    public void enableAudioTimeStretchMenuItem(boolean value);

    public void enableEditClearMenuItem(boolean value);

    public void enableEditCutMenuItem(boolean value);

    public void enableEditCopyMenuItems(boolean value);

    public void enableEditPasteMenuItems(boolean value);

    public void enableEditPrefsMenuItem(boolean value);

    public void enableEditSelectAllMenuItem(boolean value);

    public void enableEditStartPrefsMenuItem(boolean value);

    public void enableFileExportUnicodeMenuItem(boolean value);

    public void enableFileNewMenuItem(boolean value);

    public void enableFileOpenMenuItem(boolean value);

    public void enableFileQuitMenuItem(boolean value);

    public void enableFileSaveAsMenuItem(boolean value);

    public void enableFileSaveAsTwoPointExListMenuItem(boolean value);

    public void enableFileSaveMenuItem(boolean value);

    public void enableFileSavePrefsMenuItem(boolean value);

    public void enableGraphHistoryStatisticsMenuItem(boolean value);

    public void enableGraphInCurrentSessionMenuItem(boolean value);

    public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem(
            boolean value);

    public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(
            boolean value);

    public void enableGraphInEachDifficultyNumberMenuItem(boolean value);

    public void enableGraphInEachDifficultyPercentageMenuItem(boolean value);

    public void enableGraphInEachFrequencyNumberMenuItem(boolean value);

    public void enableGraphInEachFrequencyPercentageMenuItem(boolean value);

    public void enableGraphInEachGenderNumberMenuItem(boolean value);

    public void enableGraphInEachGenderPercentageMenuItem(boolean value);

    public void enableGraphInEachNumberNumberMenuItem(boolean value);

    public void enableGraphInEachNumberPercentageMenuItem(boolean value);

    public void enableGraphInEachWordTypeNumberMenuItem(boolean value);

    public void enableGraphInEachWordTypePercentageMenuItem(boolean value);

    public void enableGraphSessionStatisticsMenuItem(boolean value);

    public void enableHelpAboutMenuItem(boolean value);

    public void enableHelpDetailedMenuItem(boolean value);

    public void enableHelpHomePageMenuItem(boolean value);

    public void enableHelpJavaVersionMenuItem(boolean value);

    public void enableHelpTutorialEnglishHtmlMenuItem(boolean value);

    public void enableHelpTutorialEnglishPdfMenuItem(boolean value);

    public void enableHelpTutorialSpanishMenuItem(boolean value);

    public void enableInternetUlpanMenuItem(boolean value);

    public void enableInternetHumanTutor1MenuItem(boolean value);

    public void enableInternetHumanTutor2MenuItem(boolean value);

    public void enableInternetDictionaryMenuItem(boolean value);

    public void enableInternetEasyHebrewAudioMenuItem(boolean value);

    public void enableInternetEasyHebrewTextMenuItem(boolean value);

    public void enableInternetEctacoMenuItem(boolean value);

    public void enableInternetFeaturedSite1MenuItem(boolean value);

    public void enableInternetInterlinearTextMenuItem(boolean value);

    public void enableInternetMovieMenuItem(boolean value);

    public void enableInternetRegularHebrewAudioMenuItem(boolean value);

    public void enableInternetRegularHebrewVideoMenuItem(boolean value);

    public void enableInternetTranslationMenuItem(boolean value);

    public void enableInternetWikiMenuItem(boolean value);

    public void enablePalmPilotExportMenuItem(boolean value);

    public void enablePalmPilotImportMenuItem(boolean value);

    public void enablePalmPilotMiniFlashMenuItem(boolean value);

    public void enableToolTipsOffMenuItem(boolean value);

    public void enableToolTipsOnMenuItem(boolean value);

    public void enableUtilityCheckJavaSupportMenuItem(boolean value);

    public void enableUtilityCombineWordlistMenuItem(boolean value);

    public void enableUtilityBenchmarkWordlistMenuItem(boolean value);

    public void enableUtilityDefaultDifficultyMenuItem(boolean value);

    public void enableUtilityDuplicateWordCheckMenuItem(boolean value);

    public void enableUtilityImportWordlistMenuItem(boolean value);

    public void enableUtilityMoveLanguageMenuItem(boolean value);

    public void enableUtilityNewVersionCheckMenuItem(boolean value);

    public void enableUtilityRemoveNotesMenuItem(boolean value);

    public void enableUtilityRemoveStatisticsMenuItem(boolean value);

    public void enableUtilityTransferStatisticsMenuItem(boolean value);

    public void enableUtilityWordlistFromFileMenuItem(boolean value);

    public void enableUtilityGroupWordsInWordlistMenuItem(boolean value);

    /**
     * Last of the enable methods, matched by the abstract enableNonBlankPanels in MenuState.
     * runAll invokes every method a concrete state declares whose name starts with enable, passing
     * no arguments. Any such counterpart that takes parameters would therefore make runAll fail
     * with a RuntimeException wrapping the invocation error.
     */
    public void enableNonBlankPanels(boolean value);
}
