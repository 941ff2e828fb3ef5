/*
 * Draws a sprite by way of a cached off-screen ARGB image, which is repainted only when a key
 * built from content, size and mouse state changes. Subclasses supply contentHash and
 * paintContent. doPaint asks renderCached for the image and draws it shifted back by the 5-pixel
 * margin the image keeps on every side.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;

import base.extension.quests.sprites.CachedSpriteException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public abstract class CachedImageSprite extends Sprite {

	private Image cachedImage;
	/**
	 * Product of the three hashes from the last render; it starts at 0, which a product key can
	 * equal, so the null check below forces the first render.
	 */
	private int cachedKey;

	public CachedImageSprite(int zIndex, String id) {
		super(zIndex, id);
	}

	@Override
	public void doPaint(PaintContext context) {
		// A zero, negative or NaN opacity, or an empty size, draws nothing and leaves the cache
		// untouched.
		if (!(context.getOpacity()>0) || getWidth()<=0 || getHeight()<=0) {
			return;
		}
		Image image = renderCached(context);
		context.getGraphics().drawImage(image, -5, -5, null);
	}

	private final Image renderCached(PaintContext context) {
		final int key = contentHash()*sizeHash(this)*stateHash(context);
		if (key != cachedKey || cachedImage==null) {
			// A 40 by 30 sprite gets a 50 by 40 image; the translate by 5 here and the draw at -5
			// in doPaint let content spill up to 5 pixels past the sprite bounds.
			cachedImage = new BufferedImage(getWidth()+10, getHeight()+10, BufferedImage.TYPE_INT_ARGB);
			// paint sprite contents onto the image
			Graphics2D imageGraphics = (Graphics2D)cachedImage.getGraphics();
			imageGraphics.translate(5, 5);
			// The copy keeps the caller's mouse position, time, properties and quality flag but
			// draws into the image; mouse owners are copied so that ownership checks inside
			// paintContent see the same owners as on screen.
			PaintContext imageContext = new PaintContext(imageGraphics, (Stage.MyImageObserver)context.getImageObserverMonitor(), context.getMouseXPos(), context.getMouseYPos(), context.isMouseDown(), context.getNanoTime(), context.getProperties(), context.isLowQuality());
			imageContext.setMouseOwners(context.getMouseOwners());
			paintContent(imageContext);
			imageGraphics.dispose();
			cachedKey = key;
		}
		return cachedImage;
	}

	private final int sizeHash(CachedImageSprite sprite) {
		try {
			int hash = 1;
			hash = 31 * hash + sprite.getHeight();
			hash = 31 * hash + sprite.getWidth();
			return hash;
		} catch (CachedSpriteException e) {
			return 0;
		}
	}

	private final int stateHash(PaintContext context) {
		try {
			int hash = 1;
			// 1231 and 1237 are the values Boolean.hashCode uses, so entering or leaving the
			// sprite or pressing the mouse changes the key and re-renders.
			hash = 31 * hash + (containsScreenPoint(context.getMouseXPos(),context.getMouseYPos()) ? 1231 : 1237);
			hash = 31 * hash + (context.isMouseDown() ? 1231 : 1237);
			return hash;
		} catch (CachedSpriteException e) {
			return 0;
		}
	}

	/**
	 * An integer that should change only when the sprite paints differently.
	 *
	 * @return a hash for the state that influences the paint method
	 */
	public abstract int contentHash();
	public abstract void paintContent(PaintContext context);
}
