// Stand-in for the host sprite engine's sprite (host class, not part of this project).
package ani;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AnimationContext;
import unnamed.LayoutSprite;

/**
 * Something a stage paints: bounds in stage coordinates, a z-index, an alpha (0 to 255) and mouse
 * handling. Subclasses paint in {@link #doPaint(PaintContext)} from their own origin.
 */
public class Sprite implements LayoutSprite {

	public static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	/** The sprite's running animations; the stage advances them. */
	public AnimationContext ctx;

	private String id;
	private int zIndex;
	private int x, y, width, height;
	private int preferredWidth, preferredHeight;
	private double alpha = 255;
	private Stage stage;
	private boolean consumesMouse = true;
	private Object clickFunction;
	private Cursor mouseCursor;
	private MouseListener mouseListener;
	private final List<ComponentListener> componentListeners = new CopyOnWriteArrayList<ComponentListener>();

	public Sprite(int zIndex, String id) {
		this.zIndex = zIndex;
		this.id = id;
	}

	/** Paints the sprite at its position with its alpha. */
	public void paint(PaintContext context) {
		context.save();
		context.translate(x, y);
		context.setOpacity(context.getOpacity() * (float) (alpha / 255));
		context.applyOpacity();
		doPaint(context);
		context.reset();
	}

	public void doPaint(PaintContext context) {
	}

	public boolean containsScreenPoint(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/** Whether the mouse is inside this sprite and this sprite takes it. */
	public boolean isOwnedMouseInside(PaintContext context) {
		return context.isMousePosValid() && containsScreenPoint(context.getMouseXPos(), context.getMouseYPos())
				&& context.getMouseOwners().contains(this);
	}

	/** Hands a mouse event (source: this sprite, stage coordinates) to the listener. */
	public void dispatchMouseEvent(MouseEvent e) {
		if (mouseListener == null) {
			return;
		}
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			mouseListener.mousePressed(e);
			break;
		case MouseEvent.MOUSE_RELEASED:
			mouseListener.mouseReleased(e);
			break;
		case MouseEvent.MOUSE_CLICKED:
			mouseListener.mouseClicked(e);
			break;
		case MouseEvent.MOUSE_ENTERED:
			mouseListener.mouseEntered(e);
			break;
		case MouseEvent.MOUSE_EXITED:
			mouseListener.mouseExited(e);
			break;
		default:
		}
	}

	public void setMouseEventListener(MouseListener listener) {
		this.mouseListener = listener;
	}

	public void addComponentListener(ComponentListener listener) {
		componentListeners.add(listener);
	}

	public void setBounds(int x, int y, int width, int height) {
		boolean resized = width != this.width || height != this.height;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if (resized && stage != null) {
			ComponentEvent e = new ComponentEvent(stage, ComponentEvent.COMPONENT_RESIZED);
			e.setSource(this);
			for (ComponentListener l : componentListeners) {
				l.componentResized(e);
			}
		}
	}

	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}

	public void setSize(int width, int height) {
		setBounds(x, y, width, height);
	}

	public void setWidth(int width) {
		setBounds(x, y, width, height);
	}

	public void setHeight(int height) {
		setBounds(x, y, width, height);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPreferredSize(int width, int height) {
		this.preferredWidth = width;
		this.preferredHeight = height;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public int getPreferredHeight() {
		return preferredHeight;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public boolean isConsumesMouse() {
		return consumesMouse;
	}

	public void setConsumesMouse(boolean consumesMouse) {
		this.consumesMouse = consumesMouse;
	}

	public Object getClickFunction() {
		return clickFunction;
	}

	public void setClickFunction(Object clickFunction) {
		this.clickFunction = clickFunction;
	}

	public boolean isClickable() {
		return clickFunction != null;
	}

	public Cursor getMouseCursor() {
		return mouseCursor;
	}

	public void setMouseCursor(Cursor mouseCursor) {
		this.mouseCursor = mouseCursor;
	}
}
