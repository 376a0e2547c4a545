/*
 * A menu state that sets the enabled flag of each menu item and panel control through the menu
 * object returned by getFsMenu(). Every enable method passes a fixed literal, so the resulting
 * menu is the same each time the state is applied. Editing, saving, export, graph and most
 * wordlist utility items are turned off. Program-level items such as new, open, quit, help,
 * internet links, tooltips, preferences and imports are left on. One shared instance is reached
 * through getInstance(). Calling modifiedWordlist moves the menu to NewMenuState.
 */
package au.com.melrotro.model.menustate;

public final class BlankMenuState extends MenuState
{
	/**
	 * Created lazily by getInstance and kept for the life of the class, so all callers share this
	 * one instance.
	 */
	private static MenuState gInstance = null;
	
	/**
	 * Synchronizing means two threads calling this at the same time for the first time cannot each
	 * create their own instance.
	 */
	public static synchronized MenuState getInstance()
	{
		if(gInstance == null)
		{
			gInstance = new BlankMenuState();
		}
        return gInstance;
	}	
	
	/**
	 * Private, so getInstance is the only way to obtain this state.
	 */
	private BlankMenuState()
	{
		super();
	}


	/**
	 * The modify window, note buttons, wait cursor and infinite progress indicator are all
	 * switched off in this state.
	 */
	public void enableModifyWindow()
	{
		getFsMenu().enableModifyWindow(false);
	}
	
	public void enableNoteButtons()
	{
		getFsMenu().enableNoteButtons(false);
	}
	
	public void enableWaitCursor()
	{
		getFsMenu().enableWaitCursor(false);
	}
	
	public void enableInfiniteProgress()
	{
		getFsMenu().enableInfiniteProgress(false);
	}

	/**
	 * Both audio menu items (record wordlist and time stretch) stay enabled here.
	 */
	public void enableAudioRecordWordlistMenuItem()
	{
		getFsMenu().enableAudioRecordWordlistMenuItem(true);
	}

	public void enableAudioTimeStretchMenuItem()
	{
		getFsMenu().enableAudioTimeStretchMenuItem(true);
	}

	/**
	 * Clear, cut and select-all are disabled, while copy, paste and preferences stay enabled.
	 */
	public void enableEditClearMenuItem()
	{
		getFsMenu().enableEditClearMenuItem(false);
	}

	public void enableEditCutMenuItem()
	{
		getFsMenu().enableEditCutMenuItem(false);
	}

	public void enableEditCopyMenuItems()
	{
		getFsMenu().enableEditCopyMenuItems(true);
	}

	public void enableEditPasteMenuItems()
	{
		getFsMenu().enableEditPasteMenuItems(true);
	}

	public void enableEditPrefsMenuItem()
	{
		getFsMenu().enableEditPrefsMenuItem(true);
	}

	public void enableEditSelectAllMenuItem()
	{
		getFsMenu().enableEditSelectAllMenuItem(false);
	}

	/**
	 * The start-preferences item is disabled, unlike the general preferences item above it.
	 */
	public void enableEditStartPrefsMenuItem()
	{
		getFsMenu().enableEditStartPrefsMenuItem(false);
	}

	/**
	 * All file items that write or export wordlist content are disabled: export Unicode, save as,
	 * save as two-point list and save. New, open, quit and save-preferences stay enabled.
	 */
	public void enableFileExportUnicodeMenuItem()
	{
		getFsMenu().enableFileExportUnicodeMenuItem(false);
	}

	public void enableFileNewMenuItem()
	{
		getFsMenu().enableFileNewMenuItem(true);
	}

	public void enableFileOpenMenuItem()
	{
		getFsMenu().enableFileOpenMenuItem(true);
	}

	public void enableFileQuitMenuItem()
	{
		getFsMenu().enableFileQuitMenuItem(true);
	}

	public void enableFileSaveAsMenuItem()
	{
		getFsMenu().enableFileSaveAsMenuItem(false);
	}

	public void enableFileSaveAsTwoPointExListMenuItem()
	{
		getFsMenu().enableFileSaveAsTwoPointExListMenuItem(false);
	}

	public void enableFileSaveMenuItem()
	{
		getFsMenu().enableFileSaveMenuItem(false);
	}

	/**
	 * Saving preferences stays available even though the other save items are off.
	 */
	public void enableFileSavePrefsMenuItem()
	{
		getFsMenu().enableFileSavePrefsMenuItem(true);
	}

	/**
	 * Every graph and statistics item from here through enableGraphSessionStatisticsMenuItem is
	 * disabled.
	 */
	public void enableGraphHistoryStatisticsMenuItem()
	{
		getFsMenu().enableGraphHistoryStatisticsMenuItem(false);
	}

	public void enableGraphInCurrentSessionMenuItem()
	{
		getFsMenu().enableGraphInCurrentSessionMenuItem(false);
	}
	
	public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem()
	{
		getFsMenu().enableGraphInCurrentSessionVersusHistoryNumberMenuItem(false);
	}

	public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem()
	{
		getFsMenu().enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(false);
	}

	public void enableGraphInEachDifficultyNumberMenuItem()
	{
		getFsMenu().enableGraphInEachDifficultyNumberMenuItem(false);
	}

	public void enableGraphInEachDifficultyPercentageMenuItem()
	{
		getFsMenu().enableGraphInEachDifficultyPercentageMenuItem(false);
	}

	public void enableGraphInEachFrequencyNumberMenuItem()
	{
		getFsMenu().enableGraphInEachFrequencyNumberMenuItem(false);
	}

	public void enableGraphInEachFrequencyPercentageMenuItem()
	{
		getFsMenu().enableGraphInEachFrequencyPercentageMenuItem(false);
	}

	public void enableGraphInEachGenderNumberMenuItem()
	{
		getFsMenu().enableGraphInEachGenderNumberMenuItem(false);
	}

	public void enableGraphInEachGenderPercentageMenuItem()
	{
		getFsMenu().enableGraphInEachGenderPercentageMenuItem(false);
	}

	public void enableGraphInEachNumberNumberMenuItem()
	{
		getFsMenu().enableGraphInEachNumberNumberMenuItem(false);
	}

	public void enableGraphInEachNumberPercentageMenuItem()
	{
		getFsMenu().enableGraphInEachNumberPercentageMenuItem(false);
	}
	
	public void enableGraphInEachWordTypeNumberMenuItem()
	{
		getFsMenu().enableGraphInEachWordTypeNumberMenuItem(false);
	}

	public void enableGraphInEachWordTypePercentageMenuItem()
	{
		getFsMenu().enableGraphInEachWordTypePercentageMenuItem(false);
	}

	public void enableGraphSessionStatisticsMenuItem()
	{
		getFsMenu().enableGraphSessionStatisticsMenuItem(false);
	}

	/**
	 * Every help item from here through the Spanish tutorial is enabled.
	 */
	public void enableHelpAboutMenuItem()
	{
		getFsMenu().enableHelpAboutMenuItem(true);
	}

	public void enableHelpDetailedMenuItem()
	{
		getFsMenu().enableHelpDetailedMenuItem(true);
	}

	public void enableHelpHomePageMenuItem()
	{
		getFsMenu().enableHelpHomePageMenuItem(true);
	}

	public void enableHelpJavaVersionMenuItem()
	{
		getFsMenu().enableHelpJavaVersionMenuItem(true);
	}

	public void enableHelpTutorialEnglishHtmlMenuItem()
	{
		getFsMenu().enableHelpTutorialEnglishHtmlMenuItem(true);
	}
	
	public void enableHelpTutorialEnglishPdfMenuItem()
	{
		getFsMenu().enableHelpTutorialEnglishPdfMenuItem(true);
	}

	public void enableHelpTutorialSpanishMenuItem()
	{
		getFsMenu().enableHelpTutorialSpanishMenuItem(true);
	}

	/**
	 * Every internet link item from here through the wiki item is enabled.
	 */
	public void enableInternetUlpanMenuItem()
	{
		getFsMenu().enableInternetUlpanMenuItem(true);
	}

	public void enableInternetHumanTutor1MenuItem()
	{
		getFsMenu().enableInternetHumanTutor1MenuItem(true);
	}

	public void enableInternetHumanTutor2MenuItem()
	{
		getFsMenu().enableInternetHumanTutor2MenuItem(true);
	}

	public void enableInternetDictionaryMenuItem()
	{
		getFsMenu().enableInternetDictionaryMenuItem(true);
	}

	public void enableInternetEasyHebrewAudioMenuItem()
	{
		getFsMenu().enableInternetEasyHebrewAudioMenuItem(true);
	}

	public void enableInternetEasyHebrewTextMenuItem()
	{
		getFsMenu().enableInternetEasyHebrewTextMenuItem(true);
	}

	public void enableInternetEctacoMenuItem()
	{
		getFsMenu().enableInternetEctacoMenuItem(true);
	}

	public void enableInternetFeaturedSite1MenuItem()
	{
		getFsMenu().enableInternetFeaturedSite1MenuItem(true);
	}

	public void enableInternetInterlinearTextMenuItem()
	{
		getFsMenu().enableInternetInterlinearTextMenuItem(true);
	}

	public void enableInternetMovieMenuItem()
	{
		getFsMenu().enableInternetMovieMenuItem(true);
	}

	public void enableInternetRegularHebrewAudioMenuItem()
	{
		getFsMenu().enableInternetRegularHebrewAudioMenuItem(true);
	}

	public void enableInternetRegularHebrewVideoMenuItem()
	{
		getFsMenu().enableInternetRegularHebrewVideoMenuItem(true);
	}
	
	public void enableInternetTranslationMenuItem()
	{
		getFsMenu().enableInternetTranslationMenuItem(true);
	}

	public void enableInternetWikiMenuItem()
	{
		getFsMenu().enableInternetWikiMenuItem(true);
	}
	

	/**
	 * The mobile item is enabled.
	 */
	public void enableMelroTroMobileMenuItem()
	{
		getFsMenu().enableMelroTroMobileMenuItem(true);
	}
	
	/**
	 * Export is disabled, while import and MiniFlash stay enabled.
	 */
	public void enablePalmPilotExportMenuItem()
	{
		getFsMenu().enablePalmPilotExportMenuItem(false);
	}

	public void enablePalmPilotImportMenuItem()
	{
		getFsMenu().enablePalmPilotImportMenuItem(true);
	}

	public void enablePalmPilotMiniFlashMenuItem()
	{
		getFsMenu().enablePalmPilotMiniFlashMenuItem(true);
	}

	/**
	 * Both the tooltips-off and tooltips-on items are enabled, so the user can choose either.
	 */
	public void enableToolTipsOffMenuItem()
	{
		getFsMenu().enableToolTipsOffMenuItem(true);
	}

	public void enableToolTipsOnMenuItem()
	{
		getFsMenu().enableToolTipsOnMenuItem(true);
	}

	/**
	 * The utility items are split. Check Java support, combine, benchmark, import, new-version
	 * check, transfer statistics and wordlist-from-file are enabled. Default difficulty, duplicate
	 * check, move language, remove notes, remove statistics and group words are disabled.
	 */
	public void enableUtilityCheckJavaSupportMenuItem()
	{
		getFsMenu().enableUtilityCheckJavaSupportMenuItem(true);
	}

	public void enableUtilityCombineWordlistMenuItem()
	{
		getFsMenu().enableUtilityCombineWordlistMenuItem(true);
	}

	public void enableUtilityBenchmarkWordlistMenuItem()
	{
		getFsMenu().enableUtilityBenchmarkWordlistMenuItem(true);
	}

	public void enableUtilityDefaultDifficultyMenuItem()
	{
		getFsMenu().enableUtilityDefaultDifficultyMenuItem(false);
	}

	public void enableUtilityDuplicateWordCheckMenuItem()
	{
		getFsMenu().enableUtilityDuplicateWordCheckMenuItem(false);
	}

	public void enableUtilityImportWordlistMenuItem()
	{
		getFsMenu().enableUtilityImportWordlistMenuItem(true);
	}

	public void enableUtilityMoveLanguageMenuItem()
	{
		getFsMenu().enableUtilityMoveLanguageMenuItem(false);
	}

	public void enableUtilityNewVersionCheckMenuItem()
	{
		getFsMenu().enableUtilityNewVersionCheckMenuItem(true);
	}

	public void enableUtilityRemoveNotesMenuItem()
	{
		getFsMenu().enableUtilityRemoveNotesMenuItem(false);
	}

	public void enableUtilityRemoveStatisticsMenuItem()
	{
		getFsMenu().enableUtilityRemoveStatisticsMenuItem(false);
	}

	public void enableUtilityTransferStatisticsMenuItem()
	{
		getFsMenu().enableUtilityTransferStatisticsMenuItem(true);
	}

	public void enableUtilityWordlistFromFileMenuItem()
	{
		getFsMenu().enableUtilityWordlistFromFileMenuItem(true);
	}

	public void enableUtilityGroupWordsInWordlistMenuItem()
	{
		getFsMenu().enableUtilityGroupWordsInWordlistMenuItem(false);
	}

	/**
	 * Passing false here turns off the panels that are used outside this state.
	 */
	public void enableNonBlankPanels()
	{
		getFsMenu().enableNonBlankPanels(false);
	}
	
	/**
	 * A change to the wordlist moves the menu to the NewMenuState singleton. setAndApplyMenuState
	 * is passed that state, so the menu takes on its flags in place of these.
	 */
	public void modifiedWordlist()
	{
		getFsMenu().setAndApplyMenuState(NewMenuState.getInstance());
	}

}
