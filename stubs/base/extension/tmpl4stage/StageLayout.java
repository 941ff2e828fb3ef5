// Stand-in for the host's stage layout (host class, not part of this project).
package base.extension.tmpl4stage;

import ani.PaintContext;
import ani.Sprite;
import ani.layout.Orientation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimationFactory;
import unnamed.Property;
import unnamed.PropertyAccessor;

/**
 * Stacks its sprites inside its bounds along its orientation, each taking the size given when it
 * was added (or its preferred size). Where a sprite with an animation context moves, the
 * animation factory makes the move.
 */
public class StageLayout {

	private static final Property X = bound(0), Y = bound(1), WIDTH = bound(2), HEIGHT = bound(3);

	private final String name;
	private final Rectangle bounds = new Rectangle();
	private final List<Sprite> sprites = new ArrayList<Sprite>();
	private final Map<Sprite, Object[]> constraints = new HashMap<Sprite, Object[]>();
	private Orientation orientation = Orientation.Vertical;
	private AnimationFactory animationFactory;

	public StageLayout(String name) {
		this.name = name;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setAnimationFactory(AnimationFactory animationFactory) {
		this.animationFactory = animationFactory;
	}

	/** @return whether the bounds changed */
	public synchronized boolean setBounds(int x, int y, int width, int height) {
		Rectangle next = new Rectangle(x, y, width, height);
		if (next.equals(bounds)) {
			return false;
		}
		bounds.setBounds(next);
		return true;
	}

	public synchronized void add(Sprite sprite, Object[] constraint) {
		sprites.add(sprite);
		constraints.put(sprite, constraint);
	}

	public synchronized void remove(Sprite sprite) {
		sprites.remove(sprite);
		constraints.remove(sprite);
	}

	public synchronized List<Sprite> getSprites() {
		return new ArrayList<Sprite>(sprites);
	}

	/** Places every sprite. */
	public synchronized void update() {
		boolean vertical = orientation == Orientation.Vertical;
		int pos = vertical ? bounds.y : bounds.x;
		for (Sprite s : sprites) {
			Object[] c = constraints.get(s);
			int size = c != null && c.length > 0 && c[0] instanceof Integer ? (Integer) c[0]
					: vertical ? s.getPreferredHeight() : s.getPreferredWidth();
			if (vertical) {
				move(s, bounds.x, pos, bounds.width, size);
			} else {
				move(s, pos, bounds.y, size, bounds.height);
			}
			pos += size;
		}
	}

	private void move(Sprite s, int x, int y, int width, int height) {
		Property[] properties = { X, Y, WIDTH, HEIGHT };
		int[] values = { x, y, width, height };
		for (int i = 0; i < 4; i++) {
			if (properties[i].getValue(null, s) != values[i]) {
				if (animationFactory != null && s.ctx != null) {
					s.ctx.add(animationFactory.create(s.ctx, properties[i], values[i]));
				} else {
					properties[i].setValue((double) values[i], null, s);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "StageLayout " + name + " " + bounds;
	}

	private static Property bound(final int which) {
		return new PropertyAccessor() {
			@Override
			public Double getValue(PaintContext context, Sprite s) {
				int[] b = { s.getX(), s.getY(), s.getWidth(), s.getHeight() };
				return (double) b[which];
			}

			@Override
			public void setValue(Double value, PaintContext context, Sprite s) {
				int[] b = { s.getX(), s.getY(), s.getWidth(), s.getHeight() };
				b[which] = value.intValue();
				s.setBounds(b[0], b[1], b[2], b[3]);
			}
		};
	}
}
