/*
 * Sets which menu items, buttons and panels are on or off while a new wordlist is being started.
 * Each overridden enable method passes a fixed boolean to the object returned by the inherited
 * getFsMenu(), so this state holds no flags of its own. Seven calls pass true: the modify window,
 * the note buttons, Save As, the two-point export, Save Prefs, the mobile item and the non-blank
 * panels. Every other call passes false. There is one shared instance, and callers get it through
 * getInstance.
 */
package au.com.melrotro.model.menustate;

/**
 * Menu state after the user has selected to start a new
 * wordlist.
 */
public final class NewMenuState extends MenuState {

  /**
   * The single shared instance. It stays null until the first call to getInstance and is never
   * reset afterwards, so every caller gets the same object.
   */
  private static MenuState gInstance;

  /**
   * The method is synchronized on the class, so two threads making the first call at once cannot
   * both see null and build two instances. Later calls just return the cached object.
   */
  public synchronized static MenuState getInstance() {
    // Only the first call takes this branch. Later calls skip it and return the object built here.
    if (gInstance == null) {
      gInstance = new NewMenuState();
    }
    return gInstance;
  }

  /**
   * Make this object a Singleton.
   */
  private NewMenuState() {
    // The constructor is private, so getInstance is the only way to obtain this state.
    super();
  }
  
  @Override
  public void enableModifyWindow() {
    // Passing true keeps the modify window usable in this state. The note buttons below are also
    // enabled.
    getFsMenu().enableModifyWindow(true);    
  }
  @Override
  public void enableNoteButtons() {
    getFsMenu().enableNoteButtons(true);
  }
  @Override
  public void enableWaitCursor() {
    // Both busy indicators, the wait cursor and the infinite progress display, are turned off by
    // passing false.
    getFsMenu().enableWaitCursor(false);
  }
  @Override
  public void enableInfiniteProgress() {
    getFsMenu().enableInfiniteProgress(false);
  }
  @Override
  public void enableAudioRecordWordlistMenuItem() {
    // From here the audio, edit and file items are switched off, unless a method below passes
    // true.
    getFsMenu().enableAudioRecordWordlistMenuItem(false);
  }
  @Override
  public void enableAudioTimeStretchMenuItem() {
    getFsMenu().enableAudioTimeStretchMenuItem(false);
  }
  @Override
  public void enableEditClearMenuItem() {
    getFsMenu().enableEditClearMenuItem(false);
  }
  @Override
  public void enableEditCutMenuItem() {
    getFsMenu().enableEditCutMenuItem(false);
  }
  @Override
  public void enableEditCopyMenuItems() {
    getFsMenu().enableEditCopyMenuItems(false);
  }
  @Override
  public void enableEditPasteMenuItems() {
    getFsMenu().enableEditPasteMenuItems(false);
  }
  @Override
  public void enableEditPrefsMenuItem() {
    getFsMenu().enableEditPrefsMenuItem(false);
  }
  @Override
  public void enableEditSelectAllMenuItem() {
    getFsMenu().enableEditSelectAllMenuItem(false);
  }
  @Override
  public void enableEditStartPrefsMenuItem() {
    getFsMenu().enableEditStartPrefsMenuItem(false);
  }
  @Override
  public void enableFileExportUnicodeMenuItem() {
    getFsMenu().enableFileExportUnicodeMenuItem(false);
  }
  @Override
  public void enableFileNewMenuItem() {
    // New, Open and Quit all receive false, so none of them can be chosen from the menu in this
    // state.
    getFsMenu().enableFileNewMenuItem(false);
  }
  @Override
  public void enableFileOpenMenuItem() {
    getFsMenu().enableFileOpenMenuItem(false);
  }
  @Override
  public void enableFileQuitMenuItem() {
    getFsMenu().enableFileQuitMenuItem(false);
  }
  @Override
  public void enableFileSaveAsMenuItem() {
    // Save As is on while plain Save below receives false. The new list is therefore written out
    // through Save As or the two-point export, which is also on.
    getFsMenu().enableFileSaveAsMenuItem(true);
  }
  @Override
  public void enableFileSaveAsTwoPointExListMenuItem() {
    getFsMenu().enableFileSaveAsTwoPointExListMenuItem(true);
  }
  @Override
  public void enableFileSaveMenuItem() {
    // Plain Save is off here, unlike the two Save As items around it.
    getFsMenu().enableFileSaveMenuItem(false);
  }
  @Override
  public void enableFileSavePrefsMenuItem() {
    // Saving preferences stays available even though the edit preference items above are off.
    getFsMenu().enableFileSavePrefsMenuItem(true);
  }
  @Override
  public void enableGraphHistoryStatisticsMenuItem() {
    // Every graph and statistics item, from history statistics down to session statistics,
    // receives false in this state.
    getFsMenu().enableGraphHistoryStatisticsMenuItem(false);
  }
  @Override
  public void enableGraphInCurrentSessionMenuItem() {
    getFsMenu().enableGraphInCurrentSessionMenuItem(false);
  }
  @Override
  public void enableGraphInCurrentSessionVersusHistoryNumberMenuItem() {
    getFsMenu().enableGraphInCurrentSessionVersusHistoryNumberMenuItem(false);
  }
  @Override
  public void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem() {
    getFsMenu().enableGraphInCurrentSessionVersusHistoryPercentageMenuItem(false);
  }
  @Override
  public void enableGraphInEachDifficultyNumberMenuItem() {
    getFsMenu().enableGraphInEachDifficultyNumberMenuItem(false);
  }
  @Override
  public void enableGraphInEachDifficultyPercentageMenuItem() {
    getFsMenu().enableGraphInEachDifficultyPercentageMenuItem(false);
  }
  @Override
  public void enableGraphInEachFrequencyNumberMenuItem() {
    getFsMenu().enableGraphInEachFrequencyNumberMenuItem(false);
  }
  @Override
  public void enableGraphInEachFrequencyPercentageMenuItem() {
    getFsMenu().enableGraphInEachFrequencyPercentageMenuItem(false);
  }
  @Override
  public void enableGraphInEachGenderNumberMenuItem() {
    getFsMenu().enableGraphInEachGenderNumberMenuItem(false);
  }
  @Override
  public void enableGraphInEachGenderPercentageMenuItem() {
    getFsMenu().enableGraphInEachGenderPercentageMenuItem(false);
  }
  @Override
  public void enableGraphInEachNumberNumberMenuItem() {
    getFsMenu().enableGraphInEachNumberNumberMenuItem(false);
  }
  @Override
  public void enableGraphInEachNumberPercentageMenuItem() {
    getFsMenu().enableGraphInEachNumberPercentageMenuItem(false);
  }
  @Override
  public void enableGraphInEachWordTypeNumberMenuItem() {
    getFsMenu().enableGraphInEachWordTypeNumberMenuItem(false);
  }
  @Override
  public void enableGraphInEachWordTypePercentageMenuItem() {
    getFsMenu().enableGraphInEachWordTypePercentageMenuItem(false);
  }
  @Override
  public void enableGraphSessionStatisticsMenuItem() {
    getFsMenu().enableGraphSessionStatisticsMenuItem(false);
  }
  /**
   * All help items are off, including About, the Java version item and the tutorials.
   */
  @Override
  public void enableHelpAboutMenuItem() {
    getFsMenu().enableHelpAboutMenuItem(false);
  }
  @Override
  public void enableHelpDetailedMenuItem() {
    getFsMenu().enableHelpDetailedMenuItem(false);
  }
  @Override
  public void enableHelpHomePageMenuItem() {
    getFsMenu().enableHelpHomePageMenuItem(false);
  }
  @Override
  public void enableHelpJavaVersionMenuItem() {
    getFsMenu().enableHelpJavaVersionMenuItem(false);
  }
  @Override
  public void enableHelpTutorialEnglishHtmlMenuItem() {
    getFsMenu().enableHelpTutorialEnglishHtmlMenuItem(false);
  }
  @Override
  public void enableHelpTutorialEnglishPdfMenuItem() {
    getFsMenu().enableHelpTutorialEnglishPdfMenuItem(false);
  }
  @Override
  public void enableHelpTutorialSpanishMenuItem() {
    getFsMenu().enableHelpTutorialSpanishMenuItem(false);
  }
  /**
   * The whole internet group, from the first item through Wiki, receives false.
   */
  @Override
  public void enableInternetUlpanMenuItem() {
    getFsMenu().enableInternetUlpanMenuItem(false);
  }
  @Override
  public void enableInternetHumanTutor1MenuItem() {
    getFsMenu().enableInternetHumanTutor1MenuItem(false);
  }
  @Override
  public void enableInternetHumanTutor2MenuItem() {
    getFsMenu().enableInternetHumanTutor2MenuItem(false);
  }
  @Override
  public void enableInternetDictionaryMenuItem() {
    getFsMenu().enableInternetDictionaryMenuItem(false);
  }
  @Override
  public void enableInternetEasyHebrewAudioMenuItem() {
    getFsMenu().enableInternetEasyHebrewAudioMenuItem(false);
  }
  @Override
  public void enableInternetEasyHebrewTextMenuItem() {
    getFsMenu().enableInternetEasyHebrewTextMenuItem(false);
  }
  @Override
  public void enableInternetEctacoMenuItem() {
    getFsMenu().enableInternetEctacoMenuItem(false);
  }
  @Override
  public void enableInternetFeaturedSite1MenuItem() {
    getFsMenu().enableInternetFeaturedSite1MenuItem(false);
  }
  @Override
  public void enableInternetInterlinearTextMenuItem() {
    getFsMenu().enableInternetInterlinearTextMenuItem(false);
  }
  @Override
  public void enableInternetMovieMenuItem() {
    getFsMenu().enableInternetMovieMenuItem(false);
  }
  @Override
  public void enableInternetRegularHebrewAudioMenuItem() {
    getFsMenu().enableInternetRegularHebrewAudioMenuItem(false);
  }
  @Override
  public void enableInternetRegularHebrewVideoMenuItem() {
    getFsMenu().enableInternetRegularHebrewVideoMenuItem(false);
  }
  @Override
  public void enableInternetTranslationMenuItem() {
    getFsMenu().enableInternetTranslationMenuItem(false);
  }
  @Override
  public void enableInternetWikiMenuItem() {
    getFsMenu().enableInternetWikiMenuItem(false);
  }
  @Override
  public void enableMelroTroMobileMenuItem() {
    // The mobile item is the one entry enabled in this part of the menu. The items before and
    // after it are all false.
    getFsMenu().enableMelroTroMobileMenuItem(true);
  }
  @Override
  public void enablePalmPilotExportMenuItem() {
    // The import, export and mini-flash items of this group are all off, as are both tooltip
    // toggles that follow.
    getFsMenu().enablePalmPilotExportMenuItem(false);
  }
  @Override
  public void enablePalmPilotImportMenuItem() {
    getFsMenu().enablePalmPilotImportMenuItem(false);
  }
  @Override
  public void enablePalmPilotMiniFlashMenuItem() {
    getFsMenu().enablePalmPilotMiniFlashMenuItem(false);
  }
  @Override
  public void enableToolTipsOffMenuItem() {
    // Both the on and the off tooltip items receive false, so the tooltip setting cannot be
    // changed from the menu in this state.
    getFsMenu().enableToolTipsOffMenuItem(false);
  }
  @Override
  public void enableToolTipsOnMenuItem() {
    getFsMenu().enableToolTipsOnMenuItem(false);
  }
  @Override
  public void enableUtilityCheckJavaSupportMenuItem() {
    // Every utility item, including the combine, benchmark, import, duplicate-check and
    // group-words actions, receives false.
    getFsMenu().enableUtilityCheckJavaSupportMenuItem(false);
  }
  @Override
  public void enableUtilityCombineWordlistMenuItem() {
    getFsMenu().enableUtilityCombineWordlistMenuItem(false);
  }
  @Override
  public void enableUtilityBenchmarkWordlistMenuItem() {
    getFsMenu().enableUtilityBenchmarkWordlistMenuItem(false);    
  }
  @Override
  public void enableUtilityDefaultDifficultyMenuItem() {
    getFsMenu().enableUtilityDefaultDifficultyMenuItem(false);    
  }
  @Override
  public void enableUtilityDuplicateWordCheckMenuItem() {
    getFsMenu().enableUtilityDuplicateWordCheckMenuItem(false);    
  }
  @Override
  public void enableUtilityImportWordlistMenuItem() {
    getFsMenu().enableUtilityImportWordlistMenuItem(false);
  }
  @Override
  public void enableUtilityMoveLanguageMenuItem() {
    getFsMenu().enableUtilityMoveLanguageMenuItem(false);
  }
  @Override
  public void enableUtilityNewVersionCheckMenuItem() {
    getFsMenu().enableUtilityNewVersionCheckMenuItem(false);
  }
  @Override
  public void enableUtilityRemoveNotesMenuItem() {
    getFsMenu().enableUtilityRemoveNotesMenuItem(false);
  }
  @Override
  public void enableUtilityRemoveStatisticsMenuItem() {
    getFsMenu().enableUtilityRemoveStatisticsMenuItem(false);
  }
  @Override
  public void enableUtilityTransferStatisticsMenuItem() {
    getFsMenu().enableUtilityTransferStatisticsMenuItem(false);
  }
  @Override
  public void enableUtilityWordlistFromFileMenuItem() {
    getFsMenu().enableUtilityWordlistFromFileMenuItem(false);    
  }
  @Override
  public void enableUtilityGroupWordsInWordlistMenuItem() {
    getFsMenu().enableUtilityGroupWordsInWordlistMenuItem(false);
  }
  
  @Override
  public void enableNonBlankPanels() {
    // Passing true shows the non-blank panels. Together with the enabled modify window, this gives
    // the new list a visible work area.
    getFsMenu().enableNonBlankPanels(true);
  }

  @Override
  public void createdNewWordlist() {
    // No change of state is made here. The notification is passed to the inherited
    // noNeedToChangeMessage instead.
    noNeedToChangeMessage();
  }
  
}
