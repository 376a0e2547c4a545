/*
 * Declares the operations through which menu states drive the user interface: one call to install
 * a state, one to read the current state, and one boolean switch for each window, button, cursor,
 * progress indicator, menu item and panel group. MenuState keeps an implementation in a static
 * field set by setFsMenu and calls only setAndApplyMenuState and getMenuState directly. Every
 * enable method here has a same-named, no-argument abstract counterpart in MenuState, so adding a
 * switch here normally means adding its mirror there too.
 */
package au.com.melrotro.model.menustate;

public interface MenuEnablingInterface {
	
	/**
	 * MenuState calls this on every transition, passing either a state singleton such as
	 * ProcessingMenuState.getInstance() or the state it recorded as previous. The next transition
	 * records whatever getMenuState returns, so the state given here is what must be reported
	 * afterwards for previous() to come back to it.
	 */
	public void setAndApplyMenuState(MenuState aState);
	
	/**
	 * Treated as the current state: MenuState records it as previous before each switch and uses
	 * it to seed the previous state on first use. MenuState calls getClass() on the result, so it
	 * must not be null once MenuState is in use.
	 */
	public MenuState getMenuState();
	
	/**
	 * Each enable method takes the new setting as its only argument and returns nothing, so a
	 * state cannot read a control's current setting back through this interface.
	 */
	public void enableModifyWindow(boolean enabled);
	
	public void enableNoteButtons(boolean enabled);
	
	/**
	 * The wait cursor and infinite progress switches sit beside the menu switches, so applying one
	 * state sets busy feedback together with which commands are available.
	 */
	public void enableWaitCursor(boolean enabled);
	
	public void enableInfiniteProgress(boolean enabled);
	
	public void enableAudioRecordWordlistMenuItem(boolean enabled);

	public void enableAudioTimeStretchMenuItem(boolean enabled);
	
	public void enableEditClearMenuItem(boolean enabled);
	
	public void enableEditCutMenuItem(boolean enabled);

	public void enableEditCopyMenuItems(boolean enabled);

	public void enableEditPasteMenuItems(boolean enabled);
	
	public void enableEditPrefsMenuItem(boolean enabled);

	public void enableEditSelectAllMenuItem(boolean enabled);

	public void enableEditStartPrefsMenuItem(boolean enabled);
	
	public void enableFileExportUnicodeMenuItem(boolean enabled);

	public void enableFileNewMenuItem(boolean enabled);

	public void enableFileOpenMenuItem(boolean enabled);
	
	public void enableFileQuitMenuItem(boolean enabled);

	public void enableFileSaveAsMenuItem(boolean enabled);

	public void enableFileSaveAsTwoPointExListMenuItem(boolean enabled);

	public void enableFileSaveMenuItem(boolean enabled);

	public void enableFileSavePrefsMenuItem(boolean enabled);
	
	/**
	 * The graph items come in Number and Percentage pairs for each breakdown, and each member of a
	 * pair has its own switch, so the two can be enabled independently.
	 */
	public void enableGraphHistoryStatisticsMenuItem(boolean enabled);

	public void enableGraphInCurrentSessionMenuItem(boolean enabled);

	public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem(boolean enabled);

    public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(boolean enabled);

    public void enableGraphInEachDifficultyNumberMenuItem(boolean enabled);

    public void enableGraphInEachDifficultyPercentageMenuItem(boolean enabled);

    public void enableGraphInEachFrequencyNumberMenuItem(boolean enabled);

    public void enableGraphInEachFrequencyPercentageMenuItem(boolean enabled);

    public void enableGraphInEachGenderNumberMenuItem(boolean enabled);

    public void enableGraphInEachGenderPercentageMenuItem(boolean enabled);

    public void enableGraphInEachNumberNumberMenuItem(boolean enabled);

    public void enableGraphInEachNumberPercentageMenuItem(boolean enabled);

    public void enableGraphInEachWordTypeNumberMenuItem(boolean enabled);

    public void enableGraphInEachWordTypePercentageMenuItem(boolean enabled);

    public void enableGraphSessionStatisticsMenuItem(boolean enabled);
	
	public void enableHelpAboutMenuItem(boolean enabled);

	public void enableHelpDetailedMenuItem(boolean enabled);

	public void enableHelpHomePageMenuItem(boolean enabled);

	public void enableHelpJavaVersionMenuItem(boolean enabled);

	public void enableHelpTutorialEnglishHtmlMenuItem(boolean enabled);

	public void enableHelpTutorialEnglishPdfMenuItem(boolean enabled);

	public void enableHelpTutorialSpanishMenuItem(boolean enabled);
	
	/**
	 * Each internet item has a separate switch, and MenuState mirrors every one with an abstract
	 * method, so each concrete state has to decide all of them.
	 */
	public void enableInternetUlpanMenuItem(boolean enabled);

	public void enableInternetHumanTutor1MenuItem(boolean enabled);

	public void enableInternetHumanTutor2MenuItem(boolean enabled);

	public void enableInternetDictionaryMenuItem(boolean enabled);

	public void enableInternetEasyHebrewAudioMenuItem(boolean enabled);

	public void enableInternetEasyHebrewTextMenuItem(boolean enabled);

	public void enableInternetEctacoMenuItem(boolean enabled);

	public void enableInternetFeaturedSite1MenuItem(boolean enabled);

	public void enableInternetInterlinearTextMenuItem(boolean enabled);

	public void enableInternetMovieMenuItem(boolean enabled);

	public void enableInternetRegularHebrewAudioMenuItem(boolean enabled);

	public void enableInternetRegularHebrewVideoMenuItem(boolean enabled);

	public void enableInternetTranslationMenuItem(boolean enabled);

	public void enableInternetWikiMenuItem(boolean enabled);
	
	public void enableMelroTroMobileMenuItem(boolean enabled);
	
	public void enablePalmPilotExportMenuItem(boolean enabled);

	public void enablePalmPilotImportMenuItem(boolean enabled);

	public void enablePalmPilotMiniFlashMenuItem(boolean enabled);
	
	public void enableToolTipsOffMenuItem(boolean enabled);

	public void enableToolTipsOnMenuItem(boolean enabled);

	public void enableUtilityCheckJavaSupportMenuItem(boolean enabled);

	public void enableUtilityCombineWordlistMenuItem(boolean enabled);

	public void enableUtilityBenchmarkWordlistMenuItem(boolean enabled);

	public void enableUtilityDefaultDifficultyMenuItem(boolean enabled);

	public void enableUtilityDuplicateWordCheckMenuItem(boolean enabled);

	public void enableUtilityImportWordlistMenuItem(boolean enabled);

	public void enableUtilityMoveLanguageMenuItem(boolean enabled);

	public void enableUtilityNewVersionCheckMenuItem(boolean enabled);

	public void enableUtilityRemoveNotesMenuItem(boolean enabled);

	public void enableUtilityRemoveStatisticsMenuItem(boolean enabled);

	public void enableUtilityTransferStatisticsMenuItem(boolean enabled);

	public void enableUtilityWordlistFromFileMenuItem(boolean enabled);

	public void enableUtilityGroupWordsInWordlistMenuItem(boolean enabled);
    
	/**
	 * Because runAll in MenuState picks methods by the enable prefix, a new switch mirrored there
	 * as an enable method is invoked along with the others when a state runs all its methods.
	 */
	public void enableNonBlankPanels(boolean enabled);

}
