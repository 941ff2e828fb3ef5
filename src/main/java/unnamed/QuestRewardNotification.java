/*
 * Shows a quest-reward card inside a chat text panel and turns a click on it into a quest show
 * command. The constructor reads the quest id from the message, looks the quest up in the server's
 * quest session, styles a compact QuestCard for it and registers itself with the panel's event
 * delegator; kill stops painting and unregisters. paintNotification records where the card was
 * drawn, and shouldDispatchEvent and dispatchEvent hit-test against that rectangle, so no mouse
 * event is claimed before the first paint.
 */
package unnamed;

import ani.PaintContext;
import ani.handler.EventDelegator;
import ani.handler.EventInterceptor;

import base.GroupChat;
import base.TextPanel;
import base.extension.quests.Quest;
import base.extension.quests.sprites.NotificationTextPanelSpriteException;
import base.module.Server;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

@SuppressWarnings("deprecation")
public class QuestRewardNotification extends ChatNotificationBase implements EventInterceptor {

	private final Server server;
	private final TextPanel textPanel;

	private final Rectangle bounds = new Rectangle();
	private final QuestCard notification;
	private boolean killed;
	private final short questId;

	public QuestRewardNotification(Server server, TextPanel textPanel, Hashtable<String, ?> message) {
		super(server, message, 5300);
		setClosable(false);

		this.server = server;
		this.textPanel = textPanel;

		this.notification = new QuestCard(this.toString());
		// The message must carry the quest under "quest" as an Integer; it is narrowed to a short
		// for the quest map lookup.
		questId = ((Integer)message.get("quest")).shortValue();
		Quest quest = ((GroupChat)server).getQuests().getSession().getQuestMap().get(questId);
		notification.setSize(265, 70);
		NotificationStyler.fillCard(notification, quest);
		notification.setTitleFontSize(13);
		notification.setCompact(true);
		notification.setTextColor(new Color(0x8B9E2C));
		notification.setOpacity(0);
		notification.setDescription("Belohnung abholen!");
		notification.setGap(4);
		notification.setIconSize(53);
		notification.setBackgroundColor(Color.WHITE);
		// Registering here means the panel's mouse events reach this object until kill removes it.
		textPanel.getEventDelegator().addEventInterceptor(this);
	}

	@Override
	public boolean paintNotification(Graphics g, int xPos, int yPos, int width, int height,
			ImageObserver observer) {
		try {
			// After kill, nothing is painted and true is returned.
			if (killed) return true;

			// The hit area uses the card's own size rather than the width and height passed in.
			bounds.setBounds(xPos, yPos, getWidth(), getHeight());
			PaintContext context = new PaintContext((Graphics2D)g, null, System.nanoTime());
			context.save();
			context.translate(xPos, yPos);
			notification.paint(context);
			context.reset();

			return false;
		} catch (NotificationTextPanelSpriteException e) {
			return false;
		}
	}

	@Override
	public void paintOverlay(Graphics g, int xPos, int yPos, ImageObserver observer) {
		// No overlay needed
	}

	@Override
	public int getHeight() {
		try {
			return notification.getHeight();
		} catch (NotificationTextPanelSpriteException e) {
			return 0;
		}
	}

	@Override
	public int getWidth() {
		try {
			return notification.getWidth();
		} catch (NotificationTextPanelSpriteException e) {
			return 0;
		}
	}

	@Override
	public boolean isDetachedFromText() {
		return false;
	}

	@Override
	public void kill() {
		killed = true;
		final EventDelegator eventDelegator = textPanel.getEventDelegator();
		if (eventDelegator != null)
			eventDelegator.removeEventInterceptor(this);
	}

	@Override
	public boolean shouldDispatchEvent(AWTEvent event) {
		try {
			if (event instanceof MouseEvent && !(event instanceof MouseWheelEvent)) {
				// Wheel events are never claimed, so scrolling still reaches the panel; other
				// mouse events are claimed only inside the last painted bounds.
				return bounds.contains(((MouseEvent)event).getPoint());
			}
			return false;
		} catch (NotificationTextPanelSpriteException e) {
			return false;
		}
	}

	@Override
	public void dispatchEvent(AWTEvent event) {
		if (!(event instanceof MouseEvent)) return;

		// Exit events are dropped; every other mouse event sets the hand cursor.
		if (event.getID() == MouseEvent.MOUSE_EXITED) return;
		textPanel.inhalt.getMouseCursorComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (event.getID() == MouseEvent.MOUSE_RELEASED) {
			MouseEvent mouseEvent = ((MouseEvent)event);
			if (bounds.contains(mouseEvent.getPoint())) {
				// The command number is one above the stored id: quest id 4 gives "/quest show 5".
				String text = "/quest show "+(questId+1);
				String[] commands = TextMetrics.split(text, '|', true);
				String command = commands[0];
				// A right-click uses the second '|'-separated part when the split yields one;
				// otherwise both buttons send the first.
				if ((mouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) {
					if (commands.length>1) {
						command = commands[1];
					}
				}
				server.sendWithAppletCommands(TextMetrics.prepareCommand(command), textPanel);
				EventTracker.track("quests.clicked.ChatNotification", "1");
			}
		}
	}

	@Override
	public String getName() {
		try {
			return notification.getID();
		} catch (NotificationTextPanelSpriteException e) {
			return null;
		}
	}
}
