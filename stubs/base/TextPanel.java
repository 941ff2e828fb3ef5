// Stand-in for the chat client's channel message area (host class, not part of this project).
package base;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ani.handler.EventDelegator;
import unnamed.ChatNotificationBase;
import unnamed.TextWrapper;

/**
 * A channel's messages: lines of text and notifications, newest at the bottom. It is the centre of
 * a plain channel window, or painted by the "chatArea" sprite of a stage window. Its mouse events
 * go to the interceptors of its event delegator.
 */
public class TextPanel extends Component {
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private final List<Object> entries = new CopyOnWriteArrayList<Object>();
	private final EventDelegator eventDelegator = new EventDelegator();
	private Component shownIn = this;
	public final Content inhalt = new Content();

	/** The panel's content as it is shown. */
	public class Content {
		/** @return the component that shows the panel, where the mouse cursor is set */
		public Component getMouseCursorComponent() {
			return shownIn;
		}
	}

	TextPanel() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public EventDelegator getEventDelegator() {
		return eventDelegator;
	}

	/** @return the lines (Strings) and notifications (ChatNotificationBase) shown, oldest first */
	public List<Object> getEntries() {
		return new ArrayList<Object>(entries);
	}

	/** Adds a line of text or a notification at the bottom. */
	void append(Object entry) {
		entries.add(entry);
		shownIn.repaint();
	}

	/** Drops everything, killing the notifications. */
	void clear() {
		for (Object e : entries) {
			if (e instanceof ChatNotificationBase) {
				((ChatNotificationBase) e).kill();
			}
		}
		entries.clear();
	}

	void showIn(Component component) {
		shownIn = component;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(600, 400);
	}

	@Override
	public void paint(Graphics g) {
		int width = getWidth();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, getHeight());
		g.setFont(FONT);
		FontMetrics fm = g.getFontMetrics();
		List<Object> rows = new ArrayList<Object>();
		int total = 0;
		for (Object e : entries) {
			if (e instanceof ChatNotificationBase n) {
				rows.add(n);
				total += n.getHeight() + 4;
			} else {
				for (String line : TextWrapper.wrapLines((String) e, fm, width - 8, Integer.MAX_VALUE)) {
					rows.add(line);
					total += fm.getHeight();
				}
			}
		}
		// from the top, or scrolled so the newest row is at the bottom
		int y = Math.min(4, getHeight() - 4 - total);
		for (Object row : rows) {
			if (row instanceof ChatNotificationBase n) {
				if (n.paintNotification(g, 4, y, n.getWidth(), n.getHeight(), shownIn)) {
					entries.remove(n);
				}
				y += n.getHeight() + 4;
			} else {
				g.setColor(Color.BLACK);
				g.drawString((String) row, 4, y + fm.getAscent());
				y += fm.getHeight();
			}
		}
	}

	/** A mouse event in the panel's own coordinates. */
	void mouse(MouseEvent e) {
		if (!eventDelegator.dispatch(e) && e.getID() != MouseEvent.MOUSE_EXITED) {
			shownIn.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		mouse(e);
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		mouse(e);
		super.processMouseMotionEvent(e);
	}
}
