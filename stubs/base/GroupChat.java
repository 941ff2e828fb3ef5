// Stand-in for the chat client itself (host class, not part of this project).
package base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.channelButtons.ChannelButtonManager;
import base.event.EventObservers;
import base.extension.ClientConfiguration;
import base.extension.quests.Quests;
import base.module.Protocol;
import base.module.ProtocolTranscoder;
import base.module.Server;
import unnamed.QuestRewardNotification;
import unnamed.StartupEvent;

/**
 * The client: its channel windows, typed commands, event observers, channel buttons and
 * configuration. What would go to the chat server, statistics and butler messages are printed,
 * one line each.
 */
public class GroupChat implements IGroupChat, Server {
	/** Fires JOIN_GROUP (new value: the window), CLOSE_GROUP_FRAME and CLOSE_ALL_WINDOWS (old value: the window). */
	public static PropertyChangeSupport propertySupport = new PropertyChangeSupport(GroupChat.class);

	private static final Pattern SID = Pattern.compile("\\s*sid~(\\S+)");
	private static final Pattern SPRITE = Pattern.compile("\\{sprite\\}([^<\u00B0]*)");

	private final EventObservers observers = new EventObservers();
	private final ProtocolTranscoder transcoder = new ProtocolTranscoder();
	private final ChannelButtonManager buttons = new ChannelButtonManager(() -> EventQueue.invokeLater(this::showButtons));
	private final Map<String, List<AppletCommandObserver>> commands = new HashMap<String, List<AppletCommandObserver>>();
	/** Open channel windows, oldest first. */
	private final List<GroupFrame> frames = new CopyOnWriteArrayList<GroupFrame>();
	private ClientConfiguration config = new ClientConfiguration(List.of());
	private String nick;

	public EventObservers getEventObservers() {
		return observers;
	}

	public ClientConfiguration getClientConfig() {
		return config;
	}

	public String getNick() {
		return nick;
	}

	public synchronized void addAppletCommandObserver(String command, AppletCommandObserver observer) {
		commands.computeIfAbsent(command, c -> new ArrayList<AppletCommandObserver>()).add(observer);
	}

	public synchronized void removeAppletCommandObserver(String command, AppletCommandObserver observer) {
		List<AppletCommandObserver> list = commands.get(command);
		if (list != null) {
			list.remove(observer);
		}
	}

	public ChannelButtonManager getChannelButtonManager() {
		return buttons;
	}

	public ProtocolTranscoder getProtocolTranscoder() {
		return transcoder;
	}

	public void put(Protocol p) {
		System.out.println("SEND " + p);
	}

	public void logStat(String group, String name, int value) {
		System.out.println("STAT " + group + " " + name + " " + value);
	}

	public GroupChat getGroupChat() {
		return this;
	}

	public void sendWithAppletCommands(String command, TextPanel panel) {
		for (GroupFrame f : frames) {
			if (f.getTextPanel() == panel) {
				command(f, command);
				return;
			}
		}
	}

	public void visitMe(Object a, GroupFrame frame, Object b, String command, boolean c) {
		command(frame, command);
	}

	/** Gives the frame's inside at least that size. */
	public static void setInnerMinSize(Frame frame, int width, int height) {
		frame.addNotify();
		Insets in = frame.getInsets();
		frame.setMinimumSize(new Dimension(width + in.left + in.right, height + in.top + in.bottom));
	}

	/** The art is missing: every image is a blank 16x16 placeholder. */
	public Image getImage(String path, boolean b, Component[] observers) {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	public Quests getQuests() {
		return observers.find(Quests.class);
	}

	public Enumeration<GroupFrame> getAllChannels() {
		return Collections.enumeration(frames);
	}

	/**
	 * Prints "BUTLER channel text" and shows the text in that channel: '#' breaks lines, a
	 * "_°BB>label|/cmd<°°°_" link shows its label, other "°...°" markup is dropped, and a
	 * "{sprite}type:quest|quest:N" part shows as a quest card.
	 */
	public void sendButlerMessage(String channelName, String text) {
		System.out.println("BUTLER " + channelName + " " + text);
		Runnable show = () -> {
			GroupFrame frame = frame(channelName);
			if (frame == null) {
				return;
			}
			TextPanel panel = frame.getTextPanel();
			for (String part : text.split("#")) {
				String plain = part.replaceAll("_?\u00B0BB>([^|<]*)\\|[^<]*<\u00B0\u00B0\u00B0_?", "$1").replaceAll("\u00B0[^\u00B0]*\u00B0", "").trim();
				if (!plain.isEmpty()) {
					panel.append(plain);
				}
				Matcher m = SPRITE.matcher(part);
				if (m.find()) {
					Hashtable<String, Object> message = new Hashtable<String, Object>();
					for (String pair : m.group(1).split("\\|")) {
						String[] kv = pair.split(":", 2);
						if (kv.length == 2) {
							message.put(kv[0], kv[1].matches("-?\\d+") ? (Object) Integer.valueOf(kv[1]) : kv[1]);
						}
					}
					if ("quest".equals(message.get("type"))) {
						panel.append(new QuestRewardNotification(this, panel, message));
					}
				}
			}
		};
		if (EventQueue.isDispatchThread()) {
			show.run();
		} else {
			EventQueue.invokeLater(show);
		}
	}

	/**
	 * Runs a line as typed into the window (which may be null). "/name params" goes to the
	 * observers of name until one handles it (else "UNHANDLED line" is printed); a "sid~NAME" in
	 * it is cut out of params and passed as source. Other text is shown in the window.
	 */
	public boolean command(GroupFrame frame, String line) {
		if (!line.startsWith("/")) {
			if (frame != null) {
				frame.getTextPanel().append(nick + ": " + line);
			}
			return false;
		}
		String source = null;
		String rest = line;
		Matcher m = SID.matcher(line);
		if (m.find()) {
			source = m.group(1);
			rest = line.substring(0, m.start()) + line.substring(m.end());
		}
		String[] parts = rest.substring(1).trim().split("\\s+", 2);
		String params = parts.length > 1 ? parts[1].trim() : "";
		List<AppletCommandObserver> list;
		synchronized (this) {
			list = new ArrayList<AppletCommandObserver>(commands.getOrDefault(parts[0], List.of()));
		}
		for (AppletCommandObserver o : list) {
			if (o.handle(parts[0], params, line, frame, source)) {
				return true;
			}
		}
		System.out.println("UNHANDLED " + line);
		return false;
	}

	/** A message from the chat server; a CONFIGURATION sets features and nick, and STARTUP follows it. */
	public void receive(Protocol p) {
		boolean configuration = p.getTypeName().equals("CONFIGURATION");
		if (configuration) {
			List<String> features = new ArrayList<String>();
			for (Object f : p.getArray("FEATURES")) {
				features.add(String.valueOf(f));
			}
			config = new ClientConfiguration(features);
			if (p.getString("NICK") != null) {
				nick = p.getString("NICK");
			}
		}
		observers.fire(p);
		if (configuration) {
			observers.fire(new StartupEvent());
		}
	}

	/** Opens a channel window, on a stage or plain. */
	public GroupFrame open(String channelName, boolean stage) {
		GroupFrame frame = stage ? new GroupFrameStage(this, channelName) : new GroupFrame(this, channelName);
		frame.setLocation(40 + 30 * frames.size(), 40 + 30 * frames.size());
		frames.add(frame);
		frame.showButtons(buttons.getButtons());
		frame.setVisible(true);
		propertySupport.firePropertyChange("JOIN_GROUP", null, frame);
		return frame;
	}

	public void close(GroupFrame frame) {
		if (dispose(frame)) {
			propertySupport.firePropertyChange("CLOSE_GROUP_FRAME", frame, null);
		}
	}

	public void closeAll() {
		for (GroupFrame frame : frames) {
			if (dispose(frame)) {
				propertySupport.firePropertyChange("CLOSE_ALL_WINDOWS", frame, null);
			}
		}
	}

	private boolean dispose(GroupFrame frame) {
		if (!frames.remove(frame)) {
			return false;
		}
		frame.getTextPanel().clear();
		frame.dispose();
		return true;
	}

	/** @return the open channel window of that name, or null */
	public GroupFrame frame(String channelName) {
		for (GroupFrame f : frames) {
			if (f.getChannelName().equals(channelName)) {
				return f;
			}
		}
		return null;
	}

	private void showButtons() {
		for (GroupFrame f : frames) {
			f.showButtons(buttons.getButtons());
		}
	}
}
