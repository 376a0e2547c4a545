package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.thread.fileop.list.BenchmarkWordlistThread;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Protected JPanel getSubContentPanel and getContentPanelToolTip methods actually displays the required answers to the user.
 */

public final class BenchmarkWordlistWindow extends WordlistOperationCurrentFileWindow {
    // Private Members
    // the number of rows in the panel.
    private static final int SIX = 6;

    // the height of the dummy Panels.
    private static final int DUMMY_PANEL_WIDTH_HEIGHT = 3;

    // the width of the RHS dummy Panel.
    private static final int DUMMY_PANEL_WIDTH_RIGHT = 150;

    // the width of the LHS dummy Panel.
    private static final int DUMMY_PANEL_WIDTH_LEFT = 250;

    /**
     * Class serialisation id
     */
    private static final long serialVersionUID = 1L;

    // The singleton instance
    private static BenchmarkWordlistWindow _instance;

    // ****** GUI Components

    /**
     * A combo box with the available benchmark type options.
     */
    private static JComboBox gBenchmarkChoice;

    /**
     * Whether higher frequencies are overwritten.
     */
    private static JCheckBox gOverwriteHigherFrequencyCheckBox;

    /**
     * Opens the benchmark home page on the web.
     */
    private JButton gBenchmarkPageButton;

    // /////// Constructors

    /**
     * The Constructor
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     */
    private BenchmarkWordlistWindow( final DialogClient aDialogClient, final JFrame aJFrame) {
        super( aDialogClient, aJFrame, LocaleConstants.BENCHMARK_WORDLIST_WINDOW_TITLE, true);

        // 1- init
        getApplyButton().setText( LocaleConstants.SHARED_OK_BUTTON);
    }

    // ******* Main and Static Methods

    /**
     * Makes an instance of the benchmark wordlist visible
     * <p>
     * 
     * @param args
     *            command line args
     */
    public static void main(final String[] args) {
        // ASSUMPTIONS:
        // After initialising, the singleton version of the GUI must be fetched.
        // This is the call made by the FS main menu
        // A JFrame is necessary but this is the non-Foundation Stone option...
        // Details in the JFrame are not used if just testing (eg the title).

        // turn off the logging
        ModelUtilities.setGuiLogging( false);

        // 1- whale away...
        BenchmarkWordlistWindow.getInstance( null, new JFrame());

        // the other methods are called in the action listeners...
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
    public static synchronized BenchmarkWordlistWindow getInstance( final DialogClient aDialogClient, final JFrame aJFrame) {
        // 1 - test null
        if ( _instance == null) {
            // 1.1 - create
            _instance = new BenchmarkWordlistWindow( aDialogClient, aJFrame);
        }

        // 2 - return
        _instance.setVisible( true);
        return _instance;
    }

    // /////// Protected Methods

    //  ****** GUI

    
    @Override
    /**
     * Constructs the GUI Panel for the operation.
     * <p>
     * 
     * @return the operation panel.
     */
    protected JPanel getSubContentPanel() {
        // 1 - prepare the web bench mark home page button.
        gBenchmarkPageButton = new JButton( LocaleConstants.BENCHMARK_HELP_WED_PAGE);

        // 2 - layout the GUI
        // 2.1 - local vectors needed
        Vector lhsVector;
        Vector rhsVector;

        // 2.2 - local numbers needed
        int dummyPanelWidthLeft = BenchmarkWordlistWindow.DUMMY_PANEL_WIDTH_LEFT;
        int dummyPanelWidthRight = BenchmarkWordlistWindow.DUMMY_PANEL_WIDTH_RIGHT;
        int dummyPanelHeight = BenchmarkWordlistWindow.DUMMY_PANEL_WIDTH_HEIGHT;
        int numberElements = BenchmarkWordlistWindow.SIX;

        // 3 - prepare the LHS vector
        // label for the combo box.
        lhsVector = new Vector();
        lhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthLeft, dummyPanelHeight));
        lhsVector.addElement( UIUtilities.prepareSmallLabel( LocaleConstants.BENCHMARK_LABEL, null));
        lhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthLeft, dummyPanelHeight));
        lhsVector.addElement( UIUtilities.prepareSmallLabel( LocaleConstants.BENCHMARK_OVERWRITE_FREQUENCIES, null));
        lhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthLeft, dummyPanelHeight));
        lhsVector.addElement( UIUtilities.prepareSmallLabel( "", null));

        // 4 - prepare the RHS vector

        // 4.1 - create the combo box populated  for dialogue
        rhsVector = new Vector();
        rhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthRight, dummyPanelHeight));
        gBenchmarkChoice = new JComboBox();

        // 4.2 - iterate thru the menu lookup and add each name
        for (int i = 0; i < BenchmarkWordlistThread.BENCHMARK_THREAD_MENU_LOOKUP.length; i++) {
            // 4.2.1 - code up for more readable - [i] [0] is the name...
            String menuName = BenchmarkWordlistThread.BENCHMARK_THREAD_MENU_LOOKUP[i][0];
            gBenchmarkChoice.addItem( menuName);
        }

        // 4.3 - add combo box...
        rhsVector.addElement( gBenchmarkChoice);

        // 5 - prepare the remaining RHS components...

        // 5.1 - overwrite frequencies check box
        rhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthRight, dummyPanelHeight));
        gOverwriteHigherFrequencyCheckBox = new JCheckBox();
        // assume true
        gOverwriteHigherFrequencyCheckBox.setSelected( true);
        rhsVector.addElement( gOverwriteHigherFrequencyCheckBox);

        // 5.2 - empty
        rhsVector.addElement( UIUtilities.getDummyAreaPanel( dummyPanelWidthRight, dummyPanelHeight));

        // 5.3 - button to advertise the benchmark home page
        rhsVector.addElement( gBenchmarkPageButton);

        // 6 - prepare the tooltips - one per row...
        Vector toolTipsVector = new Vector();
        for (int i = 0; i < numberElements; i++) {
            toolTipsVector.addElement( null);
        }

        // 7 - set the results in the GUI
        JPanel panel = UIUtilities.getSimpleGridBagLayoutPanel( lhsVector, rhsVector, toolTipsVector);

        // 8 - return the populated panel
        return panel;
    }

    @Override
    /**
     * Prepares the GUI ready to accept the task for this specific subclass.
     * <p>
     */
    protected void prepare() {
        // 1- nothing to prepare here
    }

    @Override
    /**
     * Returns the content panel's tooltip.
     * <p>
     * 
     * @return the content panel's tooltip.
     */
    protected String getContentPanelToolTip() {
        // 1 - Code
        return null;
    }

    @Override
    /**
     * Sets up the listeners as appropriate for the task - both locally and in the super (in that order).
     */
    protected void setupListeners() {
        // 1 - prepare super
        super.setupListeners();

        // 2.1 - setup ok action listener for the apply button
        getApplyButton().addActionListener( new ActionListener() {
            // on ok...
            public void actionPerformed(final ActionEvent event) {
                // ok...
                apply();
            }
        });

        // ** 3 - home page
        gBenchmarkPageButton.addActionListener( new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // 1 - launch the browser
                ModelUtilities.launchBrowserOnURL( ModelConstantsDependant.BENCHMARK_URL, "");
            }
        });
    }

    @Override
    /**
     * Sets up and performs the GUI processing for the interface (see file dialog etc). Note, this is only performed if it is not currently running - else it just returns.
     * <p>
     * 
     * Called in response to an action listener being triggered by the apply button.
     */
    protected void apply() {
        // 1 - test for a thread already running
        if ( !hasAThread()) {
            // 1.1 - prepare the GUI and initialise the file operation.
            prepare();

            // 1.2 - determine the selected benchmark type
            String benchmarkType = BenchmarkWordlistThread.BENCHMARK_THREAD_MENU_LOOKUP[gBenchmarkChoice.getSelectedIndex()][1];

            // 1.3 - create the thread and save it to enable cleaning up
            setFileOperationProgressThread( new BenchmarkWordlistThread( this, MelroTro.getInstance().getWordlist(), benchmarkType, gOverwriteHigherFrequencyCheckBox.isSelected()));

            // 1.4 - set it running
            super.apply();
        }
    }
}
