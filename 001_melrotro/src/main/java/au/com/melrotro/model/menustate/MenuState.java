package au.com.melrotro.model.menustate;

import au.com.melrotro.model.ModelUtilities;

import java.lang.reflect.Method;

/**
 Models the current state of the menu, and sets appropriate items to be
 enabled or disabled. This is essential for the proper management of the
 state when an action is performed.
 */
public abstract class MenuState implements MenuStateChangeInterface
{
    /**
     Stem of the name for retrieving enabling methods (used for reflection)
     */
	private static final String REFLECTION_STEM = "enable";

    /**
     A reference to the menu we are to control.
     */
	private static MenuEnablingInterface gFSMenu = null;

    /**
     Previous state we were in (used when exit the processing state).
     Assume the blank state.
     */
	private static MenuState gPrevious = BlankMenuState.getInstance();

    /**
     Set the static reference to the menu to be controlled.
     @param gMenu the menu that the states will control
     */
    public static void setFsMenu(MenuEnablingInterface gMenu)
    {
        gFSMenu = gMenu;
    }

    /**
     Return the static reference to the controlled menu.
     @return the menu
     */
    protected MenuEnablingInterface getFsMenu()
    {
        return gFSMenu;
    }

    /**
     Set the previous state. This is a static reference and NOT stored
     with a session/Document.
     @param previous the state that we were in
     */
    protected void setPrevious(MenuState previous)
	{
		gPrevious = previous;
	}

    /**
     Return the previous state. This is a static reference and NOT stored
     with a session/Document.
     @return the previous state
     */
    private MenuState getPrevious()
	{
		return gPrevious;
	}

    /**
     Runs the enable methods declared by the concrete class, in the order
     returned by reflection, which is not guaranteed. It is assumed that all
     methods take no arguments and are called enable.*(). Otherwise it
     throws an exception.
     */
	public void runAll()
	{
		Method[] ma = this.getClass().getDeclaredMethods();

		for (int i = 0; i < ma.length; i++)
		{
			Method m = ma[i];

			// should only call methods that start with enable
			if (m.getName().startsWith(REFLECTION_STEM))
			{
				try
				{
					m.invoke(this, null);
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}

	protected abstract void enableModifyWindow();

	protected abstract void enableNoteButtons();

	protected abstract void enableWaitCursor();

	protected abstract void enableAudioRecordWordlistMenuItem();

	protected abstract void enableAudioTimeStretchMenuItem();

	protected abstract void enableEditClearMenuItem();

	protected abstract void enableEditCutMenuItem();

	protected abstract void enableEditCopyMenuItems();

	protected abstract void enableEditPasteMenuItems();

	protected abstract void enableEditPrefsMenuItem();

	protected abstract void enableEditSelectAllMenuItem();

	protected abstract void enableEditStartPrefsMenuItem();

	protected abstract void enableFileExportUnicodeMenuItem();

	protected abstract void enableFileNewMenuItem();

	protected abstract void enableFileOpenMenuItem();

	protected abstract void enableFileQuitMenuItem();

	protected abstract void enableFileSaveAsMenuItem();

	protected abstract void enableFileSaveAsTwoPointExListMenuItem();

	protected abstract void enableFileSaveMenuItem();

	protected abstract void enableFileSavePrefsMenuItem();

	protected abstract void enableGraphHistoryStatisticsMenuItem();

	protected abstract void enableGraphInCurrentSessionMenuItem();

	protected abstract void enableGraphInCurrentSessionVersusHistoryNumberMenuItem();

	protected abstract void enableGraphInCurrentSessionVersusHistoryPercentageMenuItem();

	protected abstract void enableGraphInEachDifficultyNumberMenuItem();

	protected abstract void enableGraphInEachDifficultyPercentageMenuItem();

	protected abstract void enableGraphInEachFrequencyNumberMenuItem();

	protected abstract void enableGraphInEachFrequencyPercentageMenuItem();

	protected abstract void enableGraphInEachGenderNumberMenuItem();

	protected abstract void enableGraphInEachGenderPercentageMenuItem();

	protected abstract void enableGraphInEachNumberNumberMenuItem();

	protected abstract void enableGraphInEachNumberPercentageMenuItem();

	protected abstract void enableGraphInEachWordTypeNumberMenuItem();

	protected abstract void enableGraphInEachWordTypePercentageMenuItem();

	protected abstract void enableGraphSessionStatisticsMenuItem();

	protected abstract void enableHelpAboutMenuItem();

	protected abstract void enableHelpDetailedMenuItem();

	protected abstract void enableHelpHomePageMenuItem();

	protected abstract void enableHelpJavaVersionMenuItem();

	protected abstract void enableHelpTutorialEnglishHtmlMenuItem();

	protected abstract void enableHelpTutorialEnglishPdfMenuItem();

	protected abstract void enableHelpTutorialSpanishMenuItem();

	protected abstract void enableInternetUlpanMenuItem();

	protected abstract void enableInternetHumanTutor1MenuItem();
	
	protected abstract void enableInternetHumanTutor2MenuItem();
	
	protected abstract void enableInternetDictionaryMenuItem();

	protected abstract void enableInternetEasyHebrewAudioMenuItem();

	protected abstract void enableInternetEasyHebrewTextMenuItem();

	protected abstract void enableInternetEctacoMenuItem();
	
	protected abstract void enableInternetFeaturedSite1MenuItem();
	
	protected abstract void enableInternetInterlinearTextMenuItem();

	protected abstract void enableInternetMovieMenuItem();

	protected abstract void enableInternetRegularHebrewAudioMenuItem();

	protected abstract void enableInternetRegularHebrewVideoMenuItem();
	
	protected abstract void enableInternetTranslationMenuItem();

	protected abstract void enableInternetWikiMenuItem();

	protected abstract void enablePalmPilotExportMenuItem();

	protected abstract void enablePalmPilotImportMenuItem();

	protected abstract void enablePalmPilotMiniFlashMenuItem();

	protected abstract void enableToolTipsOffMenuItem();

	protected abstract void enableToolTipsOnMenuItem();

	protected abstract void enableUtilityCheckJavaSupportMenuItem();

	protected abstract void enableUtilityCombineWordlistMenuItem();

	protected abstract void enableUtilityBenchmarkWordlistMenuItem();

	protected abstract void enableUtilityDefaultDifficultyMenuItem();

	protected abstract void enableUtilityDuplicateWordCheckMenuItem();

	protected abstract void enableUtilityImportWordlistMenuItem();

	protected abstract void enableUtilityMoveLanguageMenuItem();

	protected abstract void enableUtilityNewVersionCheckMenuItem();

	protected abstract void enableUtilityRemoveNotesMenuItem();

	protected abstract void enableUtilityRemoveStatisticsMenuItem();

	protected abstract void enableUtilityTransferStatisticsMenuItem();

	protected abstract void enableUtilityWordlistFromFileMenuItem();

    protected abstract void enableUtilityGroupWordsInWordlistMenuItem();
    
	protected abstract void enableNonBlankPanels();

	protected void setPrevious()
	{
		MenuEnablingInterface menu = getFsMenu();
		MenuState currentState = menu.getMenuState();

		// never record the processing state as the previous one, else the
		// state from before processing would be lost
		if (currentState.getClass().equals(ProcessingMenuState.getInstance().getClass()))
		{
			ModelUtilities.logger(0, "setPrevious: trying to set Processing state as " +
					"previous, not allowed.");
			return;
		}

		ModelUtilities.logger(0, "setPrevious: setting previous to " +
				currentState.getClass());

		setPrevious(currentState);
	}

	public void process()
	{
		setPrevious();

		getFsMenu().setAndApplyMenuState(ProcessingMenuState.getInstance());
	}

	public void previous()
	{
		getFsMenu().setAndApplyMenuState(this.getPrevious());
	}

	public void createdNewWordlist()
	{
		setPrevious();

		getFsMenu().setAndApplyMenuState(BlankMenuState.getInstance());
	}

	public void savedWordlist()
	{
		setPrevious();

		getFsMenu().setAndApplyMenuState(
				ExistingNotModifiedMenuState.getInstance());
	}

	public void loadedWordlist()
	{
		setPrevious();

		getFsMenu().setAndApplyMenuState(
				ExistingNotModifiedMenuState.getInstance());
	}

	public void modifiedWordlist()
	{
		setPrevious();

		getFsMenu().setAndApplyMenuState(
				ExistingModifiedMenuState.getInstance());
	}
}
