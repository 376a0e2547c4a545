package au.com.melrotro.ui;

import au.com.melrotro.model.menustate.ProcessingKnownLengthMenuState;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.FSLexiconPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.state.FSMenuGlobal;

import java.util.Date;

import javax.annotation.Nullable;

public class WordlistGUIThreadClient implements ModalProgressThreadClient {

	private static final int ONE_HUNDRED = 100;

	private ModalProgressDialog gModalProgressDialog;
	private long gStartTime;
	private boolean gHasDisplayedMonitor;
	private WordlistGUIThreadCallbackClient gWordlistGUIThreadCallbackClient;

	private boolean okToUpdate(double percent) {
		// true means it is already displayed, so keep updating for any percent
		if (gHasDisplayedMonitor == true){
			return true;
		}

		// false means is not ok, because the threshold has not been hit
		long timeDifference = new Date().getTime() - gStartTime;

		if (timeDifference <= ONE_HUNDRED) {
			// was quick, don't need a progress monitor
			return false;
		} else if (percent > UIConstants.MODAL_WINDOW_POPUP_IGNORE_PERCENT) {
			// already too far along to bother showing it
			return false;
		}
		return true;
	}

	private void cleanUpProgressMonitor() {
		if (gModalProgressDialog != null) {
			gModalProgressDialog.dispose();
		}
		finishThread();
	}

	public WordlistGUIThreadClient(@Nullable WordlistGUIThreadCallbackClient wordlistGUIThreadCallbackClient) {
		gHasDisplayedMonitor = false;

		gModalProgressDialog = new ModalProgressDialog(MelroTro.getInstance());

		gStartTime = new Date().getTime();

		gWordlistGUIThreadCallbackClient = wordlistGUIThreadCallbackClient;

		FSMenuGlobal.getInstance().setAndApplyMenuState(ProcessingKnownLengthMenuState.getInstance());
	}

	public void monitorProgress(double percent) {

		if (percent >= ONE_HUNDRED) {
			cleanUpProgressMonitor();
		} else if (okToUpdate(percent)) {
			gHasDisplayedMonitor = true;
			gModalProgressDialog.setPercentComplete(percent);
			ModelUtilities.logger(4,
					"monitorProgress(): "+percent);
		}
	}

	public void updateApplication(Wordlist aWordlist) {
		FSLexiconPanel.getInstance().setResultWordlist(aWordlist);
		finishThread();
	}

	public void finishThread() {
		if (gWordlistGUIThreadCallbackClient != null) {
			//
			// Callback using the optional callback it they have it, it may be null
			//
			gWordlistGUIThreadCallbackClient.returnFromWordlistThread();
		} else {
			//
			// No callback provided, use default.
			//
			FSMenuGlobal.getInstance().getMenuState().previous();
		}
	}

}
