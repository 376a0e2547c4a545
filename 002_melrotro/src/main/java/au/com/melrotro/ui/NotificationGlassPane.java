/*
 * Shows queued text messages one at a time as a blurred, rounded bubble, painted either over a
 * full-screen transparent window or in the parent frame's glass pane. The getInstance methods
 * create one shared instance on first use and otherwise append to its queue. Construction queues a
 * task that makes the panel visible and calls timedDisplay. A repeating Swing timer then swaps in
 * the next message each delay period. When the queue is empty, the timer restores the previous
 * glass pane, disposes any window and clears the shared instance, so the next call starts a fresh
 * run.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class NotificationGlassPane extends JPanel {

  private static final int      TEST_SQUARE_SIDE                  = 300;
  private static final Color    COLOR_ROUNDED_BUBBLE_HIGHLIGHT_END   = new Color( 105, 100, 155 );
  private static final Color    COLOR_ROUNDED_BUBBLE_HIGHLIGHT_START = new Color( 5, 0, 50 );
  private static final Color    COLOR_ROUNDED_BUBBLE_BACKGROUND_START = new Color( 10, 0, 40 );
  private static final Color    COLOR_BUBBLE_BORDER                 = new Color( 175, 165, 225 );
  private static final Color    COLOR_STRINGS                     = new Color( 0, 0, 0, 70 );
  private static final float    BUBBLE_ALPHA                      = 0.9F;
  public  static final int      DELAY_MEDIUM_MILLISECONDS         = 7000;
  private static final float    TWO_F                             = 2.0F;
  private static final int      BUBBLE_POSITION_Y                 = 100;
  private static final int      BUBBLE_POSITION_X                 = 100;
  private static final float    ZERO_F                            = 0.0F;
  private static final int      DEFAULT_DELAY_MILLISECONDS        = 2000;
  private static final int      ROUNDING_ARC                      = 20;
  private static final float[]  BLUR                              = {0.1F, 0.1F, 0.1F, 0.1F, 0.3F, 0.1F, 0.1F, 0.1F, 0.1F };
  /**
   * ConvolveOp's default edge handling zero-fills the outermost ring of pixels in the filtered
   * image.
   */
  private static final ConvolveOp BLUR_OPERATION                 = new ConvolveOp( new Kernel( 3, 3, BLUR) );
  private final JFrame            gParentJFrame;
  private final JWindow           gJWindow;
  /**
   * True while this panel is installed as the glass pane; timedDisplay installs it only when this
   * is false, and the timer resets it at teardown.
   */
  private boolean                 gInstalled                     = false;
  /**
   * Holds the glass pane that was present before installation, so that the timer can put it back
   * when the queue runs out.
   */
  private Component               gPreviousGlassPane;
  private Timer                   gTimer;
  /**
   * Read only when timedDisplay builds its timer, so a later setDelay does not change a timer that
   * is already running.
   */
  private int                     gDelay                         = DEFAULT_DELAY_MILLISECONDS;
  /**
   * Queue of pending messages, with index 0 shown next; getInstance callers append to it while
   * timer ticks remove from it, so every access goes through synchronized methods.
   */
  private List<String>            gMessages;
  /**
   * The message currently painted; while it is null, paintComponent draws nothing beyond the
   * superclass background.
   */
  private String                  gMessage;
  private Rectangle               gScreenRectangle;
  /**
   * The shared instance; it is null from the end of one display run until the next getInstance
   * call.
   */
  private static NotificationGlassPane gInstance;
  
  
  private NotificationGlassPane( final JFrame parentWindow, final String message, final Integer millisecondsDelay) {

    this( parentWindow, message );
    // A null delay keeps the 2000 ms default.
    if ( millisecondsDelay != null ) {
      setDelay( millisecondsDelay );
    }

  }  
  
  
  private NotificationGlassPane( final JFrame parentWindow, final String message) {
    
    // The empty list handed to the chained constructor is replaced here by one holding only
    // message, and that is the list the queued display task reads.
    this( parentWindow, new ArrayList<String>() );
    List<String> messages;
    messages = new ArrayList<String>();
    messages.add( message );
    gMessages = messages;
  }  
  
  
  private NotificationGlassPane( final JFrame parentWindow, final List<String> messages) {
  
    // This will do fancy stuff with a Window is this can be done.
    // Otherwise a cheap popup alert will be provided
    if ( ModelUtilities.platformSupportsTransparency() || (parentWindow == null)) {
      gJWindow = new JWindow();
      gParentJFrame = null;
      // determine the size the glassPane should be
      Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
      gScreenRectangle = new Rectangle( 0, 0, (int) screenDimension.getWidth(), (int) screenDimension.getHeight() );

      gJWindow.setBounds( gScreenRectangle );
  
      // set background for JWindow
      gJWindow.setBackground( new Color( 0, 0, 0, 0 ) );
    } else {
      gJWindow = null;
      gParentJFrame = parentWindow;
    }    

    setOpaque( false );

    setBackground( new Color( 0, 0, 0, 0 ) );

    gMessages = messages;   

    // Showing the panel and starting the timer are deferred to the Swing event thread through
    // invokeLater rather than done inside the constructor.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        setVisible( true );
        timedDisplay();
      }
    });
  }  
  
  
  /**
   * On first use this builds the instance; later calls apply the delay, if one is given, and
   * append the message to the running queue. For example, calls with "A" and then "B" before the
   * first tick show A, and then B one delay later.
   */
  public synchronized static NotificationGlassPane getInstance( final JFrame parentWindow, final String message, final Integer millisecondsDelay ) {
    
    if ( gInstance == null ) {
      gInstance = new NotificationGlassPane( parentWindow, message, millisecondsDelay );
    } else {
      if ( millisecondsDelay != null ) {
        gInstance.setDelay( millisecondsDelay );
      }
      gInstance.addMessage( message );
    }
    return gInstance;
  }
  
  
  public synchronized static NotificationGlassPane getInstance( final JFrame parentWindow, final List<String> messages ) {
    
    if ( gInstance == null ) {
      gInstance = new NotificationGlassPane( parentWindow, messages );
    } else {
      gInstance.addMessages( messages );
    }
    return gInstance;
  }
  
  
  public synchronized static NotificationGlassPane getInstance( final JFrame parentWindow, final String message ) {
    
    if ( gInstance == null ) {
      gInstance = new NotificationGlassPane( parentWindow, message );
    } else {
      gInstance.addMessage( message );
    }
    return gInstance;
  }
  
  
  /**
   * Called by the timer at teardown, so that the next getInstance builds a new display instead of
   * appending to a finished queue.
   */
  private synchronized static void clearInstance() {
    
    gInstance = null;
  }

  
  /**
   * Visibility is mirrored onto the window when there is one, so hiding the panel also hides the
   * full-screen window.
   */
  @Override
  public void setVisible( final boolean visible ) {

    if ( gJWindow != null ) {
      gJWindow.setVisible( visible );
    }
    super.setVisible( visible );
  }  
  
  
  public void setGlassPane( final Component component ) {

    if ( gJWindow != null ) {
      gJWindow.setGlassPane( component );
    }
    if ( gParentJFrame != null ) {
      gParentJFrame.setGlassPane( component );
    }
  }  
  
  
  /**
   * The constructor sets at most one of the two targets, so the result comes from whichever
   * exists, or is null.
   */
  public Component getGlassPane() {
    
    Component component = null;
    if ( gJWindow != null ) {
      component = gJWindow.getGlassPane();
    }
    if ( gParentJFrame != null ) {
      component = gParentJFrame.getGlassPane();
    }
    return component;
  }  
  
  
  /**
   * In window mode only the window is repainted, and the window contains this panel as its glass
   * pane; in frame mode both the frame and this panel are asked to repaint.
   */
  @Override
  public void repaint() {

    if ( gJWindow != null ) {
      gJWindow.repaint();
    }
    if ( gParentJFrame != null ) {
      gParentJFrame.repaint();
      super.repaint();
    }
  }
  
  
  /**
   * Removes from the front of the queue, so messages appear in the order they were added; it
   * returns null when the queue is empty.
   */
  private synchronized String getNextMessage() {
    
    String string = null;
    if ( hasNextMessage() ) {
      string = gMessages.remove( 0 );
    }
    
    return string;
  }
  
  
  private synchronized boolean hasNextMessage() {
    
    return gMessages.size() > 0;
  }
  
  
  private synchronized void addMessage( final String newMessage ) {
    
    gMessages.add( newMessage );
  }
  
  
  private synchronized void addMessages( final List<String> newMessages ) {
    
    for ( final String message : newMessages ) {
      gMessages.add( message );
    }
  }
  
  
  private synchronized void setMessage( final String message ) {
    
    gMessage = message;
  }
  
  
  private synchronized String getMessage() {
    
    return gMessage;
  }
  
  
  private int getDelay() {
    
    return gDelay;
  }
  
  
  private void setDelay( final int delay ) {

    gDelay = delay;
  }
  
  
  /**
   * On the first call with a non-empty queue, this installs the panel as the glass pane and shows
   * the head message, and then it starts a repeating timer. Each tick either advances to the next
   * message or tears everything down. With three queued messages and a 2000 ms delay, the first
   * shows at once, the second at 2 s and the third at 4 s, and teardown happens at 6 s.
   */
  public void timedDisplay() {
    
    if ( !gInstalled ) {
      if ( hasNextMessage() ) {
        // The current glass pane must be saved before setGlassPane replaces it, or the timer would
        // have nothing to restore.
        gPreviousGlassPane = getGlassPane();
        setGlassPane( this );
        setMessage( getNextMessage() );
        setVisible( true );
        gInstalled = true;
      }
    }
    
    gTimer = new Timer( getDelay(), new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        
        ModelUtilities.logger( 3, "Notification timer running..." );

        // An empty queue ends the run: the panel is hidden, the saved glass pane restored, the
        // timer stopped and any window released, all before the shared instance is cleared.
        if ( !hasNextMessage() ) {
          gInstalled = false;
          setVisible( false );
          setGlassPane( gPreviousGlassPane );
          gPreviousGlassPane = null;
          gTimer.stop();
          if ( gJWindow != null ) {
            gJWindow.dispose();
          }
          
          ModelUtilities.logger( 3, "Notification timer ended." );
          NotificationGlassPane.clearInstance();        
        } else {
          setMessage( getNextMessage() );
          repaint();
        }
      }
    });
    gTimer.start();
  }
  
  
  @Override
  protected void paintComponent( final Graphics graphics ) {
    
    super.paintComponent( graphics );
    
    String message = getMessage();
    if ( message == null ) {
      return;
    }

    paintMessageBubble( graphics, message );
  }

  
  /**
   * Works on a copy of the graphics context, so the font, composite and translation changes made
   * below do not reach the caller's context; the copy is disposed at the end.
   */
  private void paintMessageBubble( final Graphics graphics, final String message ) {
    
    Graphics g = graphics.create();
    Graphics2D g2d = ( Graphics2D ) g;
    g2d.addRenderingHints( UIUtilities.desktopRenderingHints() );
    
    // determine the available display size
    Dimension size = getSize();
    float h = (float) size.getHeight();
    float w = (float) size.getWidth();
    
    // work out the letter sizes and draw positions 
    // set the standard font
    Font font = NativeFontSupport.getDefaultFont().deriveFont( Font.PLAIN, DefaultGUIPreferences.getDefaultNativeTextAreaFontSize() * 2 );
    g.setFont( font );
    FontMetrics metrics = g.getFontMetrics();
    
    // determine the rectangle needed to draw the message
    Rectangle2D stringBounds = metrics.getStringBounds( message, g );
    // Each dimension gets one line height of padding. For example, text bounds of 200 by 20 with a
    // line height of 24 give a bubble of 224 by 44.
    int preferredBubbleWidth = (int) stringBounds.getWidth() + metrics.getHeight();
    int preferredBubbleHeight = (int) stringBounds.getHeight() + metrics.getHeight();

    // limit the bubble to the available size
    w = Math.min( preferredBubbleWidth, w );
    // The bubble is clamped to the panel size, so in a small panel the text can be wider than w.
    h = Math.min( preferredBubbleHeight, h );
        
    // create and fill the background
    prepareBackground( g2d, size, h );
    
    double x = ( size.getWidth() - w ) / TWO_F;
    double y = ( size.getHeight() - h ) / TWO_F;

    // prepare the color to paint the background of the popup "bubble"
    drawBubbleBackground( g2d, h, w, preferredBubbleWidth, preferredBubbleHeight );

    // outline the popup "bubble"
    drawBubbleBorder( g2d, h, w );

    // draw the strings of the pop up
    x = ( w - stringBounds.getWidth() ) / TWO_F;
    // When the text is wider than the clamped bubble, x would be negative, so it falls back to
    // half a line height. With a line height of 24 this gives an x of 12.
    if ( x < 0 ) {
      x =  metrics.getHeight() / TWO_F;
    }
    // This centres the baseline vertically. For example, h = 44, ascent = 18 and descent = 5 give
    // 22 + 6.5 = 28.5, which is truncated to 28 when drawn.
    y = ( h / TWO_F ) + ( metrics.getAscent() - metrics.getDescent() ) / TWO_F;
    
    drawStrings( message, g2d, (int) x, (int) y );

    // finish painting and release resources
    g.dispose();  
  }
  
  
  /**
   * With DST_OVER, the fully transparent paint goes behind the pixels already present. On
   * platforms with transparency support, the region is first cleared, starting at the bubble
   * offset and running for the full panel width plus one pixel.
   */
  private void prepareBackground( final Graphics2D g2d, final Dimension size, final double h ) {
    // full background common to JDialog or Window is created
    // based on the platform's ability to cope with it.
    Composite composite = g2d.getComposite();
    Paint paint = g2d.getPaint();
    // set the background pattern very transparent    
    g2d.setPaint( new Color( 0, 0, 0, 0 ) );
    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.DST_OVER ) );
    if ( ModelUtilities.platformSupportsTransparency() ) {
      g2d.clearRect( BUBBLE_POSITION_X, BUBBLE_POSITION_Y, (int) size.getWidth() + 1, (int) h + 1 );
    }
    g2d.fillRect( BUBBLE_POSITION_X, BUBBLE_POSITION_Y, (int) size.getWidth() + 1, (int) h + 1 );
    g2d.setComposite( composite );
    g2d.setPaint( paint );
  }
  
  
  /**
   * Draws a dark translucent copy 2 pixels down and to the right as a shadow, and then the white
   * text on top. The final translate cancels the one that drawBubbleBackground left on g2d, so
   * this method must run after that one.
   */
  private void drawStrings( final String message, final Graphics2D g2d, final int x, final int y ) {
    
    g2d.setColor( COLOR_STRINGS);
    g2d.drawString( message, x + 2, y + 2);

    g2d.setColor(Color.WHITE);
    g2d.drawString( message, x, y );
    // undo the offset applied when drawing the bubble background
    g2d.translate( -BUBBLE_POSITION_X, -BUBBLE_POSITION_Y ); 
  }

  
  private void drawBubbleBorder( final Graphics2D g2d, final double h, final double w ) {
    
    g2d.setColor( COLOR_BUBBLE_BORDER );
    g2d.drawRoundRect( (int) 0, (int) 0, (int) w, (int) h, ROUNDING_ARC, ROUNDING_ARC );
  }

  
  /**
   * Builds the bubble in an off-screen image, blurs it and draws it at the bubble offset, leaving
   * g2d translated by that offset. The image has the preferred size, but both fills and the final
   * draw are clipped to the clamped w by h rounded rectangle.
   */
  private void drawBubbleBackground( final Graphics2D g2d, final float h, final float w, final int preferredBubbleWidth, final int preferredBubbleHeight ) {
    
    // create the "highlighted crescent"
    float halfHeight = h / TWO_F ;
    float quarterHeight = halfHeight / TWO_F;
   
    GeneralPath roundedBubbleHighlightPath = new GeneralPath();
    // The crescent path, traced for h = 44 (half 22, quarter 11), starts at (0,44), curves up to
    // (22,22), runs to (w-22,22), curves to (w,0) and drops to (w,44); filling it closes the path
    // back to the start.
    roundedBubbleHighlightPath.moveTo( ZERO_F, h );
    roundedBubbleHighlightPath.curveTo( ZERO_F, h - quarterHeight, quarterHeight, halfHeight, halfHeight, halfHeight );       
    roundedBubbleHighlightPath.lineTo( w - halfHeight, halfHeight );
    roundedBubbleHighlightPath.curveTo( w - quarterHeight, halfHeight, w, quarterHeight, w, ZERO_F );
    roundedBubbleHighlightPath.lineTo( w, h );

    // fill an image with the "rounded bubble" background 
    BufferedImage backgroundImageBuffer = new BufferedImage( preferredBubbleWidth, preferredBubbleHeight,  BufferedImage.TYPE_INT_RGB );
    Graphics2D backgroundG2d = backgroundImageBuffer.createGraphics();
    backgroundG2d.setRenderingHints( UIUtilities.desktopRenderingHints() );
    // make the background a rounded bubble
    RoundRectangle2D fillArea = new RoundRectangle2D.Double( 0, 0, w, h, ROUNDING_ARC, ROUNDING_ARC );
    backgroundG2d.setClip( fillArea );
    // fill the rounded bubble with a layered effect (the foreground "highlight" to the background)       
    // create the area for the the basic rounded bubble
    Area area = new Area( fillArea );
    // remove the highlight area from the background to create the appearance of a custom background color
    area.subtract( new Area( roundedBubbleHighlightPath ) );
    // fill the remainder of the background area
    Paint gradientPaint = new GradientPaint( ZERO_F, ZERO_F, COLOR_ROUNDED_BUBBLE_BACKGROUND_START, ZERO_F, h, COLOR_BUBBLE_BORDER );
    backgroundG2d.setPaint( gradientPaint );
    backgroundG2d.fill( area );
    // fill the "crescent" highlight pattern     
    gradientPaint = new GradientPaint( ZERO_F, ZERO_F, COLOR_ROUNDED_BUBBLE_HIGHLIGHT_START, ZERO_F, h, COLOR_ROUNDED_BUBBLE_HIGHLIGHT_END );
    backgroundG2d.setPaint( gradientPaint );
    backgroundG2d.fill( roundedBubbleHighlightPath );
    backgroundG2d.dispose();
    // call blur filter on the background
    backgroundImageBuffer = BLUR_OPERATION.filter( backgroundImageBuffer, null );       
    // This translation stays on g2d after the method returns; drawStrings removes it.
    g2d.translate( BUBBLE_POSITION_X, BUBBLE_POSITION_Y );
    Composite composite = g2d.getComposite();
    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, BUBBLE_ALPHA ) );
    Shape clip = g2d.getClip();
    g2d.setClip( fillArea );
    g2d.drawImage( backgroundImageBuffer, (int) 0, (int) 0, null );
    g2d.setClip( clip );
    g2d.setComposite( composite );    
  }
  
  
  
  /**
   * Demonstrates queueing: three messages start a run, and a second getInstance call appends a
   * fourth message to the same instance instead of opening another bubble.
   */
  public static void main( String args[] ) {
    // warm up the logger
    ModelUtilities.logger( 0, "warm up logger" );
    UIUtilities.safeSleep( 200L );
    
    ArrayList<String> messages = new ArrayList<String>();
    messages.add( "Message 1" );
    String bigMessage = "Very big message 2 that just goes on and on and on like a teenage girl... ";
    messages.add( bigMessage + bigMessage );
    messages.add( "Message 3 the end..." );
    
    JFrame parentFrame = null;
    parentFrame = parentTestFrame();
    NotificationGlassPane.getInstance( parentFrame, messages );
    NotificationGlassPane.getInstance( parentFrame, "Message 4 added..." );
  }
  
  
  /**
   * Builds a visible 600 by 300 frame at (300,300) to act as the parent; closing it exits the
   * program.
   */
  private static JFrame parentTestFrame() {
    
    JFrame parentFrame = new JFrame();
    parentFrame.setSize( TEST_SQUARE_SIDE * 2, TEST_SQUARE_SIDE );
    parentFrame.setDefaultCloseOperation( javax.swing.JFrame.EXIT_ON_CLOSE );
    parentFrame.setVisible( true );
    parentFrame.setLocation( TEST_SQUARE_SIDE, TEST_SQUARE_SIDE );

    return parentFrame;
  }
  
}
