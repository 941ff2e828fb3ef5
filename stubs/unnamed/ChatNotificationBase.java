// Stand-in for the chat client's notification shown in a channel's text (host class, not part of this project).
package unnamed;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

import base.module.Server;

/** Something a text panel paints below its text, made from a butler message's {sprite} part. */
public abstract class ChatNotificationBase {
	public ChatNotificationBase(Server server, Hashtable<String, ?> message, int timeout) {
	}

	/** The stand-in's panels have no close box, so this changes nothing. */
	public void setClosable(boolean closable) {
	}

	/** @return true once the notification is gone, so the panel drops it */
	public abstract boolean paintNotification(Graphics g, int x, int y, int width, int height, ImageObserver observer);

	public abstract void paintOverlay(Graphics g, int x, int y, ImageObserver observer);

	public abstract int getHeight();

	public abstract int getWidth();

	public abstract boolean isDetachedFromText();

	/** Ends the notification; the panel calls it when it drops it. */
	public abstract void kill();

	public abstract String getName();
}
