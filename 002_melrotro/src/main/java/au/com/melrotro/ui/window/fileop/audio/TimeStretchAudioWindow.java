/*
 * Shows a single-instance dialog that collects a time-stretch factor, a pitch-shift factor and a
 * buffer size, then runs a TimeStretchThread that reads the old audio file and writes the new one.
 * getSubContentPanel first creates the controls through initialisePrivateMembers and lays them out
 * as label/control rows. setupLocalListeners then wires the web-page button, the advanced check
 * box and the defaults button to those same fields. The sliders hold percentages, which apply
 * divides by 100 to get factors. The advanced check box enables or disables the buffer and pitch
 * controls, and cleanUpThread stops the worker, removes temporary audio files and reports the
 * progress as complete.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.thread.fileop.audio.TimeStretchThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.java6.Java6UIExtensions;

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
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * This class represents the TimeStretchAudio Window.
 * 
 */
public final class TimeStretchAudioWindow extends AudioOperationTwoFilesWindow
{
    /**
     * Slider geometry: 300 is the width given to the slider and to its filler panel, and the
     * slider's labelled marks fall every 10 with snap points every 5.
     */
    private static final int THREE_HUNDRED = 300;
    private static final int MAJOR_TICK = 10;
    private static final int MINOR_TICK = 5;
    private static final int SPACER_HEIGHT = 15;
    /**
     * TWO_HUNDRED and ONE_HUNDRED are slider bounds and start values, and FIFTY is the lowest
     * slider value. ONE_HUNDRED_F turns a percentage into a factor, so 150 becomes 1.5.
     */
    private static final int TWO_HUNDRED = 200;
    private static final int ONE_HUNDRED = 100;
    private static final float ONE_HUNDRED_F = 100.0f;
    private static final int FIFTY = 50;
    
    private static final long serialVersionUID = 1L;

    /**
     * Values restored by the defaults button: time 200 gives factor 2.0 and pitch 100 gives 1.0.
     * Buffer 128 is one of BUFFER_BYTES, so it can be selected.
     */
    private static final int DEFAULT_TIME_PERCENT = 200;
    private static final int DEFAULT_PITCH_PERCENT = 100;
    private static final int DEFAULT_BUFFER_BYTES = 128;
  
    // //////////////////////////////////////////////////////////////////////////
    // Public Static Final Member Variables (Including Static Factory)
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Only want the one of these bad boys at any one time
     */
    // (static member)
    private static TimeStretchAudioWindow gInstance = null;

    // //////////////////////////////////////////////////////////////////////////
    // Private Static Final Member Variables
    // //////////////////////////////////////////////////////////////////////////

    /** Appropriate buffer sizes for audio */
    private static final int[] BUFFER_BYTES=
      { 8, 16 ,24 ,32 ,40 ,48 ,56 ,64, 80, 96 ,112 ,128 , 
        160 , 192, 224, 256, 320, 384, 448, 512};

    // ////////////////////////////////////////////////////////////////////
    // Private Member Variables
    // ////////////////////////////////////////////////////////////////////
    
    // MISCELLANEOUS 
    private JSlider gTimeSlider;
    /**
     * These stay null until initialisePrivateMembers runs. gBufferChoice must hold decimal
     * strings, because apply casts its selection to String and parses it.
     */
    private JButton gTimeStretchPageButton;
    private JComboBox gBufferChoice;
    private JCheckBox gAdvancedCheckBox;
    private JSlider gPitchSlider;
    
    // ////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ////////////////////////////////////////////////////////////////////
    private TimeStretchAudioWindow(DialogClient aDialogClient, JFrame aJFrame)
    {
        super(aDialogClient, aJFrame, LocaleConstants.TIME_STRETCH_WINDOW_TITLE, true, false);
        // setupLocalListeners dereferences the controls made in initialisePrivateMembers, and only
        // getSubContentPanel calls that. The content panel must therefore already be built when
        // this line runs, or a NullPointerException follows.
        setupLocalListeners();
    }

    /**
     * Get the one and only instance of this window
     * @return The instance of this window
     */
    public static synchronized TimeStretchAudioWindow getInstance(DialogClient aDialogClient, JFrame aJFrame)
    {
        // Lazy creation under the class lock: only the first call uses its arguments, and later
        // calls ignore the client and frame passed and just show the existing window again.
        if(gInstance == null)
        {
            gInstance = new TimeStretchAudioWindow(aDialogClient, aJFrame);
        }

        gInstance.setVisible(true);

        return gInstance;
    }
    
	/**
	 * add any iteration specific member
	 */
	private void initialisePrivateMembers()
	{ 
		// Orientation 0 is horizontal, the range is 50 to 200 percent and the start is 200, so the
		// time factor runs from 0.5 to 2.0 and starts at 2.0.
		this.gTimeSlider = 
			new JSlider(0, FIFTY, TWO_HUNDRED, TWO_HUNDRED);
		
		this.gTimeStretchPageButton = new JButton(LocaleConstants.TIME_STRETCH_WEB_PAGE_BUTTON);
		UIUtilities.prepareButton(gTimeStretchPageButton, null);
		this.gAdvancedCheckBox = new JCheckBox();
		this.gBufferChoice = new JComboBox();
		// Same range as the time slider but starting at 100, so the pitch factor starts at 1.0.
		this.gPitchSlider = 
			new JSlider(0, FIFTY, TWO_HUNDRED, ONE_HUNDRED);
		
		// The advanced controls start disabled, to match the check box, which starts unchecked.
		updateDisplayForChangeProxy(false);
	}
    
    /**
     * Add the action listeners for the buttons
     */
    private void setupLocalListeners()
    {
    	gTimeStretchPageButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent event)
    		{
    		    Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.AUDIO_TIME_STRETCH_URL, "");
    		}
    	});
		
		gAdvancedCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Enables the buffer choice and pitch slider when the box is checked and disables
				// them when it is unchecked.
				updateDisplayForChangeProxy(gAdvancedCheckBox.isSelected());
			}
		});
		
		if(getDefaultButton() != null)
		{
			getDefaultButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Restores every default. The explicit updateDisplayForChangeProxy(false)
					// keeps the advanced controls disabled even when setSelected(false) fires no
					// item event because the box was already unchecked.
					gTimeSlider.setValue(DEFAULT_TIME_PERCENT);
					gPitchSlider.setValue(DEFAULT_PITCH_PERCENT);
					gAdvancedCheckBox.setSelected(false);
					updateDisplayForChangeProxy(false);
					setDefaultBufferChoice();
				}
			});
		}
    }
    
	/**
	 *  Set the default choice
	 */
	private void setDefaultBufferChoice()
	{
	    // Selects by string to match the form of the items. On a non-editable combo box a value
	    // not among the items leaves the selection unchanged.
	    gBufferChoice.setSelectedItem(Integer.toString(DEFAULT_BUFFER_BYTES));
	}
	
	/**
	 * Enable or disable the advanced controls
	 * @param enable Whether the advanced controls are enabled
	 */
	private void updateDisplayForChangeProxy(boolean enable)
	{
	    gBufferChoice.setEnabled(enable);
	    gPitchSlider.setEnabled(enable);
	}
	    
    /**
     * Main runnable 
     * @param args The main parameters. Not normally required
     */
    public static void main(String[] args)
    {
        // Standalone entry: turns off GUI logging and opens the window with no dialog client.
        ModelUtilities.setGuiLogging(false);

        getInstance(null, new JFrame());
    }

    /**
     * Start the time stretch thread unless one is already running
     */
    protected void apply()
    {
        // only allow one operation thread at a time
        if(!hasAThread())
        {
            // The hasAThread guard makes repeated clicks during a running operation do nothing.
            prepare();
                       
            // Get the values for each
            float timeStretchFactor = gTimeSlider.getValue() / ONE_HUNDRED_F;
            // Read even while the advanced controls are disabled, so the disabled slider's value
            // (1.0 by default) still reaches the thread.
            float pitchShiftFactor = gPitchSlider.getValue() / ONE_HUNDRED_F;
            // Converts the selected string to an int, for example "128" to 128.
            int bufferSize = Integer.parseInt((String)gBufferChoice.getSelectedItem());
            
            // Trace out
            ModelUtilities.logger(
                    3, "timeStretchFactor: " + 
                        timeStretchFactor + ", pitchShiftFactor: " + 
                        pitchShiftFactor + ", bufferSize: " + bufferSize);
            
            // Set up and run off
            setFileOperationProgressThread(
                    new TimeStretchThread(getOldAudioFile(), 
                                          getNewAudioFile(), 
                                          timeStretchFactor, 
                                          pitchShiftFactor,
                                          bufferSize,
                                          this));
            
            // Called after the thread is stored, so the superclass sees the new operation.
            super.apply();
        }
    }

    /**
     * Override this to clean up
     */
    public void cleanUpThread()
    {
        // This is the thread stored by apply, or null when no operation was started.
        TimeStretchThread thread = (TimeStretchThread)getFileOperationProgressThread();
        // Any Throwable from stopping is logged at level 0 and swallowed, so the temp-file cleanup
        // and the superclass cleanup below still run.
        try
        {
            if(thread != null)
            {
                thread.stopIt();
            }
        }
        catch(Throwable ex)
        {
            ModelUtilities.logger(0, ex.toString());
        }

        // Make sure if the user hit cancel before completion, the temp files are 
        // cleaned up
        AudioUtilities.cleanAnyTempFiles();
        
        super.cleanUpThread();

        // Reports 100 percent last, so the progress shows complete whether the operation finished
        // or was stopped.
        monitorProgress(ONE_HUNDRED_F);
    }
    
    /**
     * Get the sorted set of the available buffer sizes
     */
    private static SortedSet<Number> getBufferSizeSet()
    {
        // The comparator sets the order and decides which entries count as duplicates. The int
        // values are autoboxed as they are added.
        SortedSet<Number> s = new TreeSet<Number>(new FSNumberComparator(true));
        
        for(int i = 0; i < BUFFER_BYTES.length; i++)
        {
            s.add(BUFFER_BYTES[i]);
        }
        
        return s;
    }
        
    /**
     * Build the content panel
     * @return The JPanel
     */
    protected JPanel getSubContentPanel()
    {
    	// Creates the controls first, because every row below dereferences them.
    	initialisePrivateMembers();

    	// Doing this manually for the slider bars
    	Vector<JComponent> lhsVector = new Vector<JComponent>();
    	// Each left entry pairs with the right entry at the same index. The rows are
    	// spacer/spacer, time label/time slider, blank/web-page button, blank/blank, advanced
    	// label/check box, buffer label/buffer choice and pitch label/pitch slider.
    	lhsVector.add(UIUtilities.getDummyAreaPanel(0, SPACER_HEIGHT));
    	lhsVector.add(UIUtilities.prepareLargeLabel(
    			LocaleConstants.TIME_STRETCH_TIME_LABEL,
    			LocaleConstants.TIME_STRETCH_TIME_TOOL_TIP));
    	lhsVector.add(UIUtilities.getDummySpacePanel(0));
    	lhsVector.add(UIUtilities.getDummySpacePanel(0));
    	lhsVector.add(UIUtilities.prepareLargeLabel(
    			LocaleConstants.TIME_STRETCH_ADVANCED_CONTROLS,
    			null));
    	lhsVector.add(UIUtilities.prepareLargeLabel(
    			LocaleConstants.TIME_STRETCH_BUFFER_LABEL,
    			LocaleConstants.TIME_STRETCH_BUFFER_TOOL_TIP));
    	lhsVector.add(UIUtilities.prepareLargeLabel(
    			LocaleConstants.TIME_STRETCH_PITCH_LABEL,
    			LocaleConstants.TIME_STRETCH_PITCH_TOOL_TIP));

    	Vector<JComponent> rhsVector = new Vector<JComponent>();
    	rhsVector.add(UIUtilities.getDummyAreaPanel(0, SPACER_HEIGHT));
    	rhsVector.add(getSliderPanel(gTimeSlider));
    	gTimeSlider.setToolTipText(LocaleConstants.TIME_STRETCH_TIME_TOOL_TIP);
		rhsVector.add(gTimeStretchPageButton);
    	rhsVector.add(UIUtilities.getDummySpacePanel(0));
    	rhsVector.add(gAdvancedCheckBox);
    	// The choice panel is filled from getBufferSizeSet, in the order that set's comparator
    	// gives.
    	rhsVector.add(UIUtilities.getChoicePanel(gBufferChoice,
    				8,
    				12,
    				getBufferSizeSet(),
    				"",
    				LocaleConstants.SHARED_DEFAULT_TOOL_TIP));
    	gBufferChoice.setToolTipText(LocaleConstants.TIME_STRETCH_BUFFER_TOOL_TIP);
    	// Runs after the items are added, because a selection can only pick an item already
    	// present.
    	setDefaultBufferChoice();
    	rhsVector.add(getSliderPanel(gPitchSlider));
    	gPitchSlider.setToolTipText(LocaleConstants.TIME_STRETCH_PITCH_TOOL_TIP);
    	
    	Vector<String> toolTipVector = new Vector<String>();

    	// One null tooltip per row, sized from lhsVector, so it lines up only while both columns
    	// keep the same count.
    	for(int i = 0; i < lhsVector.size(); i++)
    	{
    		toolTipVector.add(null);
    	}
    	
    	JPanel pr = UIUtilities.getSimpleGridBagLayoutPanel(lhsVector, rhsVector, toolTipVector);
    	
    	// Service tool tip
        pr.setToolTipText(getContentPanelToolTip());

        return pr;
    }
    
    /**
     * Tool tip for the content panel
     * @return The Tool tip
     */
    protected String getContentPanelToolTip()
    {
        return LocaleConstants.TIME_STRETCH_WINDOW_TOOL_TIP;
    }
    
    /**
     * Get a slider panel
     */
    private static JPanel getSliderPanel(JSlider slider)
    {
    	// The slider goes in the north slot and a filler 300 wide and 0 high goes in the south
    	// slot.
    	JPanel tempPanel = new JPanel();
    	tempPanel.setLayout(new BorderLayout());
    	UIUtilities.setDefaultColors(tempPanel);

    	slider.setPaintTicks(true);
    	slider.setMinorTickSpacing(MINOR_TICK);
    	slider.setMajorTickSpacing(MAJOR_TICK);
    	// With snapping on, a released thumb settles on a tick value, for example 150 rather than
    	// 152.
    	slider.setSnapToTicks(true);
    	slider.setSize(THREE_HUNDRED, FIFTY);
    	slider.setPaintLabels(true);
    	slider.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);
    	
    	tempPanel.add(BorderLayout.NORTH, slider);
    	tempPanel.add(BorderLayout.SOUTH, UIUtilities.getDummyAreaPanel(THREE_HUNDRED, 0));
    	
    	return tempPanel;
    }
}
