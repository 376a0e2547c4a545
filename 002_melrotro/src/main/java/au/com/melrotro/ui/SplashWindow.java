package au.com.melrotro.ui;

import au.com.melrotro.model.utilites.ModelUtilities;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashWindow extends Window {

  private static final long serialVersionUID = 1L;
  private Image gSplashImage;
  private int   imageWidth = 440;
  private int   imageHeight = 292;

  private boolean gPaintCalled = false;
  
  public SplashWindow( Frame owner, Image splashImage, boolean canDismiss ) {

    super( owner );
    gSplashImage = splashImage;
    
    // create the click handler to handle clicks to dismiss
    MouseAdapter disposeOnClick = new MouseAdapter() 
    {
      @Override
      public void mouseClicked( MouseEvent e ) 
      {
        synchronized( SplashWindow.this ) 
        {
          gPaintCalled = true;
          SplashWindow.this.notifyAll();
        }
        SplashWindow.this.dispose();
      }
    };

    // associate the click handler to hide the splash screen
    if( canDismiss )
    {
      addMouseListener( disposeOnClick );
    }
    
    // wait for the image to be loaded
    MediaTracker mediaTracker = new MediaTracker( this );
    mediaTracker.addImage( splashImage, 0 );
    try 
    {
      mediaTracker.waitForID( 0 );
    } 
    catch ( InterruptedException ie ) 
    {
      // the wait was interrupted, log it and carry on
      ModelUtilities.logger( 0, "SplashWindow() interrupted" );
    }

    setSize( imageWidth, imageHeight );
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation( (screenDim.width - imageWidth)/2, (screenDim.height - imageHeight)/2);
  }


  @Override
  public void update( Graphics g )
  {
    Graphics g2 = g.create();
    g2.setColor(getForeground());
    paint( g2 );
    g2.dispose();
  }
  
  
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NN")
  @Override
  public void paint( Graphics g ) 
  {
    Graphics g2 = g.create();
    g2.drawImage( gSplashImage, 0, 0, this );
    if ( !getPaintCalled() ) 
    {
      setPaintCalled( true );
      synchronized( this ) 
      {
        notifyAll();
      }
    }
    g2.dispose();
  }


  private synchronized boolean getPaintCalled()
  {
    return gPaintCalled;
  }
  
  
  private synchronized void setPaintCalled( boolean paintCalled )
  {
    gPaintCalled = paintCalled;
  }
  

  /**
     * Create a splash screen.  This class is intended to be used
     * through this public static method only.
     *
     * {@code splashImage} is the image used to create the splash screen.
     *
     * @param splashImage The image for the splash screen.
     *
     */
    public static Frame splash(Image splashImage, boolean canDismiss) {
        Frame frame = new Frame();
        SplashWindow window = new SplashWindow( frame, splashImage, canDismiss );
        window.toFront();
        window.setVisible(true);
        if (!EventQueue.isDispatchThread()) {
            synchronized(window) {
                while (!window.gPaintCalled) {
                    try {
                        window.wait();
                    } catch (InterruptedException e) {
                      ModelUtilities.logger(0, "splash() interrupted");
                    }
                }
            }
        }
        return frame;
    }
 
}
