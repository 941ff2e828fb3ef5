// Stand-in for the chat client's channel button manager (host class, not part of this project).
package base.channelButtons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The buttons the channel windows show, by id. Prints each change of what they show
 * ("BUTTON add 27 Quests (2)", "BUTTON remove 27") and tells the windows.
 */
public class ChannelButtonManager {
	private final Map<Byte, ChannelButtonData> buttons = new LinkedHashMap<Byte, ChannelButtonData>();
	private final Map<Byte, String> shown = new HashMap<Byte, String>();
	private final Runnable onChange;

	public ChannelButtonManager(Runnable onChange) {
		this.onChange = onChange;
	}

	/** Adds the button, or replaces the one with its id. */
	public synchronized void addChannelButton(ChannelButtonData button) {
		ChannelButtonData old = buttons.put(button.getId(), button);
		if (old != null && old != button) {
			old.manager = null;
		}
		button.manager = this;
		changed();
	}

	public synchronized void removeChannelButton(byte id) {
		ChannelButtonData old = buttons.remove(id);
		if (old != null) {
			old.manager = null;
			shown.remove(id);
			System.out.println("BUTTON remove " + id);
			onChange.run();
		}
	}

	public synchronized List<ChannelButtonData> getButtons() {
		return new ArrayList<ChannelButtonData>(buttons.values());
	}

	synchronized void changed() {
		boolean any = false;
		for (ChannelButtonData b : buttons.values()) {
			String label = b.getLabel();
			if (!label.equals(shown.put(b.getId(), label))) {
				System.out.println("BUTTON add " + b.getId() + " " + label);
				any = true;
			}
		}
		if (any) {
			onChange.run();
		}
	}
}
