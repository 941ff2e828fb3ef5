// Stand-in for the host sprite engine's image sprite (host class, not part of this project).
package unnamed;

import ani.PaintContext;
import ani.Sprite;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

/**
 * Paints an image at its natural size, or scaled to the sprite's size.
 */
public class ImageSprite extends Sprite {

	private final Image image;
	private boolean smoothScaling;
	private boolean scaleToFit;

	public ImageSprite(int zIndex, Image image) {
		super(zIndex, null);
		this.image = image;
	}

	public void setSmoothScaling(boolean smoothScaling) {
		this.smoothScaling = smoothScaling;
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
	}

	/** With auto size on, the sprite takes the image's size. */
	public void setAutoSize(boolean autoSize) {
		if (autoSize && image != null) {
			setSize(Math.max(image.getWidth(null), 0), Math.max(image.getHeight(null), 0));
		}
	}

	/** Changes when another image is shown or the image's size becomes known. */
	public int getImageHash() {
		if (image == null) {
			return 0;
		}
		return 31 * (31 * System.identityHashCode(image) + image.getWidth(null)) + image.getHeight(null);
	}

	@Override
	public void doPaint(PaintContext context) {
		if (image == null) {
			return;
		}
		ImageObserver observer = (ImageObserver) context.getImageObserverMonitor();
		if (scaleToFit) {
			if (smoothScaling) {
				context.getGraphics().setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}
			context.getGraphics().drawImage(image, 0, 0, getWidth(), getHeight(), observer);
		} else {
			context.getGraphics().drawImage(image, 0, 0, observer);
		}
	}
}
