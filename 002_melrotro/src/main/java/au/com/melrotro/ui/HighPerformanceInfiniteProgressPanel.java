/*
 * Draws one shared translucent overlay with a spinning ring of bars, switched on and off through
 * on(). A Swing Timer advances gStep every 80 ms and repaints. paintComponent shades the whole
 * panel, then draws twelve bars round the centre, each bar's opacity set by how far it is past
 * gStep, so the dark end appears to turn. The empty mouse listener makes the panel receive mouse
 * events, so components under it don't get them while it shows.
 */
package au.com.melrotro.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The frame's glass pane while the program is busy: a turning ring of bars that blocks the mouse
 */
public final class HighPerformanceInfiniteProgressPanel extends JComponent {

	private static final int BARS = 12;
	private static final int TICK_MILLISECONDS = 80;

	private static HighPerformanceInfiniteProgressPanel gInstance;

	private int gStep;
	private final Timer gTimer;

	private HighPerformanceInfiniteProgressPanel() {
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
		});
		gTimer = new Timer(TICK_MILLISECONDS, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				gStep = (gStep + 1) % BARS;
				repaint();
			}
		});
	}

	public static synchronized HighPerformanceInfiniteProgressPanel getInstance() {
		if (gInstance == null) {
			gInstance = new HighPerformanceInfiniteProgressPanel();
		}
		return gInstance;
	}

	/**
	 * Posted to the event thread, so on() may be called from any thread; the timer runs only while
	 * the panel is visible.
	 */
	public static void on(final boolean value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final HighPerformanceInfiniteProgressPanel panel = getInstance();
				if (value) {
					panel.gTimer.start();
				} else {
					panel.gTimer.stop();
				}
				panel.setVisible(value);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// Works on a copy of the Graphics so the translate and rotations stay out of other
		// painting; the copy is disposed at the end.
		final Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(255, 255, 255, 96));
		g.fillRect(0, 0, getWidth(), getHeight());
		final int radius = Math.min(getWidth(), getHeight()) / 10;
		g.translate(getWidth() / 2, getHeight() / 2);
		for (int i = 0; i < BARS; i++) {
			// Opacity is 255 times the bar's steps past gStep, out of 12. With gStep 3, bar 3 gets
			// 0, bar 4 gets 255*1/12 = 21, and bar 2 gets 255*11/12 = 233, the darkest.
			final int alpha = 255 * ((i + BARS - gStep) % BARS) / BARS;
			g.setColor(new Color(64, 64, 64, alpha));
			// Each bar reaches from half the radius to the full radius, where the radius is a
			// tenth of the shorter side. Rotating by 2π/12 afterwards puts the next bar 30 degrees
			// on, clockwise on screen.
			g.fillRoundRect(radius / 2, -radius / 10, radius / 2, radius / 5, radius / 5, radius / 5);
			g.rotate(2 * Math.PI / BARS);
		}
		g.dispose();
	}
}
