// Stand-in for the host sprite engine's paint context (host class, not part of this project).
package ani;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the graphics a stage paints with: the mouse state of the paint, and a stack of saved
 * transform, clip, composite and opacity states.
 */
public class PaintContext {

	private final Graphics2D graphics;
	private final Object imageObserver;
	private final int mouseX;
	private final int mouseY;
	private final boolean mouseDown;
	private final long nanoTime;
	private final Map<String, Object> properties;
	private final boolean lowQuality;
	private Set<Sprite> mouseOwners = Collections.emptySet();
	private float opacity = 1f;
	private final List<Object[]> saved = new ArrayList<Object[]>();

	public PaintContext(Graphics2D graphics, Stage.MyImageObserver imageObserver, int mouseX, int mouseY,
			boolean mouseDown, long nanoTime, Map<String, Object> properties, boolean lowQuality) {
		this.graphics = graphics;
		this.imageObserver = imageObserver;
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.mouseDown = mouseDown;
		this.nanoTime = nanoTime;
		this.properties = properties;
		this.lowQuality = lowQuality;
	}

	/** A context without a mouse position. */
	public PaintContext(Graphics2D graphics, Stage.MyImageObserver imageObserver, long nanoTime) {
		this(graphics, imageObserver, Integer.MIN_VALUE, Integer.MIN_VALUE, false, nanoTime, null, false);
	}

	public Graphics2D getGraphics() {
		return graphics;
	}

	public Object getImageObserverMonitor() {
		return imageObserver;
	}

	public int getMouseXPos() {
		return mouseX;
	}

	public int getMouseYPos() {
		return mouseY;
	}

	public boolean isMousePosValid() {
		return mouseX != Integer.MIN_VALUE && mouseY != Integer.MIN_VALUE;
	}

	public boolean isMouseDown() {
		return mouseDown;
	}

	public long getNanoTime() {
		return nanoTime;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public boolean isLowQuality() {
		return lowQuality;
	}

	public Set<Sprite> getMouseOwners() {
		return mouseOwners;
	}

	public void setMouseOwners(Set<Sprite> mouseOwners) {
		this.mouseOwners = mouseOwners;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/** Makes the graphics paint at the current opacity. */
	public void applyOpacity() {
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, opacity))));
	}

	public void translate(double x, double y) {
		graphics.translate(x, y);
	}

	public void scale(double x, double y) {
		graphics.scale(x, y);
	}

	/**
	 * Saves the current state.
	 *
	 * @return the number of the saved state, for {@link #reset(int)}
	 */
	public int save() {
		saved.add(new Object[] { graphics.getTransform(), graphics.getClip(), graphics.getComposite(), opacity });
		return saved.size();
	}

	/** Restores the last saved state and drops it. */
	public void reset() {
		if (!saved.isEmpty()) {
			restore(saved.remove(saved.size() - 1));
		}
	}

	/** Restores the state saved as number n, which stays saved; later saves are dropped. */
	public void reset(int n) {
		restore(saved.get(n - 1));
		while (saved.size() > n) {
			saved.remove(saved.size() - 1);
		}
	}

	private void restore(Object[] state) {
		graphics.setTransform((AffineTransform) state[0]);
		graphics.setClip((Shape) state[1]);
		graphics.setComposite((Composite) state[2]);
		opacity = (Float) state[3];
	}
}
