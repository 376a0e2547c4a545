package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.thread.fileop.audio.TimeStretchThread;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The window interface to slow down or speed up an audio track.
 */
@SuppressWarnings("unchecked")
public final class TimeStretchAudioWindow extends AudioOperationTwoFilesWindow {
    // ****** Called values
    // the width of the slider
    private static final int THREE_HUNDRED = 300;

    // the gap of a major tick on the slider
    private static final int MAJOR_TICK = 10;

    // the gap of a minor tick on the slider
    private static final int MINOR_TICK = 5;

    // the height of the designated space panels
    private static final int SPACER_HEIGHT = 15;

    // the max slider value
    private static final int TWO_HUNDRED = 200;

    // 100%
    private static final int ONE_HUNDRED = 100;

    // 100%
    private static final float ONE_HUNDRED_F = 100f;

    // the minimum slider value
    private static final int FIFTY = 50;

    /**
     * Standard serialisation id
     */
    private static final long serialVersionUID = 1L;

    // ****** Default values

    // the default time slider value
    private static final int DEFAULT_TIME_PERCENT = 200;

    // the default pitch slider value
    private static final int DEFAULT_PITCH_PERCENT = 100;

    // the default buffer bytes value
    private static final int DEFAULT_BUFFER_BYTES = 128;

    // the available buffer bytes values
    private static final int[] BUFFER_BYTES = new int[] { 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224,
            256, 320, 384, 448, 512 };

    // ****** Private Members

    // the singleton instance
    private static TimeStretchAudioWindow _instance;

    // ****** GUI Components

    /**
     * The user changes the slider to indicate how much to change the length of the chosen audio track .
     */
    private JSlider gTimeSlider;

    /**
     * This button is offered incase the user wants to know more about time stretching.
     */
    private JButton gTimeStretchPageButton;

    /**
     * This is the combo box with the choices for how many bytes you want the buffer to be read in byte-chunks.
     */
    private JComboBox gBufferChoice;

    /**
     * This check box is checked to ensure that we can get to the advanced stretch parameters.
     */
    private JCheckBox gAdvancedCheckBox;

    /**
     * The user changes the slider to indicate how much to change the pitch of the chosen audio track.
     */
    private JSlider gPitchSlider;

    // ****** Constructors

    /**
     * The Constructor
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     */
    private TimeStretchAudioWindow(DialogClient aDialogClient, JFrame aJFrame) {
        super( aDialogClient, aJFrame, LocaleConstants.TIME_STRETCH_WINDOW_TITLE, true, false);

        // 1 - setup...
        setupLocalListeners();
    }

    /**
     * Fetches the singleton, or creates it if need be.
     * <p>
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     * 
     * @return the singleton instance
     */
    public static synchronized TimeStretchAudioWindow getInstance(DialogClient aDialogClient, JFrame aJFrame) {
        // 1 - test null
        if (_instance == null) {
            // 1.1 - create
            _instance = new TimeStretchAudioWindow( aDialogClient, aJFrame);
        }

        // 2 - show the window
        _instance.setVisible( true);

        // 3 - return
        return _instance;
    }

    // ****** Private Methods

    /**
     * Initialise local members
     */
    private void initialisePrivateMembers() {
        /**
         * The user changes the slider to indicate how much to changing the length of the chosen audio track .
         */
        gTimeSlider = new JSlider( JSlider.HORIZONTAL, FIFTY, TWO_HUNDRED, DEFAULT_TIME_PERCENT);

        /**
         * This button is offered incase the user wants to know more about time stretching.
         */
        gTimeStretchPageButton = new JButton( LocaleConstants.TIME_STRETCH_WEB_PAGE_BUTTON);
        UIUtilities.prepareButton( gTimeStretchPageButton, null);

        /**
         * This check box is checked to ensure that we can get to the advanced stretch parameters.
         */
        gAdvancedCheckBox = new JCheckBox();

        /**
         * This is the combo box with the choices for how many bytes you want the buffer to be read in byte-chunks.
         */
        gBufferChoice = new JComboBox();

        /**
         * The user changes the slider to indicate how much to changing the pitch of the chosen audio track .
         */
        gPitchSlider = new JSlider( JSlider.HORIZONTAL, FIFTY, TWO_HUNDRED, DEFAULT_PITCH_PERCENT);

        // 1.5 - sync
        updateDisplayForChangeProxy( false);
    }

    /**
     * Sets up the local listeners - an ActionListener for the audio time stretch web page button and ItemListener for the
     * advanced checkbox (only the local listeners).
     */
    private void setupLocalListeners() {
        // ***** 1 - setup the listener for the time stretch web page button
        gTimeStretchPageButton.addActionListener( new ActionListener() {
            // web page button pressed
            public void actionPerformed(ActionEvent event) {
                // 1 - launch the browser
                ModelUtilities.launchBrowserOnURL( ModelConstantsDependant.AUDIO_TIME_STRETCH_URL, "");
            }
        });

        // ***** 2 - setup the listener for the advanced content
        gAdvancedCheckBox.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // the advanced check box
                updateDisplayForChangeProxy( gAdvancedCheckBox.isSelected());
            }
        });

        // ***** 3 - setup action listener on the default button.
        if (getDefaultButton() != null) {
            getDefaultButton().addActionListener( new ActionListener() {
                // the default button
                public void actionPerformed(ActionEvent event) {
                    // 1 - set values
                    gTimeSlider.setValue( DEFAULT_TIME_PERCENT);
                    gPitchSlider.setValue( DEFAULT_PITCH_PERCENT);

                    // 2 - setup CheckBox to default values
                    gAdvancedCheckBox.setSelected( false);

                    // 3 - sync display
                    updateDisplayForChangeProxy( false);
                    setDefaultBufferChoice();
                }
            });
        }
    }
    
    /**
     * Sets the selected item in the buffer size combo box.
     */
    private void setDefaultBufferChoice() {
        // 1- set the select item to the default
        gBufferChoice.setSelectedItem( String.valueOf( DEFAULT_BUFFER_BYTES));
    }

    /**
     * Enables or disables the advanced controls.
     * <p>
     * 
     * @param aEnable
     *            enable the advanced controls
     */
    private void updateDisplayForChangeProxy(boolean aEnable) {
        // 1 - adjust the advanced controls
        gBufferChoice.setEnabled( aEnable);
        gPitchSlider.setEnabled( aEnable);

    }

    // ******* Main and Static Methods

    /**
     * Standard main
     * <p>
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        // ASSUMPTIONS:
        // A JFrame is necessary but this is the non-Foundation Stone option...
        // Details in the JFrame are not used if just testing (eg the title).

        // turn off the logging
        ModelUtilities.setGuiLogging( false);

        // 1- whale away...
        TimeStretchAudioWindow.getInstance( null, new JFrame());

        // the other methods are called in the action listeners...
    }

    // ****** Public Methods

    @Override
    /**
     * Performs the time stretch based on the user chosen time stretch factor, pitch shift factor and buffer size. The chosen values are logged.
     */
    protected void apply() {
        // 1 - test for a thread already running and only continue if none
        if ( !hasAThread()) {
            // 1.1 - prepare the GUI and initialise the file operation.
            prepare();

            // 2 - need to determine the stretch options
            // 2.1 - time stretch factor
            float timeStretchFactor = gTimeSlider.getValue() / ONE_HUNDRED_F;
            // 2.2 - pitch shift factor
            float pitchShiftFactor = gPitchSlider.getValue() / ONE_HUNDRED_F;
            // 2.3 - buffer size
            int bufferSize = Integer.parseInt( (String) gBufferChoice.getSelectedItem());
            ModelUtilities.logger( 3, "timeStretchFactor: " + timeStretchFactor + ", pitchShiftFactor: " + pitchShiftFactor + ", bufferSize: " + bufferSize);

            // 3 - create the thread and save it to enable cleaning up
            setFileOperationProgressThread( new TimeStretchThread( getOldAudioFile(), getNewAudioFile(), timeStretchFactor, pitchShiftFactor, bufferSize, this));

            // 4 - set it running
            super.apply();
        }
    }

    @Override
    /**
     * Clean up stuff we make for the thread.
     */
    public void cleanUpThread() {
        // 1 - need to call the super's version but also slightly more
        // 1.1 - a direct reference to the current implementation of the thread
        TimeStretchThread thread = (TimeStretchThread)getFileOperationProgressThread();

        // 1.2 - try to stop the thread
        try {
            if ( thread != null) {
                thread.stop();
            }
        }
        // stopping the thread
        catch (ThreadDeath td) {
            // expect a death if the user calls dispose.
        }
        // anything else is a problem
        catch (Throwable t) {
            ModelUtilities.logger( 0, t.toString());
        }

        // 1.5 - clean up the temp files
        AudioUtilities.cleanAnyTempFiles();

        // 2 - clean up the super
        super.cleanUpThread();

        // 3 - set the progress to 100
        monitorProgress( 100.0);
    }

    /**
     * Returns a sorted set of buffer size values ready for display
     * <p>
     * 
     * @return a sorted set of buffer size values ready for display
     */
    private static SortedSet getBufferSizeSet() {
        // 1 - create sorted set
        SortedSet bufferSet = new TreeSet( new FSNumberComparator(true));

        // 2 - populate the set from the list
        for (int i = 0; i < BUFFER_BYTES.length; i++) {
            bufferSet.add( new Integer( BUFFER_BYTES[i]));
        }

        // 3 - return the populated set
        return bufferSet;
    }

    // ***** GUI

    @Override
    /**
     * @ see super
     */
    protected JPanel getSubContentPanel() {
        initialisePrivateMembers();

        // 1 - create
        Vector leftVector = new Vector();
        Vector rightVector = new Vector();
        Vector tooltipVector;
        JPanel panel;

        // ******* 1 - the content panel
        // ***** 1.1 - prepare the LHS vector
        leftVector.add( UIUtilities.getDummyAreaPanel( 0, SPACER_HEIGHT));
        leftVector.add( UIUtilities.prepareLargeLabel( LocaleConstants.TIME_STRETCH_TIME_LABEL, LocaleConstants.TIME_STRETCH_TIME_TOOL_TIP));
        // space between
        leftVector.add( UIUtilities.getDummySpacePanel( 0));
        leftVector.add( UIUtilities.getDummySpacePanel( 0));
        // advanced check box
        leftVector.add( UIUtilities.prepareLargeLabel( LocaleConstants.TIME_STRETCH_ADVANCED_CONTROLS, null));
        // buffer choice
        leftVector.add( UIUtilities.prepareLargeLabel( LocaleConstants.TIME_STRETCH_BUFFER_LABEL, LocaleConstants.TIME_STRETCH_BUFFER_TOOL_TIP));
        // pitch slider
        leftVector.add( UIUtilities.prepareLargeLabel( LocaleConstants.TIME_STRETCH_PITCH_LABEL, LocaleConstants.TIME_STRETCH_PITCH_TOOL_TIP));

        // ***** 1.2 - prepare the RHS vector
        rightVector.add( UIUtilities.getDummyAreaPanel( 0, SPACER_HEIGHT));
        // time slider
        rightVector.add( getSliderPanel( gTimeSlider));
        gTimeSlider.setToolTipText( LocaleConstants.TIME_STRETCH_TIME_TOOL_TIP);
        // button to advertise the time stretch web page
        rightVector.add( gTimeStretchPageButton);
        // space between
        rightVector.add( UIUtilities.getDummySpacePanel( 0));
        // advanced check box
        rightVector.add( gAdvancedCheckBox);
        // buffer choice
        rightVector.add( UIUtilities.getChoicePanel( gBufferChoice, 8, 12, getBufferSizeSet(), "", LocaleConstants.SHARED_DEFAULT_TOOL_TIP));
        gBufferChoice.setToolTipText( LocaleConstants.TIME_STRETCH_BUFFER_TOOL_TIP);
        setDefaultBufferChoice();
        // pitch slider
        rightVector.add( getSliderPanel( gPitchSlider));
        gPitchSlider.setToolTipText( LocaleConstants.TIME_STRETCH_PITCH_TOOL_TIP);

        // ***** 1.3 - prepare the tooltips - one per row...
        tooltipVector = new Vector();
        for (int i = 0; i < leftVector.size(); i++) {
            tooltipVector.add( null);
        }

        // 1.4 - create the content panel
        panel = UIUtilities.getSimpleGridBagLayoutPanel( leftVector, rightVector, tooltipVector);
        panel.setToolTipText( getContentPanelToolTip());

        // 2 - return
        return panel;
    }

    @Override
    /**
     * @ see super
     */
    protected String getContentPanelToolTip() {
        return LocaleConstants.TIME_STRETCH_WINDOW_TOOL_TIP;
    }

    /**
     * Creates the composite JPanel version of a slider, with a BorderLayout and slider, including labels.
     * <p>
     * 
     * @param aSlider
     *            the JSlider from which a GUI should be created.
     * 
     * @return the slider panel
     */
    private static JPanel getSliderPanel(JSlider aSlider) {
        // 1 - declare and create
        JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout());

        // 2 - init the panel
        UIUtilities.setDefaultColors( panel);

        // 3 - init the slider
        // 3.1 - create tick marks for the slider.
        aSlider.setPaintTicks( true);
        aSlider.setMinorTickSpacing( MINOR_TICK);
        aSlider.setMajorTickSpacing( MAJOR_TICK);
        aSlider.setSnapToTicks( true);
        aSlider.setSize( THREE_HUNDRED, FIFTY);

        // 4 - add labels to the slider
        aSlider.setPaintLabels( true);
        aSlider.setBackground( UIConstants.DEFAULT_BACKGROUND_COLOR);

        // 5 - setup the panel
        panel.add( BorderLayout.NORTH, aSlider);
        panel.add( BorderLayout.SOUTH, UIUtilities.getDummyAreaPanel( THREE_HUNDRED, 0));

        // 5 - return
        return panel;
    }

}
