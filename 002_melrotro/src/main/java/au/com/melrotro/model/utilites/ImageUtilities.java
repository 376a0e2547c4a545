/*
 * Builds new RGB images: one image redrawn at a given size, or two images placed one above the
 * other. Each method draws into a fresh BufferedImage and disposes its Graphics2D afterwards.
 */
package au.com.melrotro.model.utilites;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scaling and stacking of the flash-card images
 */
public final class ImageUtilities {

	private ImageUtilities() {
	}

	public static BufferedImage scaleImage(Image image, int width, int height) {
		// TYPE_INT_RGB has no alpha channel, so transparent areas of the source come out opaque.
		final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = scaled.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// No ImageObserver is passed, so the image should be fully loaded before this call.
		graphics.drawImage(image, 0, 0, width, height, null);
		graphics.dispose();
		return scaled;
	}

	/** the top image above the bottom one, as wide as the wider */
	public static BufferedImage stackImages(BufferedImage top, BufferedImage bottom) {
		// For example, 200×100 stacked over 150×50 gives 200×150; the bottom image starts at y
		// 100, and the 50-pixel strip to its right stays black.
		final BufferedImage stacked = new BufferedImage(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight()
				+ bottom.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = stacked.createGraphics();
		graphics.drawImage(top, 0, 0, null);
		graphics.drawImage(bottom, 0, top.getHeight(), null);
		graphics.dispose();
		return stacked;
	}
}
