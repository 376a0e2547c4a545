/*
 * Builds a tabbed preferences dialog that shows the shared Preferences values in widgets, lets the
 * user edit them, and writes them back when the save button is pressed. Widgets are filled from
 * the model by updatePreferences at construction and on cancel, and by update whenever the
 * observed Preferences object notifies; setPreferences copies widget state back into the model.
 * One instance is built lazily and reused through getInstance, and most widgets are static fields,
 * so their state and listeners are shared by the whole class. The updates tab shows a pane owned
 * by UpdatesWindow, and the fill, store and reset steps here each end by calling the matching
 * UpdatesWindow method. Foreign text-area height is kept in the model as an integer ten times the
 * decimal shown on screen.
 */
package au.com.melrotro.ui.window;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.guipreferences.HHETGUIPreferences;
import au.com.melrotro.model.guipreferences.PHETGUIPreferences;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WindowStub;
import au.com.melrotro.ui.panel.FSEditorPanel;
import au.com.melrotro.ui.panel.FSLexiconPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.FSWordStatisticsPanel;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain the dialog.
 */
public final class PreferencesWindow extends WindowStub implements Observer
{
	/**
	 * Width passed to getDummySpacePanel for the gap between the rich client check box and the two
	 * foreign font preset buttons.
	 */
	private static final int 		SPACE_USE_RICH_CLIENT 				= 50;
	private static final long 		serialVersionUID 					= 1L; 
	/**
	 * The single dialog instance, created on the first getInstance call and never cleared
	 * afterwards.
	 */
	private static PreferencesWindow gInstance 							= null;
	private static final int        FIFTEEN 							= 15;
	private static final int        ONE_HUNDRED 						= 100;
	private static final int        SEVEN_FIVE 							= 75; 
	private static final int        THIRTY 								= 30;
	/**
	 * A double, so dividing the stored foreign height by it keeps the fraction: 25 / 10.0 gives
	 * 2.5, where integer division would give 2. Its int value, 10, is also the foreign height
	 * scrollbar's minimum.
	 */
	private static final double     TEN_D								= 10;
	
	/**
	 * The updates tab is found again by its title in getInstance, so titles must be built with the
	 * same space padding used in the constructor.
	 */
	private final JTabbedPane 		gJTabbedPane 						= new JTabbedPane();	
	
	private final static int FIFTY = 50;
	private final static int TWENTY = 20;
	private final static int TEN = 10;
	private final static int AUDIO_CHOICE_GAP = 8;
	private final static int FIVE = 5;
	
	/**
	 * The column count given to JTextField sets only the preferred width; it does not limit how
	 * much text can be typed.
	 */
	private final JTextField gOnlineHelpFilePathTextField         		= new JTextField(FIFTY);
	private final JTextField gForeignFontTextField         				= new JTextField(TWENTY);
	private final JTextField gNativeFontTextField         				= new JTextField(TWENTY);
	private final JTextField gForeignFontSizeTextField         			= new JTextField(FIVE);
	private final JTextField gNativeFontSizeTextField        			= new JTextField(FIVE);

	/**
	 * These five fields mirror the five scrollbars below: scrollbar listeners write into them, and
	 * setPreferences parses them back into the model.
	 */
	private final JTextField gForeignTextAreaWidthTextField         	= new JTextField(FIVE);
	private final JTextField gForeignTextAreaHeightTextField         	= new JTextField(FIVE);
	private final JTextField gNativeTextAreaWidthTextField         		= new JTextField(FIVE);
	private final JTextField gNativeTextAreaHeightTextField         	= new JTextField(FIVE);
	private final JTextField gNoteTextAreaWidthTextField         		= new JTextField(FIVE);

	/**
	 * JScrollBar arguments are orientation, value, extent, minimum and maximum. With an extent of
	 * five, the highest value the bar can reach is the maximum minus five, so width bars run from
	 * 1 to 245.
	 */
	private final JScrollBar gForeignTextAreaWidthScrollbar				= new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);
	/**
	 * This bar counts tenths. Its usable range of 10 to 45 shows as 1.0 to 4.5 in the mirror
	 * field.
	 */
	private final JScrollBar gForeignTextAreaHeightScrollbar			= new JScrollBar(JScrollBar.HORIZONTAL, (int)TEN_D, FIVE, (int)TEN_D, 50);
	private final JScrollBar gNativeTextAreaWidthScrollbar				= new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);
	/**
	 * Native height is a plain integer range from 1 to 45, with no tenths scaling.
	 */
	private final JScrollBar gNativeTextAreaHeightScrollbar				= new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 50);
	private final JScrollBar gNoteTextAreaWidthScrollbar				= new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);

	private final JButton gOnlineHelpFilePathButton         			= new JButton(LocaleConstants.PREFERENCES_WINDOW_SET_ONLINE_HELP_FILE_BUTTON);
	private final JButton gPrintedForeignFontButton         			= new JButton(LocaleConstants.PREFERENCES_WINDOW_PRINTED_HEBREW_BUTTON);
	private final JButton gHandwrittenForeignFontButton         		= new JButton(LocaleConstants.PREFERENCES_WINDOW_HANDWRITTEN_HEBREW_BUTTON);
	
	/**
	 * Static, like the other G_ widgets, so the one object is shared by the class, and listeners
	 * added in setupListeners stay attached for the life of the program.
	 */
	private static final JCheckBox G_USE_RICH_CLIENT_CHECK_BOX 			= new JCheckBox(LocaleConstants.PREFERENCES_WINDOW_USE_RICH_CLIENT); 
	
	private static final JButton G_APPLY_BUTTON							= new JButton(LocaleConstants.SHARED_SAVE_BUTTON);
	private static final JButton G_DEFAULTS_BUTTON						= new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);
	private static final JButton G_CANCEL_BUTTON						= new JButton(LocaleConstants.SHARED_CANCEL_BUTTON); 
	
	/**
	 * Filled once in pp1gl1 from FontEncodingConverter's charset list. updatePalmCodePage reads
	 * its selected index back as a position in a parallel list.
	 */
	private static final JComboBox < String > G_CODE_PAGE_CHOICE 		= new JComboBox < String > ();
	/**
	 * Shows a charset name beside the combo box. Its text is only set while the combo box is
	 * enabled.
	 */
	private static final JLabel G_CODE_PAGE_LABEL 						= new JLabel("", SwingConstants.LEFT);
	private static final JCheckBox G_CODE_PAGE_CHECK_BOX 				= new JCheckBox();
	
	/**
	 * Owner frame, also passed as the parent of the file browser opened by the help-path button.
	 * It is null when the dialog is started from main.
	 */
	private JFrame			gJFrame;
	
    /**
     * JSlider arguments are orientation, minimum, maximum and initial value. The initial 5 is the
     * same value setDefaultPreferences restores.
     */
    private static final JSlider G_TUTOR_PROGRESS_SLIDER				= new JSlider(JSlider.HORIZONTAL, 1, 7, 5);
    /**
     * Range 1 to 15, starting at 2, which is also the value setDefaultPreferences restores.
     */
    private static final JSlider G_AUDIO_TIME_SLIDER					= new JSlider(JSlider.HORIZONTAL, 1, 15, 2);
	/**
	 * Filled by getStringArrayChoicePanel in getAudioPane. setPreferences casts its selection to
	 * String before storing it.
	 */
	private static final JComboBox G_PREFFERED_AUDIO_CHOICE 			= new JComboBox<String>();
	private static final JLabel G_COPYRIGHT_NOTICE_LABEL				= new JLabel("");
	private static final JTextField G_COPYRIGHT_NOTICE					= new JTextField(FIFTY);
	
	/**
	 * Synchronized so that two threads cannot both find the instance null and each build a dialog.
	 * The first call also registers the new dialog as an observer of Preferences, so later model
	 * notifications reach update. Every call shows the dialog and moves focus to the cancel
	 * button.
	 */
	public static synchronized PreferencesWindow getInstance( final JFrame jFrame )
	{
		if ( gInstance == null )
		{
			gInstance = new PreferencesWindow( jFrame );
			// Registration happens once, right after construction, so update is called for the
			// single instance only.
			Preferences.getInstance().addObserver( gInstance );
		} else {
			// the updates window may hold the shared update components since: a component has one parent
			gInstance.gJTabbedPane.setComponentAt( gInstance.gJTabbedPane.indexOfTab(
				" " + LocaleConstants.PREFERENCES_UPDATES_PANE_NAME + " " ), UpdatesWindow.getUpdatesPane() );
		}
		// Runs on every call, including the first one that created the dialog.
		gInstance.setVisible( true );
		// Cancel is also the root pane's default button, so pressing Enter right after opening
		// discards edits rather than saving them.
		G_CANCEL_BUTTON.requestFocus();
		return ( gInstance );
	}

	public static void main( final String[] args )
	{
		// Opens the dialog with a null owner frame, which the help-path browser then also receives
		// as its parent.
		PreferencesWindow.getInstance(null);
	}
	
	private PreferencesWindow( final JFrame jFrame )
	{
		super( jFrame, LocaleConstants.PREFERENCES_WINDOW_NAME, true );
		gJFrame = jFrame;
		
		// The dialog has a fixed size, so its dimensions are settled once by pack at the end of
		// the constructor.
		setResizable( false );
		UIUtilities.setDefaultColors( this.getContentPane() );

		this.getContentPane().setLayout( new BorderLayout() );

		UIUtilities.setDefaultColors( this );
		gJTabbedPane.setFont( NativeFontSupport.getDefaultBoldFont() );
		UIUtilities.setDefaultColors( gJTabbedPane );
		this.getContentPane().add( "Center", gJTabbedPane );
		
		// Tab insertion order sets the tab indices. Each title is padded with one space on each
		// side, and getInstance looks up the updates tab by that same padded string.
		gJTabbedPane.addTab( " " + LocaleConstants.PREFERENCES_GENERAL_PANE_NAME + " ", null, getGeneralPane(), null );
		gJTabbedPane.addTab( " " + LocaleConstants.PREFERENCES_PALM_PANE_NAME + " ", null, getPalmPane(), LocaleConstants.PREFERENCES_PALM_TOOL_TIP );
		// This pane belongs to UpdatesWindow; on later calls getInstance places it into this tab
		// again.
		gJTabbedPane.addTab( " " + LocaleConstants.PREFERENCES_UPDATES_PANE_NAME + " ", null, UpdatesWindow.getUpdatesPane(), null );
		gJTabbedPane.addTab( " " + LocaleConstants.PREFERENCES_TUTOR_PANE_NAME + " ", null, getTutorPane(), null );
		gJTabbedPane.addTab( " " + LocaleConstants.PREFERENCES_AUDIO_PANE_NAME + " ", null, getAudioPane(), null );
		
		// Runs before setupListeners, so the scrollbar setValue calls inside fire no listener, and
		// the mirror fields keep the text written just before them.
		updatePreferences();
		
		final JPanel pwflp = new JPanel();
		pwflp.setLayout( new FlowLayout( FlowLayout.CENTER ) );
		UIUtilities.setDefaultColors( pwflp );
		UIUtilities.prepareButton(G_APPLY_BUTTON, null);
		UIUtilities.prepareButton(G_DEFAULTS_BUTTON, null);
		UIUtilities.prepareButton(G_CANCEL_BUTTON, null);
		// The south row shows save, defaults and cancel, in that order.
		pwflp.add( G_APPLY_BUTTON );
		pwflp.add( G_DEFAULTS_BUTTON );
		pwflp.add( G_CANCEL_BUTTON );
		this.getContentPane().add( "South", pwflp );
		
		// Enter triggers cancel, not save.
		this.getRootPane().setDefaultButton(G_CANCEL_BUTTON);
		
		// Called after every tab and the button row are added, so the fixed-size dialog is sized
		// to fit its largest tab.
		pack();
		
		// Listeners are attached last, so the initial fills done during construction do not
		// trigger them.
		setupListeners();
	}
	
	/**
	 * Builds the General tab: panel1 supplies the help-path box and the fonts box, and panel2
	 * supplies the text-area sizing box and a message label. The prepare calls pass true for the
	 * path, font name and font size fields, and false for the five scrollbar mirror fields.
	 */
	private JPanel getGeneralPane()
	{
		UIUtilities.prepareButton(gOnlineHelpFilePathButton, null);
		UIUtilities.prepareButton(gPrintedForeignFontButton, null);
		UIUtilities.prepareButton(gHandwrittenForeignFontButton, null);
		UIUtilities.prepareTextField(gOnlineHelpFilePathTextField, true);
		UIUtilities.prepareTextField(gForeignFontTextField, true);
		UIUtilities.prepareTextField(gNativeFontTextField, true);
		UIUtilities.prepareTextField(gForeignFontSizeTextField, true);
		UIUtilities.prepareTextField(gNativeFontSizeTextField, true);
		
		UIUtilities.prepareTextField(gForeignTextAreaWidthTextField, false);
		UIUtilities.prepareTextField(gForeignTextAreaHeightTextField, false);
		UIUtilities.prepareTextField(gNativeTextAreaWidthTextField, false);
		UIUtilities.prepareTextField(gNativeTextAreaHeightTextField, false);
		UIUtilities.prepareTextField(gNoteTextAreaWidthTextField, false);

		final JPanel pw = new JPanel();
		UIUtilities.setDefaultColors( pw );
		pw.setLayout(new BorderLayout());
		
		pw.add("North", panel1());
		pw.add("Center", panel2());
		
		// Empty border with a 30-pixel top inset and 10 pixels on the other sides.
		pw.setBorder(BorderFactory.createEmptyBorder( THIRTY, TEN, TEN, TEN));
		
		return pw;
	}

	/**
	 * Stacks three regions in a BorderLayout: the titled help-path box to the north, an empty
	 * middle, and the titled fonts box to the south. Panels pw113, pw12, pw121 and pw133 hold no
	 * content and only fill their slots.
	 */
	private JPanel panel1()
	{
		final JPanel pw1 = new JPanel();
		UIUtilities.setDefaultColors( pw1 );
		pw1.setLayout(new BorderLayout());
			
			final JPanel pw11 = new JPanel();
			UIUtilities.setDefaultColors( pw11 );
			pw11.setLayout( new BorderLayout() );
			
				// GridLayout(0, 1) is a single column with as many rows as it has children; the
				// same pattern is used throughout this file.
				final JPanel pw112gl = new JPanel(new GridLayout(0, 1));
				UIUtilities.setDefaultColors( pw112gl );
				final TitledBorder helpFilesBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_HELP_FILE_PATHS);
				helpFilesBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
				pw112gl.setBorder(helpFilesBorder);
				UIUtilities.setDefaultColors( pw112gl );
					
				pw112gl.add(helpFilesPanel());
				pw11.add( "Center", pw112gl );

				final JPanel pw113 = new JPanel();
				pw113.setLayout( new BorderLayout() );
				UIUtilities.setDefaultColors( pw113 );
				pw11.add( "South", pw113 );
			pw1.add("North", pw11);
				
			final JPanel pw12 = new JPanel();
			pw12.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw12 );
			
				final JPanel pw121 = new JPanel();
				pw121.setLayout( new BorderLayout() );
				UIUtilities.setDefaultColors( pw121 );
				
				pw12.add("North", pw121);
			pw1.add("Center", pw12);

			final JPanel pw13 = new JPanel();
			pw13.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw13 );
			
				final JPanel pw131gl = new JPanel();
				pw131gl.setLayout( new GridLayout(0, 1) );
				UIUtilities.setDefaultColors( pw131gl );
				
					// A zero-size spacer is the only row above the fonts box.
					pw131gl.add(UIUtilities.getDummySpacePanel(0));

				pw13.add("North", pw131gl);

				// pw132 returns the font grid with its columns already placed by pw1321.
				final JPanel pw132 = pw132();
			
				final JPanel pw1323gl = new JPanel(new GridLayout(0, 1));
				UIUtilities.setDefaultColors( pw1323gl );
				final TitledBorder fontsBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_FONTS);
				fontsBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
				pw1323gl.setBorder(fontsBorder);

				pw1323gl.add(pw132);
				pw13.add("Center", pw1323gl);
				
				final JPanel pw133 = new JPanel();
				pw133.setLayout( new BorderLayout() );
				UIUtilities.setDefaultColors( pw133 );
				pw13.add("South", pw133);
			pw1.add("South",  pw13);

		return pw1;
	}

	/**
	 * Builds the font grid as five one-column grids, each holding a foreign row above a native
	 * row. Because every column has the same two rows, cells line up across columns: the bold row
	 * labels, the font labels, the name fields, the size labels and the size fields.
	 */
	private JPanel pw132()
	{
			final JPanel pw132 = new JPanel();
			pw132.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw132 );
			
				final JPanel pw132gl1 = new JPanel();
				UIUtilities.setDefaultColors( pw132gl1 );
				
					final JLabel editForeignFontLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_EDIT_FOREIGN, SwingConstants.LEFT );
					editForeignFontLabel.setFont(NativeFontSupport.getDefaultBoldFont());
					final JLabel editNativeFontLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_EDIT_NATIVE, SwingConstants.LEFT );
					editNativeFontLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				
				pw132gl1.setLayout( new GridLayout(0, 1) );
				pw132gl1.add( editForeignFontLabel );
				pw132gl1.add( editNativeFontLabel );
				
				final JPanel pw132gl2 = new JPanel();
				pw132gl2.setLayout( new GridLayout(0, 1) );
				UIUtilities.setDefaultColors( pw132gl2 );
				
					final JLabel foreignFontLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FONT, SwingConstants.CENTER );
					foreignFontLabel.setFont(NativeFontSupport.getDefaultFont());
					final JLabel nativeFontLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FONT, SwingConstants.CENTER );
					nativeFontLabel.setFont(NativeFontSupport.getDefaultFont());
					pw132gl2.add( foreignFontLabel );
					pw132gl2.add( nativeFontLabel );

				final JPanel pw132gl3 = new JPanel();
				pw132gl3.setLayout( new GridLayout(0, 1) );
				UIUtilities.setDefaultColors( pw132gl3 );

					// Foreign comes first and native second, matching the order of the row labels
					// in pw132gl1.
					pw132gl3.add( gForeignFontTextField );
					pw132gl3.add( gNativeFontTextField );

				final JPanel pw132gl4 = new JPanel();
				UIUtilities.setDefaultColors( pw132gl4 );
				pw132gl4.setLayout( new GridLayout(0, 1) );
				
				final JLabel foreignSizeLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FONT_SIZE, SwingConstants.CENTER );
				foreignSizeLabel.setFont(NativeFontSupport.getDefaultFont());
				final JLabel nativeSizeLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FONT_SIZE, SwingConstants.CENTER );
				nativeSizeLabel.setFont(NativeFontSupport.getDefaultFont());
				pw132gl4.add( foreignSizeLabel );
				pw132gl4.add( nativeSizeLabel );

				final JPanel pw132gl5 = new JPanel();
				UIUtilities.setDefaultColors( pw132gl5 );
				pw132gl5.setLayout( new GridLayout(0, 1) );
				pw132gl5.add( gForeignFontSizeTextField );
				pw132gl5.add( gNativeFontSizeTextField );
			
				// Hands all five columns to pw1321, which attaches them to pw132 before this
				// method returns it.
				pw1321(pw132, pw132gl1, pw132gl2, pw132gl3, pw132gl4,
				pw132gl5);
			
			return pw132;
	}
	
	/**
	 * Fills the pw132 passed in and returns nothing. The row labels go west, the font labels and
	 * name fields go in the centre, the size labels and size fields go east, and a south strip
	 * holds the typed-in hint above the rich client check box and the two foreign font preset
	 * buttons.
	 */
	private void pw1321(final JPanel pw132, final JPanel pw132gl1,
			final JPanel pw132gl2, final JPanel pw132gl3, final JPanel pw132gl4,
			final JPanel pw132gl5) {
		final JPanel pw1321 = new JPanel();
		pw1321.setLayout( new BorderLayout() );
		UIUtilities.setDefaultColors( pw1321 );
		pw1321.add("West", pw132gl2);
		pw1321.add("Center", pw132gl3);
		
		final JPanel pw1322 = new JPanel();
		pw1322.setLayout( new BorderLayout() );
		UIUtilities.setDefaultColors( pw1322 );
		pw1322.add("West", pw132gl4);
		pw1322.add("East", pw132gl5);

			final JLabel pw13221Label = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONTS_CAN_BE_TYPED_IN, SwingConstants.CENTER );
			UIUtilities.setDefaultColors( pw13221Label );
			pw13221Label.setFont(NativeFontSupport.getDefaultFont());
			
			final JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout( FlowLayout.CENTER ));
			UIUtilities.setDefaultColors( buttonPanel );
			UIUtilities.setDefaultColors( G_USE_RICH_CLIENT_CHECK_BOX );
			// The rich client box is first set from the model here. updatePreferences never
			// touches it, but update and setDefaultPreferences do.
			G_USE_RICH_CLIENT_CHECK_BOX.setSelected( Preferences.getInstance().getUseRichClient() );
			buttonPanel.add( G_USE_RICH_CLIENT_CHECK_BOX );
			buttonPanel.add(UIUtilities.getDummySpacePanel(SPACE_USE_RICH_CLIENT));
			buttonPanel.add(gPrintedForeignFontButton);
			buttonPanel.add(gHandwrittenForeignFontButton);

			final JPanel pw13221 = new JPanel();
			pw13221.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw13221 );
			pw13221.add( "North", pw13221Label );
			pw13221.add( "Center", buttonPanel );
			
		// BorderLayout slots on pw132: labels west, names centre, sizes east, buttons south.
		pw132.add("West", pw132gl1);
		pw132.add("Center", pw1321);
		pw132.add("East", pw1322);
		pw132.add("South", pw13221);
	}

	/**
	 * Help-path row: the browse button goes west and the path field goes east, and each sits above
	 * a zero-size spacer so both columns have two rows.
	 */
	private JPanel helpFilesPanel() {
		final JPanel pw112 = new JPanel();
		UIUtilities.setDefaultColors( pw112 );
		pw112.setLayout( new BorderLayout());
		
			final JPanel pw112gl1 = new JPanel();	
			pw112gl1.setLayout( new GridLayout(0, 1 ));
			UIUtilities.setDefaultColors( pw112gl1 );
			pw112gl1.add( gOnlineHelpFilePathButton );
			pw112gl1.add(UIUtilities.getDummySpacePanel(0));
			pw112.add("West", pw112gl1);
		
			final JPanel pw112gl2 = new JPanel();
			pw112gl2.setLayout( new GridLayout(0, 1 ));
			UIUtilities.setDefaultColors( pw112gl2 );
			pw112gl2.add( gOnlineHelpFilePathTextField );
			pw112gl2.add(UIUtilities.getDummySpacePanel(0));
			pw112.add("East", pw112gl2);
		return pw112;
	}
	
	/**
	 * Puts empty placeholder panels and a bottom spacer in the north slot, the titled text-area
	 * box from pw221 in the centre, and a large message label to the south.
	 */
	private JPanel panel2() {
		final JPanel pw2 = new JPanel();
		pw2.setLayout( new BorderLayout() );
		UIUtilities.setDefaultColors( pw2 );

			final JPanel pw21 = new JPanel();	
			pw21.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw21 );
			
				final JPanel pw211 = new JPanel();	
				pw211.setLayout( new BorderLayout() );
				UIUtilities.setDefaultColors( pw211 );
				pw21.add("North", pw211);
			
				final JPanel pw212 = new JPanel();
				pw212.setLayout( new BorderLayout() );
				UIUtilities.setDefaultColors( pw212 );
				pw21.add("Center", pw212);
			
				final JPanel pw213gl1 = new JPanel();
				pw213gl1.setLayout( new GridLayout(0, 1 ));
				UIUtilities.setDefaultColors( pw213gl1 );

					pw213gl1.add(UIUtilities.getDummySpacePanel(0));
				pw21.add("South", pw213gl1);

			pw2.add("North", pw21);

			final JPanel pw22 = new JPanel();
			pw22.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw22 );

				final JPanel pw2212gl = pw221();
				
				pw22.add( "North", pw2212gl );
			pw2.add("Center", pw22);

			final JLabel messageLabel = UIUtilities.prepareLargeLabel(LocaleConstants.PREFERENCES_WINDOW_RESTART_MESSAGE, null);
			pw2.add("South", messageLabel);
			
		return pw2;
	}

	/**
	 * Builds the titled text-area sizing box: pw221gl1 puts the label column on the west of pw221,
	 * and its return value, the fields and scrollbars grid, goes in the centre.
	 */
	private JPanel pw221()
	{
			final JPanel pw221 = new JPanel();
			pw221.setLayout(new BorderLayout());
			UIUtilities.setDefaultColors( pw221 );

				final JLabel foreignTextAreaWidthLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_WIDTH, SwingConstants.RIGHT );
				foreignTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				final JLabel foreignTextAreaHeightLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_HEIGHT, SwingConstants.RIGHT );
				foreignTextAreaHeightLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				final JLabel nativeTextAreaWidthLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_NATIVE_TEXT_AREA_WIDTH, SwingConstants.RIGHT );
				nativeTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				final JLabel nativeTextAreaHeightLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_NATIVE_TEXT_AREA_HEIGHT, SwingConstants.RIGHT );
				nativeTextAreaHeightLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				final JLabel noteTextAreaWidthLabel = new JLabel( LocaleConstants.PREFERENCES_WINDOW_NOTE_TEXT_AREA_WIDTH, SwingConstants.RIGHT );
				noteTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());
				
				// This call also adds the label column to pw221's west slot as a side effect; only
				// the centre part comes back as the return value.
				final JPanel pw2211 = pw221gl1(pw221, foreignTextAreaWidthLabel, foreignTextAreaHeightLabel,
						nativeTextAreaWidthLabel, nativeTextAreaHeightLabel, noteTextAreaWidthLabel);
				
				pw221.add("Center", pw2211);

			final JPanel pw2212gl = new JPanel(new GridLayout(0, 1 ));
			UIUtilities.setDefaultColors( pw2212gl );
			final TitledBorder textAreasBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_TEXT_AREAS);
			textAreasBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
			pw2212gl.setBorder(textAreasBorder);
			pw2212gl.add( pw221 );
			return pw2212gl;
	}

	/**
	 * Both columns here have six rows: five labels plus a spacer, and five fields plus a spacer.
	 * The two orders must match so that each label sits beside its own field.
	 */
	private JPanel pw221gl1(final JPanel pw221,
			final JLabel foreignTextAreaWidthLabel,
			final JLabel foreignTextAreaHeightLabel,
			final JLabel nativeTextAreaWidthLabel,
			final JLabel nativeTextAreaHeightLabel,
			final JLabel noteTextAreaWidthLabel) {
		final JPanel pw221gl1 = new JPanel();
		pw221gl1.setLayout( new GridLayout(0, 1 ));
		UIUtilities.setDefaultColors( pw221gl1 );
		pw221gl1.add( foreignTextAreaWidthLabel );
		pw221gl1.add( foreignTextAreaHeightLabel );
		pw221gl1.add( nativeTextAreaWidthLabel );
		pw221gl1.add( nativeTextAreaHeightLabel );
		pw221gl1.add( noteTextAreaWidthLabel );
		pw221gl1.add(UIUtilities.getDummySpacePanel(0));
		final JPanel pw221gl2 = new JPanel();
		pw221gl2.setLayout( new GridLayout(0, 1 ));
		UIUtilities.setDefaultColors( pw221gl2 );
		pw221gl2.add( gForeignTextAreaWidthTextField );
		pw221gl2.add( gForeignTextAreaHeightTextField );
		pw221gl2.add( gNativeTextAreaWidthTextField );
		pw221gl2.add( gNativeTextAreaHeightTextField );
		pw221gl2.add( gNoteTextAreaWidthTextField );
		pw221gl2.add(UIUtilities.getDummySpacePanel(0));

		// The field column is passed on to pw2211, which pairs it with the scrollbar column.
		final JPanel pw2211 = pw2211(pw221gl2);
		pw221.add("West", pw221gl1);
		return pw2211;
	}

	/**
	 * Each scrollbar sits in the south slot of its own BorderLayout cell, so it rests at the
	 * bottom of its grid row. The bar order matches the field order in pw221gl2, which keeps each
	 * bar level with its field.
	 */
	private JPanel pw2211(final JPanel pw221gl2) {
			final JPanel pw221gl3 = new JPanel();
			pw221gl3.setLayout( new GridLayout(0, 1 ));
			UIUtilities.setDefaultColors( pw221gl3 );
			final JPanel pw221gl3a = new JPanel();
			pw221gl3a.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw221gl3a);

			pw221gl3a.add("South", gForeignTextAreaWidthScrollbar);
			pw221gl3.add( pw221gl3a );
			final JPanel pw221gl3b = new JPanel();
			pw221gl3b.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw221gl3b );
			pw221gl3b.add("South", gForeignTextAreaHeightScrollbar);
			pw221gl3.add( pw221gl3b );
			final JPanel pw221gl3c = new JPanel();
			pw221gl3c.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw221gl3c );
			pw221gl3c.add("South", gNativeTextAreaWidthScrollbar);
			pw221gl3.add( pw221gl3c );
			final JPanel pw221gl3d = new JPanel();
			pw221gl3d.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw221gl3d );
			pw221gl3d.add("South", gNativeTextAreaHeightScrollbar);
			pw221gl3.add( pw221gl3d );
			final JPanel pw221gl3e = new JPanel();
			pw221gl3e.setLayout( new BorderLayout() );
			UIUtilities.setDefaultColors( pw221gl3e );
			pw221gl3e.add("South", gNoteTextAreaWidthScrollbar);
			pw221gl3.add( pw221gl3e );
			pw221gl3.add(UIUtilities.getDummySpacePanel(0));
			
			final JPanel pw2211 = pw221gl4(pw221gl2, pw221gl3);
			return pw2211;
	}

	/**
	 * pw221gl4 and pw221gl5 are columns of five zero-size spacers. The first goes between the
	 * fields and the scrollbars, and the second goes east of the scrollbars.
	 */
	private JPanel pw221gl4(final JPanel pw221gl2, final JPanel pw221gl3) {
		final JPanel pw221gl4 = new JPanel();
		pw221gl4.setLayout( new GridLayout(0, 1 ));
		UIUtilities.setDefaultColors( pw221gl4 );
		pw221gl4.add(UIUtilities.getDummySpacePanel(0));
		pw221gl4.add(UIUtilities.getDummySpacePanel(0));
		pw221gl4.add(UIUtilities.getDummySpacePanel(0));
		pw221gl4.add(UIUtilities.getDummySpacePanel(0));
		pw221gl4.add(UIUtilities.getDummySpacePanel(0));
		final JPanel pw221gl5 = new JPanel();
		pw221gl5.setLayout( new GridLayout(0, 1 ));
		UIUtilities.setDefaultColors( pw221gl5 );
		pw221gl5.add(UIUtilities.getDummySpacePanel(0));
		pw221gl5.add(UIUtilities.getDummySpacePanel(0));
		pw221gl5.add(UIUtilities.getDummySpacePanel(0));
		pw221gl5.add(UIUtilities.getDummySpacePanel(0));
		pw221gl5.add(UIUtilities.getDummySpacePanel(0));

		final JPanel pw2211 = new JPanel();
		pw2211.setLayout( new BorderLayout() );
		UIUtilities.setDefaultColors( pw2211 );

		final JPanel pw22112 = new JPanel();
		pw22112.setLayout( new BorderLayout() );
		UIUtilities.setDefaultColors( pw22112 );
		pw22112.add("West", pw221gl2 );
		pw22112.add("Center", pw221gl4 );

		pw2211.add("West", pw22112);
		pw2211.add("Center", pw221gl3);
		pw2211.add("East", pw221gl5);
		return pw2211;
	}
	
	/**
	 * Palm tab: padding panels on all sides surround a titled box that holds the code page rows
	 * from pp1gl1.
	 */
	private JPanel getPalmPane()
	{
		final JPanel pp = new JPanel();
		UIUtilities.setDefaultColors( pp );
		pp.setLayout(new BorderLayout());
	
			pp.add("North", UIUtilities.getDummyAreaPanel(FIFTY,FIFTY));
			
			final JPanel pp1 = new JPanel();
			pp1.setLayout(new BorderLayout());
			UIUtilities.setDefaultColors( pp1 );
			final TitledBorder codePageBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_PALM_CODE_PAGE_TO_USE);
			codePageBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
			pp1.setBorder(codePageBorder);

			final JPanel pp1gl1 = pp1gl1();
			
				pp1.add("North", pp1gl1);				
				pp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
				pp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
			pp.add("Center", pp1);

			pp.add("South", UIUtilities.getDummyAreaPanel(ONE_HUNDRED,ONE_HUNDRED));
			pp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
			pp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
		
		return pp;
	}
	
	/**
	 * Builds the code page rows and brings the model in line with charset availability. When
	 * FontEncodingConverter reports no charsets, the stored default flag is forced to true and the
	 * check box is disabled, so updatePalmCodePage keeps the combo box disabled as well.
	 */
	private JPanel pp1gl1()
	{
		final JPanel pp1gl1 = new JPanel();
		UIUtilities.setDefaultColors( pp1gl1 );
		pp1gl1.setLayout(new GridLayout(0, 1));

		G_CODE_PAGE_CHECK_BOX.setText(LocaleConstants.PREFERENCES_USE_LANGUAGE_DEFAULTS);
		G_CODE_PAGE_CHECK_BOX.setFont(NativeFontSupport.getDefaultBoldFont());
		G_CODE_PAGE_CHECK_BOX.setToolTipText(LocaleConstants.PREFERENCES_PALM_TOOL_TIP);
		
		final Vector < String > charsets = FontEncodingConverter.getAvailableCharsets();
		// This is the only write to Preferences that happens while the dialog is being built.
		if ( charsets.isEmpty() )
		{
			Preferences.getInstance().setPalmCodePageDefault( true, true);
			G_CODE_PAGE_CHECK_BOX.setEnabled( false );
		}
		// Read after the possible forced write above, so with no charsets the box shows as
		// checked.
		G_CODE_PAGE_CHECK_BOX.setSelected( Preferences.getInstance().getPalmCodePageDefault() );
		UIUtilities.setDefaultColors( G_CODE_PAGE_CHECK_BOX );

		pp1gl1.add(UIUtilities.getDummyAreaPanel(2,2));
		pp1gl1.add( G_CODE_PAGE_CHECK_BOX );

		UIUtilities.prepareChoice(G_CODE_PAGE_CHOICE, 22, 25);

		// Items are added in list order, so combo index i holds element i of getAvailableCharsets.
		for ( int i = 0; i < charsets.size(); i++ )
		{
			G_CODE_PAGE_CHOICE.addItem( charsets.elementAt( i ) );
		}
		// If the stored code page is not one of the items, setSelectedItem on this uneditable
		// combo box leaves the current selection unchanged.
		G_CODE_PAGE_CHOICE.setSelectedItem( Preferences.getInstance().getPalmCodePage() );

		// Called before any listener exists, to set the enabled state and label text for the
		// initial selection.
		updatePalmCodePage();

		final JPanel pp1bl2 = new JPanel();
		UIUtilities.setDefaultColors( pp1bl2 );
		pp1bl2.setLayout(new BorderLayout());
			pp1bl2.add("East", UIUtilities.getDummySpacePanel(SEVEN_FIVE));
			pp1bl2.add("West", UIUtilities.getDummySpacePanel(SEVEN_FIVE));

			final JPanel pp1bl3 = new JPanel();
			UIUtilities.setDefaultColors( pp1bl3 );
			pp1bl3.setLayout(new BorderLayout());
				pp1bl3.add("East", G_CODE_PAGE_CHOICE);
				G_CODE_PAGE_LABEL.setFont(NativeFontSupport.getDefaultFont());
				// A 100-wide spacer keeps the charset label on the west apart from the combo box
				// on the east.
				pp1bl3.add("Center", UIUtilities.getDummySpacePanel(ONE_HUNDRED));
				pp1bl3.add("West", G_CODE_PAGE_LABEL);

			pp1bl2.add("Center", pp1bl3);

		pp1gl1.add(UIUtilities.getDummyAreaPanel(2,2));
		pp1gl1.add(pp1bl2);
		pp1gl1.add(UIUtilities.getDummyAreaPanel(2,2));
		
		return pp1gl1;
	}
		
	/**
	 * Tutor tab: a single snapping slider inside a titled box. The tab panel and the slider share
	 * one tooltip.
	 */
	private JPanel getTutorPane()
	{
		// The HTML wrapper makes Swing render the tooltip with the given face, red colour and
		// reduced size.
		String tutorSliderToolTipText = "<html><font face=SansSerif color=red size=-1>"+LocaleConstants.PREFERENCES_WINDOW_TUTOR_SLIDER_TOOL_TIP+ "</font></html>";

		final JPanel tp = new JPanel();
		UIUtilities.setDefaultColors( tp );
		tp.setLayout(new BorderLayout());
		
			tp.add("North", UIUtilities.getDummyAreaPanel(FIFTY,FIFTY));
			
			tp.setToolTipText(tutorSliderToolTipText);

			final JPanel tp1 = new JPanel();
			
			tp1.setLayout(new BorderLayout());
			UIUtilities.setDefaultColors( tp1 );
			final TitledBorder maxEasinessBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_TUTOR_MAX_EASINESS);
			maxEasinessBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
			tp1.setBorder(maxEasinessBorder);
			
				final JPanel tp1gl1 = new JPanel();
				UIUtilities.setDefaultColors( tp1gl1 );
				tp1gl1.setLayout(new GridLayout(0, 1));

				tp1gl1.add(UIUtilities.getDummyAreaPanel(2,2));
				
				tp1gl1.add(G_TUTOR_PROGRESS_SLIDER);
				// A major tick spacing of 1, with snapping and labels turned on, gives every
				// integer from 1 to 7 a labelled tick, and the knob only comes to rest on
				// integers.
				G_TUTOR_PROGRESS_SLIDER.setPaintTicks(true);
				G_TUTOR_PROGRESS_SLIDER.setMajorTickSpacing(1);
				G_TUTOR_PROGRESS_SLIDER.setSnapToTicks(true);
				G_TUTOR_PROGRESS_SLIDER.setPaintLabels(true);
				G_TUTOR_PROGRESS_SLIDER.setToolTipText(tutorSliderToolTipText);
				G_TUTOR_PROGRESS_SLIDER.setBackground( UIConstants.DEFAULT_BACKGROUND_COLOR );
				
				tp1gl1.add(UIUtilities.getDummyAreaPanel(2,2));
				
				tp1.add("North", tp1gl1);
				tp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
				tp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
						
			tp.add("Center", tp1);

			tp.add("South", UIUtilities.getDummyAreaPanel(ONE_HUNDRED,ONE_HUNDRED));
			tp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
			tp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
		
		return tp;
	}

	private JPanel getAudioPane()
	{
		final JPanel tp = new JPanel();
		UIUtilities.setDefaultColors( tp );
		tp.setLayout(new BorderLayout());
		
			tp.add("North", UIUtilities.getDummyAreaPanel(TWENTY,TWENTY));
			
			final JPanel tpgl = new JPanel();
			UIUtilities.setDefaultColors( tpgl );
			tpgl.setLayout(new GridLayout(0, 1));

				tpgl.add(tp1());
				
				final JPanel tp2 = new JPanel();
				tp2.setLayout(new BorderLayout());
				UIUtilities.setDefaultColors( tp2 );
				final TitledBorder miscBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_AUDIO_MISC);
				miscBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
				tp2.setBorder(miscBorder);
				
					final JPanel tp2gl1 = new JPanel();
					UIUtilities.setDefaultColors( tp2gl1 );
					tp2gl1.setLayout(new GridLayout(0, 1));

					tp2gl1.add(UIUtilities.getDummyAreaPanel(1,1));
					JPanel tp2gl1fl = new JPanel();
					tp2gl1fl.setLayout(new FlowLayout(FlowLayout.LEFT));
					UIUtilities.setDefaultColors(tp2gl1fl);

						tp2gl1fl.add(UIUtilities.getDummySpacePanel(AUDIO_CHOICE_GAP));
						final JPanel tp2gl1bl = new JPanel();
						tp2gl1bl.setLayout(new BorderLayout());
						UIUtilities.setDefaultColors( tp2gl1bl );
						// The combo box is prepared first; getStringArrayChoicePanel then receives
						// it together with the value of getMaxNoRepeatChoice, the label, the
						// tooltip and the choice array, and returns the panel added below.
						UIUtilities.prepareChoice(G_PREFFERED_AUDIO_CHOICE, 22, 0);

							tp2gl1bl.add("North", UIUtilities.getStringArrayChoicePanel(
									G_PREFFERED_AUDIO_CHOICE, 
									Preferences.getInstance().getMaxNoRepeatChoice(), 		
									LocaleConstants.PREFERENCES_PREFERRED_AUDIO_LABEL,
									LocaleConstants.PREFERENCES_PREFERRED_AUDIO_LABEL_TOOL_TIP,	
									ModelConstantsDependant.PREFERRED_AUDIO_CHOICE_LIST.getArray()));
						tp2gl1fl.add(tp2gl1bl);
					
					tp2gl1.add(tp2gl1fl);

					tp2gl1.add(UIUtilities.getDummyAreaPanel(2,2));
					final JPanel copyrightPanel = getAudioCopyrightPanel();
					tp2gl1.add(copyrightPanel);
					
					tp2.add("North", tp2gl1);
					tp2.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
					tp2.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
				tpgl.add(tp2);
				
			tp.add("Center", tpgl);

			tp.add("South", UIUtilities.getDummyAreaPanel(TEN,TEN));
			tp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
			tp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
		return tp;
	}

	/**
	 * Time box: the audio slider runs from 1 to 15 and snaps to integer ticks in the same way as
	 * the tutor slider.
	 */
	private JPanel tp1() {
		final JPanel tp1 = new JPanel();
		tp1.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors( tp1 );
		final TitledBorder timeBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_AUDIO_TIME);
		timeBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
		tp1.setBorder(timeBorder);
		tp1.setToolTipText(LocaleConstants.PREFERENCES_WINDOW_AUDIO_SLIDER_TOOL_TIP);
		final JPanel tp1gl1 = new JPanel();
		UIUtilities.setDefaultColors( tp1gl1 );
		tp1gl1.setLayout(new GridLayout(0, 1));

		tp1gl1.add(UIUtilities.getDummyAreaPanel(1,1));
		
		tp1gl1.add(G_AUDIO_TIME_SLIDER);
		G_AUDIO_TIME_SLIDER.setPaintTicks(true);
		G_AUDIO_TIME_SLIDER.setMajorTickSpacing(1);
		G_AUDIO_TIME_SLIDER.setSnapToTicks(true);
		G_AUDIO_TIME_SLIDER.setPaintLabels(true);
		G_AUDIO_TIME_SLIDER.setToolTipText(LocaleConstants.PREFERENCES_WINDOW_AUDIO_SLIDER_TOOL_TIP);
		G_AUDIO_TIME_SLIDER.setBackground( UIConstants.DEFAULT_BACKGROUND_COLOR );
		
		tp1gl1.add(UIUtilities.getDummyAreaPanel(1,1));
		
		tp1.add("North", tp1gl1);
		tp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
		tp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
		return tp1;
	}
	
	/**
	 * getSimpleGridBagLayoutPanel takes parallel vectors, so the label, field and tooltip at the
	 * same index form one row. Here there is a single row.
	 */
	private JPanel getAudioCopyrightPanel()
	{
	    final JPanel copyrightPanel = new JPanel();
	    copyrightPanel.setLayout(new BorderLayout());
	    UIUtilities.setDefaultColors( copyrightPanel );
	    
	    Vector < JComponent > leftVector = new Vector < JComponent > ();
	    leftVector.add(G_COPYRIGHT_NOTICE_LABEL);
	    G_COPYRIGHT_NOTICE_LABEL.setText(LocaleConstants.PREFERENCES_COPYRIGHT_AUDIO_LABEL);
	    G_COPYRIGHT_NOTICE_LABEL.setFont(NativeFontSupport.getDefaultFont());
	    
	    Vector < JComponent > rightVector = new Vector < JComponent > ();
	    rightVector.add(G_COPYRIGHT_NOTICE);
		UIUtilities.prepareTextField(G_COPYRIGHT_NOTICE, true);
	    
	    Vector < String > toolTipsVector = new Vector < String > ();
	    toolTipsVector.add(LocaleConstants.PREFERENCES_COPYRIGHT_AUDIO_LABEL_TOOL_TIP);
	    
	    JPanel copyrightGridBagPanel = 
	    UIUtilities.getSimpleGridBagLayoutPanel(
	    		leftVector, rightVector, toolTipsVector
	    );
	    copyrightPanel.add("Center", copyrightGridBagPanel);
	    copyrightPanel.add("East", UIUtilities.getDummySpacePanel(TEN));
	    copyrightPanel.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
	    
	    return copyrightPanel;
	}
	
	/**
	 * Wires every widget event and runs once, from the constructor of the single instance. The
	 * scrollbars write into their mirror fields, and the preset and defaults buttons change
	 * widgets only. Of the shown handlers, only save calls setters on Preferences, and both save
	 * and cancel hide the dialog.
	 */
	private void setupListeners()
	{
		gOnlineHelpFilePathButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(final ActionEvent pActionEvent)
			{
				// Whatever browseForFile returns replaces the field text directly.
				gOnlineHelpFilePathTextField.setText(UIUtilities.browseForFile(gJFrame, FileDialog.LOAD));
			}
		} );	
		
		gForeignTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(final AdjustmentEvent pAdjustmentEvent)
			{
				// Each width or height listener writes its bar's current value into the mirror
				// field, so the field always holds what setPreferences will parse.
				gForeignTextAreaWidthTextField.setText(String.valueOf(gForeignTextAreaWidthScrollbar.getValue()));
			}
		});
		// Example: a bar value of 27 becomes 27 / 10.0 = 2.7 and shows as "2.7", and
		// setPreferences later multiplies it back to 27.
		gForeignTextAreaHeightScrollbar.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(final AdjustmentEvent pAdjustmentEvent)
			{
				// the foreign height scrollbar works in tenths
				gForeignTextAreaHeightTextField.setText(String.valueOf(
						gForeignTextAreaHeightScrollbar.getValue()/TEN_D));
			}
		});
		gNativeTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(final AdjustmentEvent pAdjustmentEvent)
			{
				gNativeTextAreaWidthTextField.setText(String.valueOf(gNativeTextAreaWidthScrollbar.getValue()));
			}
		});
		gNativeTextAreaHeightScrollbar.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(final AdjustmentEvent pAdjustmentEvent)
			{
				gNativeTextAreaHeightTextField.setText(String.valueOf(gNativeTextAreaHeightScrollbar.getValue()));
			}
		});
		gNoteTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(final AdjustmentEvent pAdjustmentEvent)
			{
				gNoteTextAreaWidthTextField.setText(String.valueOf(gNoteTextAreaWidthScrollbar.getValue()));
			}
		});
		
		// The preset buttons only fill the foreign widgets; nothing reaches the model until save
		// is pressed.
		gPrintedForeignFontButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(final ActionEvent pActionEvent)
			{
				setPrintedForeignFont();
			}
		} );	
		gHandwrittenForeignFontButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(final ActionEvent pActionEvent)
			{
				setHandwrittenForeignFont();
			}
		} );	
		
		// Any toggle of the default box re-evaluates whether the combo box and label are enabled.
		G_CODE_PAGE_CHECK_BOX.addItemListener(	new ItemListener()
		{
			public void itemStateChanged(final ItemEvent pItemEvent )	
			{
				updatePalmCodePage();
			}
		} );
		
		G_CODE_PAGE_CHOICE.addItemListener( new ItemListener()
		{
			public void itemStateChanged( final ItemEvent pItemEvent )
			{
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one. Filtering on SELECTED keeps the refresh to once per change.
				if ( pItemEvent.getStateChange() == ItemEvent.SELECTED )
				{
					updatePalmCodePage();
				}
			}
		} );
		
		G_APPLY_BUTTON.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed( final ActionEvent pActionEvent )
					{
						// Values are stored first; the dialog is then hidden, and only after that
						// are the four panels' text areas re-fitted.
						setPreferences();
						
						setVisible(false);

						// The main frame is made resizable only while the four panels adjust their
						// text areas, and is locked again afterwards.
						MelroTro.getInstance().setResizable(true);

						FSTutorPanel.getInstance().adjustTextAreas();
						FSLexiconPanel.getInstance().adjustTextAreas();
						FSEditorPanel.getInstance().adjustTextAreas();
						FSWordStatisticsPanel.getInstance().adjustTextAreas();
						
						MelroTro.getInstance().setResizable(false);
					}
				}
		);
		
		G_DEFAULTS_BUTTON.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent pActionEvent)
			{
				// Only the widgets are reset; the model changes only if save is then pressed.
				setDefaultPreferences();
			}
		} );

		G_CANCEL_BUTTON.addActionListener( new ActionListener()
		{
			public void actionPerformed(final ActionEvent pActionEvent)
			{
				// Hiding and then reloading from the model throws away unsaved edits, so the next
				// getInstance call shows the stored values.
				setVisible( false );
				updatePreferences();
			}
		} );

	}

	/**
	 * Copies each stored value into its widget, mirror fields before scrollbars, and finally asks
	 * UpdatesWindow to fill its pane. Unlike update, it leaves the rich client box alone. Once
	 * listeners exist, setValue clamps an out-of-range value, and if the clamped value differs
	 * from the bar's previous one, the listener rewrites the mirror field. For example, a stored
	 * width of 300 on a 1 to 245 bar would then show as 245.
	 */
	private void updatePreferences()
	{
		final Preferences preferences = Preferences.getInstance();

		gForeignTextAreaWidthTextField.setText(String.valueOf(preferences.getForeignTextAreaWidth()));
		// The stored foreign height is in tenths, so a stored 25 shows as "2.5".
		gForeignTextAreaHeightTextField.setText(String.valueOf(preferences.getForeignTextAreaHeight()/TEN_D));
		gNativeTextAreaWidthTextField.setText(String.valueOf(preferences.getNativeTextAreaWidth()));
		gNativeTextAreaHeightTextField.setText(String.valueOf(preferences.getNativeTextAreaHeight()));
		gNoteTextAreaWidthTextField.setText(String.valueOf(preferences.getNoteTextAreaWidth()));

		gForeignTextAreaWidthScrollbar.setValue(preferences.getForeignTextAreaWidth());
		gForeignTextAreaHeightScrollbar.setValue(preferences.getForeignTextAreaHeight());
		gNativeTextAreaWidthScrollbar.setValue(preferences.getNativeTextAreaWidth());
		gNativeTextAreaHeightScrollbar.setValue(preferences.getNativeTextAreaHeight());
		gNoteTextAreaWidthScrollbar.setValue(preferences.getNoteTextAreaWidth());

		gOnlineHelpFilePathTextField.setText( preferences.getDetailedHelpFilePath() );
		
		gForeignFontTextField.setText( preferences.getForeignTextAreaFontName() );
		gNativeFontTextField.setText( preferences.getNativeTextAreaFontName() );
		
		gForeignFontSizeTextField.setText(String.valueOf(preferences.getForeignTextAreaFontSize()));
		gNativeFontSizeTextField.setText(String.valueOf(preferences.getNativeTextAreaFontSize()));
		
		G_CODE_PAGE_CHECK_BOX.setSelected( preferences.getPalmCodePageDefault() );
		// An unknown code page leaves the selection unchanged. After setup, a real change here
		// fires the combo listener, which calls updatePalmCodePage.
		G_CODE_PAGE_CHOICE.setSelectedItem( preferences.getPalmCodePage() );
		
		G_TUTOR_PROGRESS_SLIDER.setValue(preferences.getMaxEasinessWithinDifficulty());

		G_AUDIO_TIME_SLIDER.setValue(preferences.getAudioTime());
		
		G_PREFFERED_AUDIO_CHOICE.setSelectedItem(preferences.getPreferredAudio());
		
		G_COPYRIGHT_NOTICE.setText(preferences.getCopyrightAudio());
		
		UpdatesWindow.update(preferences);
	}
	
	/**
	 * Copies widget state into Preferences, passing true as the second argument to every setter
	 * that takes one, then lets UpdatesWindow store its pane. Font sizes go through parseFontSize;
	 * the other numeric fields are parsed directly.
	 */
	private void setPreferences()
	{
		final Preferences preferences = Preferences.getInstance();

		preferences.setForeignTextAreaWidth(Integer.parseInt(gForeignTextAreaWidthTextField.getText()), true );
		// "2.5" parses to 2.5, and times 10 gives 25.0, which is cast to 25. The cast truncates,
		// so text such as "2.55" also stores 25.
		preferences.setForeignTextAreaHeight((int) (Double.valueOf(gForeignTextAreaHeightTextField.getText()) * TEN_D), true );
		preferences.setNativeTextAreaWidth(Integer.parseInt(gNativeTextAreaWidthTextField.getText()), true );
		preferences.setNativeTextAreaHeight(Integer.parseInt(gNativeTextAreaHeightTextField.getText()), true );
		preferences.setNoteTextAreaWidth(Integer.parseInt(gNoteTextAreaWidthTextField.getText()), true );

		// The help path setter takes no second argument, unlike the other setters here.
		preferences.setDetailedHelpFilePath( gOnlineHelpFilePathTextField.getText() );

		preferences.setForeignTextAreaFontName( gForeignFontTextField.getText(), true );
		preferences.setNativeTextAreaFontName( gNativeFontTextField.getText(), true );

		preferences.setForeignTextAreaFontSize(parseFontSize(gForeignFontSizeTextField, preferences.getForeignTextAreaFontSize()), true );
		preferences.setNativeTextAreaFontSize(parseFontSize(gNativeFontSizeTextField, preferences.getNativeTextAreaFontSize()), true );
		
		preferences.setUseRichClient( G_USE_RICH_CLIENT_CHECK_BOX.isSelected(), true );
		
		preferences.setPalmCodePageDefault( G_CODE_PAGE_CHECK_BOX.isSelected(), true);
		// The selection is stored even when the default box is checked.
		preferences.setPalmCodePage( ( String ) G_CODE_PAGE_CHOICE.getSelectedItem(), true );
		
		preferences.setMaxEasinessWithinDifficulty( G_TUTOR_PROGRESS_SLIDER.getValue(), true );

		preferences.setAudioTime( G_AUDIO_TIME_SLIDER.getValue(), true );

		preferences.setPreferredAudio( ( String ) G_PREFFERED_AUDIO_CHOICE.getSelectedItem(), true );

		preferences.setCopyrightAudio( G_COPYRIGHT_NOTICE.getText(), true );

		UpdatesWindow.setPreferences();
	}

	/**
	 * Returns the field's integer, or the current stored size when the text is not a valid
	 * integer. For example, "12" gives 12, while "" or "12pt" keep the old size. Zero and negative
	 * numbers parse and pass through unchanged.
	 */
	private static int parseFontSize(final JTextField field, final int current)
	{
		try
		{
			return Integer.parseInt(field.getText());
		}
		catch (final NumberFormatException e)
		{
			return current;
		}
	}

	private void setDefaultPreferences()
	{
		// Logged at level 3 at both the start and the end.
		ModelUtilities.logger(3, "setDefaultPreferences start.");
		
		gForeignTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaWidth() + "");
		// Same tenths conversion as in updatePreferences: the default integer height divided by
		// 10.0.
		gForeignTextAreaHeightTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D + "");
		gNativeTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaWidth() + "");
		gNativeTextAreaHeightTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaHeight() + "");
		gNoteTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultNoteTextAreaWidth() + "");

		// Scrollbars are set after their fields. A value change here fires the listener, which
		// rewrites the mirror field from the bar.
		gForeignTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultForeignTextAreaWidth());
		gForeignTextAreaHeightScrollbar.setValue(DefaultGUIPreferences.getDefaultForeignTextAreaHeight());
		gNativeTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultNativeTextAreaWidth());
		gNativeTextAreaHeightScrollbar.setValue(DefaultGUIPreferences.getDefaultNativeTextAreaHeight());
		gNoteTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultNoteTextAreaWidth());

		gForeignFontTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaFontName());
		gForeignFontSizeTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
		
		gNativeFontTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaFontName());
		gNativeFontSizeTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaFontSize() + "");

		gOnlineHelpFilePathTextField.setText(Preferences.getDefaultDetailedHelpFilePath());

		// Both check boxes are forced on. If the code page box changes, its listener runs and
		// disables the combo box and label.
		G_USE_RICH_CLIENT_CHECK_BOX.setSelected(true);

		G_CODE_PAGE_CHECK_BOX.setSelected( true );
		// If this charset is not among the combo items, the selection stays where it was.
		G_CODE_PAGE_CHOICE.setSelectedItem( "ISO-8859-1" );
		
		// These are the same values the two sliders were constructed with.
		G_TUTOR_PROGRESS_SLIDER.setValue(5);
		
		G_AUDIO_TIME_SLIDER.setValue(2);
		
		G_PREFFERED_AUDIO_CHOICE.setSelectedItem(ModelConstantsDependant.PREFER_AUDIO_SEPHARDI);
		
		G_COPYRIGHT_NOTICE.setText("Copyright granted to MelroTro under BSD licence.");
		
		UpdatesWindow.setDefaultPreferences();
		
		ModelUtilities.logger(3, "setDefaultPreferences end.");
	}
	
	/**
	 * Fills only the foreign width, height, font name and size widgets, using PHETGUIPreferences
	 * and the same field-then-scrollbar order as updatePreferences. Native and note widgets stay
	 * as they are.
	 */
	private void setPrintedForeignFont()
	{
		gForeignTextAreaWidthTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaWidth() + "");
		// The height goes through the same tenths conversion as elsewhere.
		gForeignTextAreaHeightTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D + "");

		gForeignTextAreaWidthScrollbar.setValue(PHETGUIPreferences.getDefaultForeignTextAreaWidth());
		gForeignTextAreaHeightScrollbar.setValue(PHETGUIPreferences.getDefaultForeignTextAreaHeight());

		gForeignFontTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaFontName());
		gForeignFontSizeTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
	}
	
	/**
	 * Same as setPrintedForeignFont, but the values come from HHETGUIPreferences.
	 */
	private void setHandwrittenForeignFont()
	{
		gForeignTextAreaWidthTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaWidth() + "");
		gForeignTextAreaHeightTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D + "");

		gForeignTextAreaWidthScrollbar.setValue(HHETGUIPreferences.getDefaultForeignTextAreaWidth());
		gForeignTextAreaHeightScrollbar.setValue(HHETGUIPreferences.getDefaultForeignTextAreaHeight());

		gForeignFontTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaFontName());
		gForeignFontSizeTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
	}
	
	/**
	 * Enables the combo box and label only when charsets exist and the default box is unchecked.
	 * In that case the label shows the entry of getAvailableCharsetNames at the combo's selected
	 * index, followed by ": ". This relies on the names list lining up index for index with the
	 * charset list the combo box was filled from. In every other case both are disabled, and the
	 * label keeps its last text.
	 */
	private void updatePalmCodePage()
	{
		// The charset list is fetched again on every call rather than kept from pp1gl1.
		if ( ! FontEncodingConverter.getAvailableCharsets().isEmpty() && ! G_CODE_PAGE_CHECK_BOX.isSelected() )
		{
			G_CODE_PAGE_CHOICE.setEnabled( true );
			G_CODE_PAGE_LABEL.setEnabled( true );
			G_CODE_PAGE_LABEL.setText(
					( String ) FontEncodingConverter.getAvailableCharsetNames().elementAt( 
							G_CODE_PAGE_CHOICE.getSelectedIndex() ) + ": " );
		}
		else
		{
			G_CODE_PAGE_CHOICE.setEnabled( false );
			G_CODE_PAGE_LABEL.setEnabled( false );
		}
	}
	
	/**
	 * Observer callback that runs when Preferences notifies its observers. The cast relies on the
	 * observable being the Preferences object that getInstance registered with, and the annotation
	 * silences the static-analysis warning on that cast. It does the same work as
	 * updatePreferences but also sets the rich client box, and it ignores the argument o. Because
	 * it runs after setupListeners, scrollbar and code page changes made here fire their
	 * listeners.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
	public void update( final Observable observable, final Object o )
	{
		final Preferences preferences = ( Preferences ) observable;
		gForeignTextAreaWidthTextField.setText(preferences.getForeignTextAreaWidth() + "");
		// The stored tenths value is divided by 10.0 for display, for example 30 becomes "3.0".
		gForeignTextAreaHeightTextField.setText(preferences.getForeignTextAreaHeight() / TEN_D + "");
		gNativeTextAreaWidthTextField.setText(preferences.getNativeTextAreaWidth() + "");
		gNativeTextAreaHeightTextField.setText(preferences.getNativeTextAreaHeight() + "");
		gNoteTextAreaWidthTextField.setText(preferences.getNoteTextAreaWidth() + "");

		gForeignTextAreaWidthScrollbar.setValue(preferences.getForeignTextAreaWidth());
		gForeignTextAreaHeightScrollbar.setValue(preferences.getForeignTextAreaHeight());
		gNativeTextAreaWidthScrollbar.setValue(preferences.getNativeTextAreaWidth());
		gNativeTextAreaHeightScrollbar.setValue(preferences.getNativeTextAreaHeight());
		gNoteTextAreaWidthScrollbar.setValue(preferences.getNoteTextAreaWidth());

		// updatePreferences does not set this box; here it follows the model.
		G_USE_RICH_CLIENT_CHECK_BOX.setSelected(preferences.getUseRichClient());
		gForeignFontTextField.setText( preferences.getForeignTextAreaFontName() );
		gForeignFontSizeTextField.setText( preferences.getForeignTextAreaFontSize() + "" );
		gNativeFontTextField.setText( preferences.getNativeTextAreaFontName() );
		gNativeFontSizeTextField.setText( preferences.getNativeTextAreaFontSize() + "" );
		
		gOnlineHelpFilePathTextField.setText( preferences.getDetailedHelpFilePath() );
		
		G_CODE_PAGE_CHECK_BOX.setSelected( preferences.getPalmCodePageDefault() );
		// The default box is set before the combo box, and either change can fire
		// updatePalmCodePage through its listener.
		G_CODE_PAGE_CHOICE.setSelectedItem( preferences.getPalmCodePage() );
		
		G_TUTOR_PROGRESS_SLIDER.setValue(preferences.getMaxEasinessWithinDifficulty());

		G_AUDIO_TIME_SLIDER.setValue(preferences.getAudioTime());
		
		G_PREFFERED_AUDIO_CHOICE.setSelectedItem(preferences.getPreferredAudio());
		
		G_COPYRIGHT_NOTICE.setText(preferences.getCopyrightAudio());
		
		// Passes the same Preferences object on so the updates pane refreshes as well.
		UpdatesWindow.update(preferences);
	}
}
