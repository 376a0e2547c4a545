/*
 * Base class for the menu states: each concrete state decides every interface switch through its
 * enable methods, and the shared transition methods move the interface between states while
 * remembering one earlier state to return to. The interface implementation and the remembered
 * state live in static fields shared by all states, so setFsMenu must be called before any
 * transition or getPrevious. Each transition first records the current state through setPrevious
 * and then installs its target through setAndApplyMenuState. Once a previous state exists,
 * setPrevious does not record the transient processing, known-length processing and blank states,
 * so previous() returns past them to the last steady state.
 */
package au.com.melrotro.model.menustate;

import au.com.melrotro.model.utilites.ModelUtilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class MenuState implements MenuStateChangeInterface {

	/**
	 * Membership is checked by exact class through contains, so a subclass of one of these classes
	 * is not treated as transient.
	 */
	private static final List<Class<? extends MenuState>> NOT_ALLOWED_PREVIOUS_MENU_STATES = new ArrayList<Class<? extends MenuState>>();
	/**
	 * Prefix that runAll uses to pick which declared methods to invoke.
	 */
	private static final String REFLECTION_STEM = "enable";
	
	/**
	 * Shared by every state; it is null until setFsMenu runs, and every transition and getPrevious
	 * dereference it.
	 */
	private static MenuEnablingInterface gFSMenu;
	/**
	 * Last steady state to return to; while it is null, getPrevious seeds it lazily from the
	 * current state.
	 */
	private static MenuState gPrevious=null;
	
    static
    {
        NOT_ALLOWED_PREVIOUS_MENU_STATES.add(ProcessingMenuState.class);
        NOT_ALLOWED_PREVIOUS_MENU_STATES.add(ProcessingKnownLengthMenuState.class);
        NOT_ALLOWED_PREVIOUS_MENU_STATES.add(BlankMenuState.class);
    }
	
	public static void setFsMenu(MenuEnablingInterface aFSMenu) {
		gFSMenu = aFSMenu;
	}
	
	protected static MenuEnablingInterface getFsMenu() {
		return gFSMenu;
	}
	
	/**
	 * Seeds from the current state on the first call, even when that state is transient. It shares
	 * the MenuState.class lock with the other static previous-state methods, so the null check and
	 * the seeding cannot interleave with another update.
	 */
	public synchronized static MenuState getPrevious() {
		if (gPrevious==null) {
			setPrevious(getFsMenu().getMenuState());
		}
		return gPrevious;
	}

	private synchronized static void setPrevious(MenuState previous) {
		gPrevious = previous;
		// Logs at level 0 every time the recorded state changes, including the first seeding.
		ModelUtilities.logger(0,">>>>> setPrevious: setting previous to " + previous.getClass().getSimpleName());
	}

	/**
	 * Example: while in ExistingModifiedMenuState, that class is not in the list, so it becomes
	 * previous. Called again while in ProcessingMenuState, the list check keeps
	 * ExistingModifiedMenuState. The log branch calls getPrevious, which seeds previous with this
	 * same transient state if none was set yet.
	 */
	public synchronized static void setPrevious() {
		MenuState currentMenuState = getFsMenu().getMenuState();
		Class<? extends MenuState> clazz= currentMenuState.getClass();
		if (inNotAllowedMenuStatePreviousList(clazz)) {
			ModelUtilities.logger(0,">>>> setPrevious: trying to set " + clazz.getSimpleName() + " as previous, which is not allowed, keeping " + getPrevious().getClass().getSimpleName());
		} else {
			setPrevious(currentMenuState);
		}
	}
	
	/**
	 * Replaces a transient recorded previous with the current state, but only when the current
	 * state is steady; otherwise setPrevious leaves the transient one in place.
	 */
	public synchronized static void aggressiveClearTransientPrevious() {
		if (inNotAllowedMenuStatePreviousList(getPrevious().getClass())) {
			setPrevious();
		}
	}
	
	// invokes every enable* method declared by the concrete state
	public void runAll(){
		// getDeclaredMethods lists only methods declared on the runtime class itself, not ones
		// inherited from an intermediate superclass, and in no particular order, so enable methods
		// must not depend on each other's order.
		Method[] methodArray = this.getClass().getDeclaredMethods();
		for (int i=0; i < methodArray.length; i++) {
			Method method = methodArray[i];
			if (method.getName().startsWith(REFLECTION_STEM)) {
				try{
				// The null argument array suits no-argument methods. Any failure, including an
				// exception thrown inside an enable method and wrapped by invoke, is rethrown
				// unchecked, which ends the loop so the remaining switches are not applied.
				method.invoke(this, (Object[])null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Each abstract enable method mirrors the same-named boolean switch on MenuEnablingInterface;
	 * a concrete state implements all of them, and runAll finds them by name prefix.
	 */
	protected abstract void enableModifyWindow();
	
	protected abstract void enableNoteButtons();
	
	protected abstract void enableWaitCursor();
	
	protected abstract void enableInfiniteProgress();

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
	
	protected abstract void enableMelroTroMobileMenuItem();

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

	/**
	 * Package-private exact-class lookup in the transient list.
	 */
	static boolean inNotAllowedMenuStatePreviousList(Class<? extends MenuState> aClass){
		return NOT_ALLOWED_PREVIOUS_MENU_STATES.contains(aClass);
	}
	
	/**
	 * Order matters here: setPrevious reads the current state before the switch. If the two calls
	 * were reversed, it would see ProcessingMenuState, which is in the list, and keep the older
	 * previous. Only the previous-state bookkeeping is synchronized; the switch itself runs
	 * outside the lock.
	 */
	public void process() {
		setPrevious();
		getFsMenu().setAndApplyMenuState(ProcessingMenuState.getInstance());
	}
	
	/**
	 * Example: ExistingModifiedMenuState, then process(), then previous() reinstalls
	 * ExistingModifiedMenuState. A transient previous is refused and the current state is kept.
	 * The recorded previous is not cleared, so a second call returns to the same state.
	 */
	public void previous() {
		MenuState previous = getPrevious();
		if (!inNotAllowedMenuStatePreviousList(previous.getClass())) {
			getFsMenu().setAndApplyMenuState(previous);
		} else {
			ModelUtilities.logger(0,">>>> " + this.getClass().getSimpleName() + ".previous(): won't go back to " + previous.getClass().getSimpleName() + ", keeping " + getFsMenu().getMenuState().getClass().getSimpleName());
		}
	}
	
	/**
	 * Same record-then-switch order as process, landing in the NewMenuState singleton.
	 */
	public void createdNewWordlist() {
		setPrevious();
		getFsMenu().setAndApplyMenuState(NewMenuState.getInstance());
	}
	
	/**
	 * Saving and loading both land in ExistingNotModifiedMenuState; they differ only in which
	 * state setPrevious records beforehand.
	 */
	public void savedWordlist() {
		setPrevious();
		getFsMenu().setAndApplyMenuState(ExistingNotModifiedMenuState.getInstance());
	}

	public void loadedWordlist() {
		setPrevious();
		getFsMenu().setAndApplyMenuState(ExistingNotModifiedMenuState.getInstance());
	}
	
	/**
	 * After this, a process() followed by previous() returns to ExistingModifiedMenuState.
	 */
	public void modifiedWordlist() {
		setPrevious();
		getFsMenu().setAndApplyMenuState(ExistingModifiedMenuState.getInstance());
	}
	
	/**
	 * Logs at level 1, not the level 0 the previous-state messages use, and changes no state.
	 */
	protected void noNeedToChangeMessage() {
		ModelUtilities.logger(1,"we are already in this state: " + this.getClass().getSimpleName());
	}
}
