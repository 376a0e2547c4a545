/*
 * Holds one shared menu state that sets which items, buttons and panels are switched on. Each
 * enable method passes a fixed true or false to the same-named method on the object that the
 * inherited getFsMenu() returns. getInstance() creates the single instance on first call and
 * returns that same object on every later call. The wordlist saved and loaded events both go to
 * the inherited noNeedToChangeMessage() instead of moving to another state.
 */
package au.com.melrotro.model.menustate;

/**
 * Final and with a private constructor, so the one object made in getInstance() is the only
 * instance there can be.
 */
public final class ExistingNotModifiedMenuState extends MenuState
{
   /**
    * Stays null until the first getInstance() call and then always holds the same instance, which
    * all callers share.
    */
   private static MenuState gInstance = null;
   
   /**
    * Synchronized on the class so that two threads calling at once cannot both see null and each
    * build a separate instance.
    */
   public synchronized static MenuState getInstance()
   {
      if (gInstance == null)
         gInstance = new ExistingNotModifiedMenuState();
      
      return gInstance;
   }
   
   /**
    * Private so the only way to get this state is through getInstance().
    */
   private ExistingNotModifiedMenuState()
   {
      super();
   }
   
   /**
    * The modify window is one of seven targets this state turns off. The others are the wait
    * cursor, infinite progress, Edit Clear, Edit Cut, Edit Select All and File Save. Every other
    * enable method here passes true.
    */
   public void enableModifyWindow()
   {
      getFsMenu().enableModifyWindow(false);
   }
   
   /**
    * Note buttons stay usable in this state, unlike the modify window above.
    */
   public void enableNoteButtons()
   {
      getFsMenu().enableNoteButtons(true);
   }

   /**
    * Both busy indicators, this cursor and the infinite progress below, are turned off, so the
    * user sees no wait feedback while this state is set.
    */
   public void enableWaitCursor()
   {
      getFsMenu().enableWaitCursor(false);
   }
   
   public void enableInfiniteProgress()
   {
      getFsMenu().enableInfiniteProgress(false);
   }
   
   public void enableAudioRecordWordlistMenuItem()
   {
      getFsMenu().enableAudioRecordWordlistMenuItem(true);
   }
   public void enableAudioTimeStretchMenuItem()
   {
      getFsMenu().enableAudioTimeStretchMenuItem(true);
   }
   /**
    * Within the Edit menu, Clear, Cut and Select All get false, while Copy, Paste and both
    * preference items get true.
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
   public void enableEditStartPrefsMenuItem()
   {
      getFsMenu().enableEditStartPrefsMenuItem(true);
   }
   public void enableFileExportUnicodeMenuItem()
   {
      getFsMenu().enableFileExportUnicodeMenuItem(true);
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
      getFsMenu().enableFileSaveAsMenuItem(true);
   }
   public void enableFileSaveAsTwoPointExListMenuItem()
   {
      getFsMenu().enableFileSaveAsTwoPointExListMenuItem(true);
   }
   /**
    * Save is the only File item given false. Save As, the two-point list Save As, Export Unicode,
    * New, Open, Quit and Save Prefs all stay enabled.
    */
   public void enableFileSaveMenuItem()
   {
      getFsMenu().enableFileSaveMenuItem(false);
   }
   public void enableFileSavePrefsMenuItem()
   {
      getFsMenu().enableFileSavePrefsMenuItem(true);
   }
   /**
    * Every Graph item, from the statistics entries through the per-difficulty, frequency, gender,
    * number and word-type breakdowns, is passed true.
    */
   public void enableGraphHistoryStatisticsMenuItem()
   {
      getFsMenu().enableGraphHistoryStatisticsMenuItem(true);
   }
   public void enableGraphInCurrentSessionMenuItem()
   {
      getFsMenu().enableGraphInCurrentSessionMenuItem(true);
   }
   public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem()
   {
      getFsMenu().enableGraphInCurrentSessionVersusHistoryNumberMenuItem(true);
   }
   public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem()
   {
      getFsMenu().enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(true);
   }
   public void enableGraphInEachDifficultyNumberMenuItem()
   {
      getFsMenu().enableGraphInEachDifficultyNumberMenuItem(true);
   }
   public void enableGraphInEachDifficultyPercentageMenuItem()
   {
      getFsMenu().enableGraphInEachDifficultyPercentageMenuItem(true);
   }
   public void enableGraphInEachFrequencyNumberMenuItem()
   {
      getFsMenu().enableGraphInEachFrequencyNumberMenuItem(true);
   }
   public void enableGraphInEachFrequencyPercentageMenuItem()
   {
      getFsMenu().enableGraphInEachFrequencyPercentageMenuItem(true);
   }
   public void enableGraphInEachGenderNumberMenuItem()
   {
      getFsMenu().enableGraphInEachGenderNumberMenuItem(true);
   }
   public void enableGraphInEachGenderPercentageMenuItem()
   {
      getFsMenu().enableGraphInEachGenderPercentageMenuItem(true);
   }
   public void enableGraphInEachNumberNumberMenuItem()
   {
      getFsMenu().enableGraphInEachNumberNumberMenuItem(true);
   }
   public void enableGraphInEachNumberPercentageMenuItem()
   {
      getFsMenu().enableGraphInEachNumberPercentageMenuItem(true);
   }
   public void enableGraphInEachWordTypeNumberMenuItem()
   {
      getFsMenu().enableGraphInEachWordTypeNumberMenuItem(true);
   }
   public void enableGraphInEachWordTypePercentageMenuItem()
   {
      getFsMenu().enableGraphInEachWordTypePercentageMenuItem(true);
   }
   public void enableGraphSessionStatisticsMenuItem()
   {
      getFsMenu().enableGraphSessionStatisticsMenuItem(true);
   }
   /**
    * All Help items, including both English tutorial forms and the Spanish one, are passed true.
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
    * Every Internet item from here down to the wiki entry is passed true, with no exceptions in
    * this state.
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
   public void enableMelroTroMobileMenuItem()
   {
      getFsMenu().enableMelroTroMobileMenuItem(true);
   }
   /**
    * All three Palm Pilot items, for export, import and the flash entry, are enabled.
    */
   public void enablePalmPilotExportMenuItem()
   {
      getFsMenu().enablePalmPilotExportMenuItem(true);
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
    * Tool tips Off and On both receive true here. This state does not choose between them; any
    * choice is left to the object that getFsMenu() returns.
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
    * Every Utility item from here through the word-grouping entry is passed true.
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
      getFsMenu().enableUtilityDefaultDifficultyMenuItem(true);
   }
   public void enableUtilityDuplicateWordCheckMenuItem()
   {
      getFsMenu().enableUtilityDuplicateWordCheckMenuItem(true);
   }
   public void enableUtilityImportWordlistMenuItem()
   {
      getFsMenu().enableUtilityImportWordlistMenuItem(true);
   }
   public void enableUtilityMoveLanguageMenuItem()
   {
      getFsMenu().enableUtilityMoveLanguageMenuItem(true);
   }
   public void enableUtilityNewVersionCheckMenuItem()
   {
      getFsMenu().enableUtilityNewVersionCheckMenuItem(true);
   }
   public void enableUtilityRemoveNotesMenuItem()
   {
      getFsMenu().enableUtilityRemoveNotesMenuItem(true);
   }
   public void enableUtilityRemoveStatisticsMenuItem()
   {
      getFsMenu().enableUtilityRemoveStatisticsMenuItem(true);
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
      getFsMenu().enableUtilityGroupWordsInWordlistMenuItem(true);
   }
   /**
    * Non-blank panels are turned on, matching the note buttons being enabled above.
    */
   public void enableNonBlankPanels()
   {
      getFsMenu().enableNonBlankPanels(true);
   }

   /**
    * A save in this state does not switch to another state here; it only calls the inherited
    * noNeedToChangeMessage().
    */
   public void savedWordlist()
   {
      noNeedToChangeMessage();
   }
   
   /**
    * Loading a wordlist is handled the same way as saving: the same inherited call, and no state
    * change in this class.
    */
   public void loadedWordlist()
   {
      noNeedToChangeMessage();
   }
}
