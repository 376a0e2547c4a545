/*
 * Shows a single-instance dialog that takes a benchmark type and an overwrite option and runs a
 * BenchmarkWordlistThread over the current application wordlist. The combo box is filled from the
 * first column of BenchmarkWordlistThread's menu lookup, and apply maps the selected index back to
 * the second column of that same lookup. getSubContentPanel creates the page button that
 * setupListeners then wires, so the panel must be built before the listeners are added.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.thread.fileop.list.BenchmarkWordlistThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.java6.Java6UIExtensions;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class represents a dialog for benchmarking a wordlist
 */
public final class BenchmarkWordlistWindow extends WordlistOperationCurrentFileWindow
{
    /**
     * SIX is the number of grid rows per column. The dummy sizes give left spacers 250 wide and
     * right spacers 150 wide, both 3 high.
     */
    private static final int SIX = 6;
    private static final int DUMMY_PANEL_WIDTH_HEIGHT = 3;
    private static final int DUMMY_PANEL_WIDTH_RIGHT = 150;
    private static final int DUMMY_PANEL_WIDTH_LEFT = 250;
    
    
    private static final long serialVersionUID = 1L;

    /**
     * Only want the one of these at any one time
     */
    private static BenchmarkWordlistWindow gInstance = null;

    // /////////////////////////////////////////////////////////////////
    // 
    // Member variables here
    //
    // /////////////////////////////////////////////////////////////////
    private JComboBox gBenchmarkChoice;
    /**
     * Its value decides whether the benchmark may overwrite higher frequencies, and it starts
     * checked.
     */
    private JCheckBox gOverwriteHigherFrequencyCheckBox;
    private JButton gBenchmarkPageButton;

    // ////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ////////////////////////////////////////////////////////////////////
    private BenchmarkWordlistWindow(DialogClient dialogClient, JFrame ownerFrame)
    {
        // The apply button is relabelled with the shared OK text.
        super(dialogClient,
              ownerFrame,
              LocaleConstants.BENCHMARK_WORDLIST_WINDOW_TITLE,
              true);
        
        (getApplyButton()).setText(LocaleConstants.SHARED_OK_BUTTON);
    }

    /**
     * @param args The parameters
     */
    public static void main(String[] args)
    {
        // Standalone entry: turns off GUI logging and opens the window with no dialog client.
        ModelUtilities.setGuiLogging(false);

        // call this
        getInstance(null, new JFrame());
    }
    
    /*
     *  ////////////////////////////////////////////////////////////////////
     *
     *  Public Static methods (including Static Factory)
     *
     *  ////////////////////////////////////////////////////////////////////
     *
     */

    /**
     * Get the one and only instance of this window
     * @return The instance of this window
     */
    public static synchronized BenchmarkWordlistWindow getInstance(DialogClient dialogClient, JFrame ownerFrame)
    {
        // Lazy creation under the class lock: only the first call uses its arguments, and later
        // calls just show the existing window again.
        if(gInstance == null)
        {
            gInstance = new BenchmarkWordlistWindow(dialogClient, ownerFrame);
        }

        // We know it's visible here!
        gInstance.setVisible(true);

        return gInstance;
    }
    
    /**
     * Build the content panel
     * @return The JPanel
     */
    protected JPanel getSubContentPanel()
    {
        // Created here, not in the constructor, and setupListeners needs it to be non-null.
        gBenchmarkPageButton = new JButton(LocaleConstants.BENCHMARK_HELP_WED_PAGE);
        
        int dummyPanelWidthLeft = DUMMY_PANEL_WIDTH_LEFT;
        int dummyPanelWidthRight = DUMMY_PANEL_WIDTH_RIGHT;
        int dummyPanelHeight = DUMMY_PANEL_WIDTH_HEIGHT;
        
        // Must equal the entry count of each column, six rows: spacer, benchmark choice, spacer,
        // overwrite box, spacer and page button.
        int numberElements = SIX;
        
        Vector<JComponent> lhsVector = new Vector<JComponent>();
        lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
        lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.BENCHMARK_LABEL, null));
        lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
        lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.BENCHMARK_OVERWRITE_FREQUENCIES, null));
        lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
        // An empty label fills the left cell opposite the page button.
        lhsVector.addElement(UIUtilities.prepareSmallLabel("", null));

        Vector<JComponent> rhsVector = new Vector<JComponent>();

        rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
        gBenchmarkChoice = new JComboBox();
        // Items are added in lookup order, so combo index i refers to lookup row i, which apply
        // relies on.
        for(String[] menuLookup : BenchmarkWordlistThread.BENCHMARK_THREAD_MENU_LOOKUP.getArray())
        {
            // The first entry is the menu name
            String menuName = menuLookup[0];
            gBenchmarkChoice.addItem(menuName);
        }
        
        rhsVector.addElement(gBenchmarkChoice);
        rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
        gOverwriteHigherFrequencyCheckBox = new JCheckBox();
        gOverwriteHigherFrequencyCheckBox.setSelected(true);
        rhsVector.addElement(gOverwriteHigherFrequencyCheckBox);
        rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
        
        rhsVector.addElement(gBenchmarkPageButton);
        
        Vector<String> toolTipsVector = new Vector<String>();

        // One null tooltip per row, and numberElements must track the column length.
        for(int i = 0; i < numberElements; i++)
        {
            toolTipsVector.addElement(null);
        }

        JPanel panel = UIUtilities.getSimpleGridBagLayoutPanel(lhsVector, rhsVector, toolTipsVector);

        return panel;
    }

    /**
     * Get the tool tip for the content panel
     * @return The tool tip text
     */
    protected String getContentPanelToolTip()
    {
        // Returning null gives the content panel no tooltip.
        return null;
    }

    /** prepare the dialog */
    protected void prepare()
    {

    }
    
    /**
     * Set up the listeners
     */
    protected void setupListeners()
    {
    	// The superclass listeners are registered first, then this class adds its own.
    	super.setupListeners();
        
        // The apply button calls apply, and apply's own guard stops a second thread from starting.
        getApplyButton().addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        apply();
                    }
                });
        
        gBenchmarkPageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Launch the page in the browser
                Java6UIExtensions.launchBrowserOnURL(ModelConstantsDependant.BENCHMARK_URL, "");
            }
        });
    }

    /**
     * Start the benchmark thread unless one is already running
     */
    protected void apply()
    {
        // only allow one operation thread at a time
        if(!hasAThread())
        {
            // prepare is empty in this class.
            prepare();
            
            // The second entry is the benchmark type
            String benchmarkType = BenchmarkWordlistThread.BENCHMARK_THREAD_MENU_LOOKUP.getArray(gBenchmarkChoice.getSelectedIndex())[1];
            
            // Uses the wordlist held by the MelroTro singleton at the moment of the click. The
            // benchmark type is column 1 of the lookup row at the selected index, so index 0 uses
            // row 0's type.
            setFileOperationProgressThread(
                    new BenchmarkWordlistThread(this, 
                                                MelroTro.getInstance().getWordlist(), 
                                                benchmarkType,
                                                gOverwriteHigherFrequencyCheckBox.isSelected()));

            //
            // Call super
            //
            
            super.apply();
        }
    }
    
}
