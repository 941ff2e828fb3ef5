// Stand-in for the chat client's channel button (host class, not part of this project).
package base.channelButtons;

import java.util.EnumSet;

/** A button of the channel windows' bar; a click runs its command. Icons are not drawn. */
public class ChannelButtonData {
	private final byte id;
	private final String name;
	private final String command;
	private final EnumSet<ChannelButtonDisplay> display;
	private String text;
	private int count;
	ChannelButtonManager manager;

	public ChannelButtonData(byte id, String name, String command, String icon, String iconHover, int width, int height,
			EnumSet<ChannelButtonDisplay> display) {
		this.id = id;
		this.name = name;
		this.command = command;
		this.display = display;
	}

	public void setText(String text) {
		this.text = text;
		changed();
	}

	public void setCount(int count) {
		this.count = count;
		changed();
	}

	private void changed() {
		if (manager != null) {
			manager.changed();
		}
	}

	public byte getId() {
		return id;
	}

	public String getCommand() {
		return command;
	}

	public EnumSet<ChannelButtonDisplay> getDisplay() {
		return display;
	}

	/** What the button shows: its text (its name when it has none), then the count when above 0. */
	public String getLabel() {
		return (text != null ? text : name) + (count > 0 ? " (" + count + ")" : "");
	}
}
