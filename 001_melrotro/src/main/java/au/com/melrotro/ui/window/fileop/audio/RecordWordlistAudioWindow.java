/*
 * Singleton modal window for recording a wordlist's audio while the tutor panel cycles words. The
 * user chooses which language to present, a delay and whether to record, and the cycle button
 * starts or stops a session. Starting deletes any earlier temporary file, creates a new one when
 * recording is on, and starts the tutor timers. apply then builds a RecordAudioWordlistThread
 * running for twice the chosen delay. Stopping the session, or progress reaching 100, stops the
 * timers and re-enables the settings. The temporary file is held statically so other code can read
 * it through getTempAudioFile.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.thread.fileop.audio.RecordAudioWordlistThread;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.CommonDisplayPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.MelroTro;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class RecordWordlistAudioWindow extends AudioOperationOneFileWindow
{
        private static final long serialVersionUID = 1L;

        private static RecordWordlistAudioWindow _instance;

	private static final int FLOW_PANEL_COMPONENT_GAPS = 15;
	private static final int FLOW_PANEL_HORIZONTAL_GAP = 10;
	
        /**
         * Static so getTempAudioFile can hand it out without the instance. It stays null when the
         * record box is unchecked.
         */
        private static File gTempAudioFile;

        private JComboBox gLanguagesChoice;
        private JComboBox gTimeDelayChoice;
        private JCheckBox gRecordCheckBox;
        private JButton gCycleWordsButton;

        // delays are for the session as total time for the wordlist is 2X this
	private static final int[] TIME_DELAYS = {2, 3, 4, 5, 6, 7, 8, 10};
        private static final int TIME_DELAY_DEFAULT = 5;
        
	/**
	 * Widget fields are created in initialisePrivateMembers, called from getSubContentPanel, which
	 * must already have run before gCycleWordsButton is touched here. setDefaults then re-enables
	 * that button only if an audio file is ready.
	 */
	private RecordWordlistAudioWindow (DialogClient aDialogClient, JFrame aJFrame)
	{

		super (aDialogClient, aJFrame, LocaleConstants.RECORD_AUDIO_WORDLIST_WINDOW_TITLE, true, true);
		gCycleWordsButton.setEnabled(false);
		setDefaults ();
		setupLocalListeners ();
	}
	
	/**
	 * Builds the window on the first call only; later calls ignore their arguments, reuse it and
	 * make it visible again.
	 */
	public static synchronized RecordWordlistAudioWindow getInstance (DialogClient aDialogClient, JFrame aJFrame)
	{
		if (_instance == null)
		{
			_instance = new RecordWordlistAudioWindow (aDialogClient, aJFrame);
		}
		_instance.setVisible (true);
		return _instance;
	}
	
	/**
	 * Returns null until the two-argument getInstance has created the window.
	 */
	public static RecordWordlistAudioWindow getInstance ()
	{
		return _instance;
	}
	
	/**
	 * Must run before the sub-panel is laid out, because every field below is added to it.
	 */
	private void initialisePrivateMembers ()
	{
		gLanguagesChoice = new JComboBox ();
		gTimeDelayChoice = new JComboBox ();
		gRecordCheckBox = new JCheckBox ();
		gCycleWordsButton = new JButton ();
                CommonDisplayPanel.prepareRecordAudioButton (gCycleWordsButton);
		UIUtilities.prepareButton (gCycleWordsButton, LocaleConstants.RECORD_AUDIO_WORDLIST_CYCLE_WORDS_BUTTON);
        }
        
	/**
	 * Also used by the Default button. prepareSubPanel sets the cycle button by file readiness,
	 * and Apply stays disabled because sessions start from the cycle button.
	 */
	private void setDefaults ()
	{
		prepareSubPanel ();
                gLanguagesChoice.setSelectedItem (LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN);
                gTimeDelayChoice.setSelectedItem (String.valueOf (TIME_DELAY_DEFAULT));
		gRecordCheckBox.setSelected (true);
		gCycleWordsButton.setSelected (false);
                getApplyButton ().setEnabled (false);
	}
	
	protected void prepareSubPanel ()
	{
		gCycleWordsButton.setEnabled (audioFileReady ());
	}
        
        /**
         * Stops the tutor timers and unlocks the settings before the parent tears down the thread.
         */
        public void finishThread ()
        {
                FSTutorPanel.getInstance ().stopTimers (getTimeDelay());
                enableAdjustableWidgets (true);
                super.finishThread ();
        }

	/**
	 * The cycle button is deliberately not in this list, so it stays usable for stopping a running
	 * session.
	 */
	private void enableAdjustableWidgets (boolean aBoolean)
	{
		getFormatChoice ().setEnabled (aBoolean);
		getNewAudioFileButton ().setEnabled (aBoolean);
		gLanguagesChoice.setEnabled (aBoolean);
		gTimeDelayChoice.setEnabled (aBoolean);
		gRecordCheckBox.setEnabled (aBoolean);
                getApplyButton ().setEnabled (aBoolean);
		getDefaultButton ().setEnabled (aBoolean);
	}

        /**
         * Returns 0 on any exception, such as no selection or an item that is not a numeric
         * String.
         */
        private int getTimeDelay ()
        {
                int returnValue = 0;
                try
                {
                        returnValue = Integer.parseInt ((String) gTimeDelayChoice.getSelectedItem());
                }
                catch (Exception e){}
                return returnValue;
        }
	
	/**
	 * Flips the cycle button and locks the settings while it is on. A running thread is finished;
	 * otherwise a new session starts through applyRecord.
	 */
	private void toggleCycleWords ()
	{
		boolean isRecording = !(gCycleWordsButton.isSelected());
		enableAdjustableWidgets (!isRecording);
		gCycleWordsButton.setSelected (isRecording);
		if (hasAThread())
                {
                        finishThread ();
                }
		else
                {
                        applyRecord ();
                }
	}
	
	private void setupLocalListeners ()
	{
		gCycleWordsButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event)
			{
				toggleCycleWords ();
			}
		});

		if (getDefaultButton () != null)
		{
			getDefaultButton ().addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent event)
				{
					setDefaults ();
				}
			});
		}

		// Replaces the inherited Cancel behaviour: with no thread it hides the window, otherwise
		// it stops the session like the cycle button.
		removeCancelActionListeners ();
		getCancelButton ().addActionListener (new ActionListener ()
                {
                        public void actionPerformed (ActionEvent event)
                        {
                                ModelUtilities.logger (3, event.paramString());
                                if (!hasAThread ())
                                {
                                        setVisible (false);
                                }
                                else
                                {
                                        toggleCycleWords ();
                                }
                        }
                });

	}
	
	/**
	 * Standalone launch with no dialog client and a fresh frame, with GUI logging turned off.
	 */
	public static void main (String [] args)
	{
                ModelUtilities.setGuiLogging (false);
		getInstance (null, new JFrame ());
	}

        protected void applyRecord ()
	{
		getApplyButton ().setEnabled (false);
		// Deletes the previous session's temporary file so every session records into a fresh one.
		cleanUpAudioFile ();
		if (gRecordCheckBox.isSelected())
		{
			gTempAudioFile = AudioUtilities.newTempAudioFile();
		}
		// Starts the tutor cycling the chosen language at the chosen delay, then brings the tutor
		// to the front so the words are visible during recording.
		FSTutorPanel.getInstance().toggleTimers((String) gLanguagesChoice.getSelectedItem(), getTimeDelay());
		MelroTro.getInstance ().bringTutorToFront ();
		super.apply (false);
	}
	
        public static File getTempAudioFile ()
        {
                return gTempAudioFile;
        }

        private void cleanUpAudioFile ()
	{
		if ((gTempAudioFile != null) && gTempAudioFile.exists())
		{
			gTempAudioFile.delete ();
		}
		gTempAudioFile = null;
	}
        
	/**
	 * Does nothing while a thread is running or when recording is off, so an unchecked box runs
	 * the tutor without recording.
	 */
	protected void apply ()
	{
		if (!hasAThread() && gRecordCheckBox.isSelected())
		{
			prepare ();
			// The thread gets twice the per-word delay: for example, the default 5 seconds becomes
			// 10.
			setFileOperationProgressThread (new RecordAudioWordlistThread (gTempAudioFile, getNewAudioFile(), getTimeDelay() * 2, this));
			super.apply ();
		}
	}

        public void monitorProgress (double percent)
	{
		// Finishes the recording state before the parent handles the final percentage.
		if (percent >= 100.0)
		{
			finishedCompleteRecording ();
		}
		super.monitorProgress (percent);
	}
        
        /**
         * Unlike finishThread, it only clears the thread flag and does not call the parent's
         * finishThread.
         */
        private void finishedCompleteRecording ()
        {
                FSTutorPanel.getInstance ().stopTimers (getTimeDelay());
                setHasAThread (false);
                gCycleWordsButton.setSelected (false);
                enableAdjustableWidgets (true);
                requestFocus ();
        }

        private static SortedSet getLanguagesToRecordChoiceSet()
	{
                SortedSet targetAndOrTranslationChoiceSet = new TreeSet(new FSStringComparator(true));
                targetAndOrTranslationChoiceSet.add(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN);
                targetAndOrTranslationChoiceSet.add(LocaleConstants.TUTOR_REVIEW_ORDER_TRANSLATION);
                return targetAndOrTranslationChoiceSet;
	}

        /**
         * Boxes each of the eight delays and orders them numerically for the combo box.
         */
        private static SortedSet getTimeDelayChoiceSet()
	{
                SortedSet timeDelayChoiceSet = new TreeSet(new FSNumberComparator(true));
                for (int i = 0; i < TIME_DELAYS.length; i++)
                {
                        timeDelayChoiceSet.add(new Integer(TIME_DELAYS[i]));
                }
                return timeDelayChoiceSet;
	}

	protected JPanel getSubContentPanel ()
	{
		initialisePrivateMembers ();
		JPanel panel = new JPanel ();
		// Components are spaced by dummy panels FLOW_PANEL_COMPONENT_GAPS wide.
		// FLOW_PANEL_HORIZONTAL_GAP is passed as FlowLayout's vertical gap.
		panel.setLayout (new FlowLayout (FlowLayout.CENTER, 0, FLOW_PANEL_HORIZONTAL_GAP));
		UIUtilities.setDefaultColors (panel);

		JPanel languagesPanel = new JPanel ();
		languagesPanel.setLayout (new BorderLayout ());
		UIUtilities.setDefaultColors (languagesPanel);
		languagesPanel.add ("North", UIUtilities.getChoicePanel (gLanguagesChoice, 22, 12, getLanguagesToRecordChoiceSet(), LocaleConstants.RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL,
                                                                 LocaleConstants.RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL_TOOL_TIP));
		panel.add (languagesPanel);
		panel.add (UIUtilities.getDummyAreaPanel (FLOW_PANEL_COMPONENT_GAPS, 0));
		
		JPanel timeDelayPanel = new JPanel ();
		timeDelayPanel.setLayout (new BorderLayout ());
		UIUtilities.setDefaultColors (timeDelayPanel);
		timeDelayPanel.add ("North", UIUtilities.getChoicePanel (gTimeDelayChoice, 4, 12, getTimeDelayChoiceSet(), LocaleConstants.RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE,
                                                          LocaleConstants.RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE_TOOL_TIP));
		panel.add (timeDelayPanel);
		panel.add (UIUtilities.getDummyAreaPanel (FLOW_PANEL_COMPONENT_GAPS, 0));
                
		panel.add (UIUtilities.getComponentLabelPanel (gRecordCheckBox, LocaleConstants.RECORD_AUDIO_WORDLIST_RECORD_LABEL, LocaleConstants.RECORD_AUDIO_WORDLIST_RECORD_LABEL_TOOL_TIP, false));
                
		panel.add (UIUtilities.getDummyAreaPanel (FLOW_PANEL_COMPONENT_GAPS, 0));
		panel.add (gCycleWordsButton);

                panel.setToolTipText (getContentPanelToolTip());
		return panel;
	}
	
	/**
	 * Wrapped in HTML so Swing shows the tooltip text in a small red SansSerif font.
	 */
	protected String getContentPanelToolTip ()
        {
                return new StringBuffer ().append ("<html><font face=SansSerif color=red size=-1>").append (LocaleConstants.RECORD_AUDIO_WORDLIST_WINDOW_TOOL_TIP).append ("</font></html>").toString ();
        }
}
