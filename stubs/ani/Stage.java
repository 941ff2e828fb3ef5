// Stand-in for the host sprite engine's stage (host class, not part of this project).
package ani;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

import base.module.Server;

/**
 * An AWT canvas that paints its sprites by z-index, advances their animations on a timer while
 * it is displayable, and hands each mouse event to the sprites under the pointer, from the top
 * down to the first that consumes the mouse, with the event's source set to the sprite.
 */
public class Stage extends Canvas {

	private final Server server;
	private final List<Sprite> sprites = new CopyOnWriteArrayList<Sprite>();
	private final MyImageObserver imageObserver = new MyImageObserver();
	private final Timer timer = new Timer(30, e -> tick());
	private int mouseX = Integer.MIN_VALUE, mouseY = Integer.MIN_VALUE;
	private boolean mouseDown;
	private Set<Sprite> mouseOwners = new LinkedHashSet<Sprite>();

	public Stage(Server server) {
		this.server = server;
		setBackground(Color.WHITE);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public Server getServer() {
		return server;
	}

	public void addSprite(Sprite sprite) {
		if (!sprites.contains(sprite)) {
			sprites.add(sprite);
		}
		sprite.setStage(this);
		repaint();
	}

	public void removeSprite(Sprite sprite) {
		sprites.remove(sprite);
		sprite.setStage(null);
		repaint();
	}

	public Sprite getSprite(String id) {
		for (Sprite s : sprites) {
			if (id.equals(s.getID())) {
				return s;
			}
		}
		return null;
	}

	public List<Sprite> getSprites() {
		return new ArrayList<Sprite>(sprites);
	}

	/** Advances every sprite's animations, and repaints when any ran. */
	public void tick() {
		boolean ran = false;
		for (Sprite s : sprites) {
			if (s.ctx != null && s.ctx.tick()) {
				ran = true;
			}
		}
		if (ran) {
			repaint();
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		BufferedImage buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = buffer.createGraphics();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		for (Sprite s : zOrder()) {
			PaintContext context = new PaintContext(g2, imageObserver, mouseX, mouseY, mouseDown, System.nanoTime(), null, false);
			context.setMouseOwners(mouseOwners);
			s.paint(context);
		}
		g2.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	private List<Sprite> zOrder() {
		List<Sprite> ordered = new ArrayList<Sprite>(sprites);
		ordered.sort(Comparator.comparingInt(Sprite::getZIndex));
		return ordered;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		handleMouse(e);
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		handleMouse(e);
		super.processMouseMotionEvent(e);
	}

	private void handleMouse(MouseEvent e) {
		boolean exited = e.getID() == MouseEvent.MOUSE_EXITED;
		mouseX = exited ? Integer.MIN_VALUE : e.getX();
		mouseY = exited ? Integer.MIN_VALUE : e.getY();
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			mouseDown = true;
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			mouseDown = false;
		}
		Set<Sprite> owners = new LinkedHashSet<Sprite>();
		List<Sprite> ordered = zOrder();
		for (int i = ordered.size() - 1; i >= 0 && !exited; i--) {
			Sprite s = ordered.get(i);
			if (s.containsScreenPoint(e.getX(), e.getY())) {
				owners.add(s);
				if (s.isConsumesMouse()) {
					break;
				}
			}
		}
		Set<Sprite> before = mouseOwners;
		mouseOwners = owners;
		Cursor cursor = null;
		for (Sprite s : owners) {
			if (cursor == null) {
				cursor = s.getMouseCursor();
			}
		}
		setCursor(cursor != null ? cursor : Cursor.getDefaultCursor());
		for (Sprite s : before) {
			if (!owners.contains(s)) {
				s.dispatchMouseEvent(retarget(e, MouseEvent.MOUSE_EXITED, s));
			}
		}
		for (Sprite s : owners) {
			if (!before.contains(s)) {
				s.dispatchMouseEvent(retarget(e, MouseEvent.MOUSE_ENTERED, s));
			}
			if (e.getID() != MouseEvent.MOUSE_ENTERED && e.getID() != MouseEvent.MOUSE_EXITED) {
				s.dispatchMouseEvent(retarget(e, e.getID(), s));
			}
		}
		repaint();
	}

	private MouseEvent retarget(MouseEvent e, int id, Sprite sprite) {
		MouseEvent copy = new MouseEvent(this, id, e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getClickCount(),
				e.isPopupTrigger(), e.getButton());
		copy.setSource(sprite);
		return copy;
	}

	/** Repaints the stage when an image it paints has loaded more. */
	public class MyImageObserver implements ImageObserver {
		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			repaint();
			return (infoflags & (ALLBITS | ERROR | ABORT)) == 0;
		}
	}
}
