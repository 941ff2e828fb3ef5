/*
 * Connects the group chat client to a quest system. It registers for quest protocol messages and
 * for startup, refresh and update events, and at startup it switches itself on or off according to
 * the "questsystem" feature. While on, it owns two channel buttons, an overlay, applet command
 * handlers and a fresh QuestSession. Incoming QUEST_SLOT, QUEST_STATE, QUEST_LEVELS and QUEST_LOG
 * messages are posted as prioritized tasks to one EventQueue, and those tasks fill the session
 * when they run. The quest window is built lazily from the session, and "/quest" parameters drive
 * it or send QUEST_DO_* requests back through the chat.
 */
package base.extension.quests;

import base.AppletCommandObserver;
import base.GroupChat;
import base.GroupFrame;
import base.IGroupChat;
import base.channelButtons.ChannelButtonData;
import base.channelButtons.ChannelButtonDisplay;
import base.event.IEventObserver;
import base.event.IEventToken;
import base.extension.ClientConfiguration;
import base.module.Protocol;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import unnamed.EventTracker;
import unnamed.EventQueue;
import unnamed.EventTokens;
import unnamed.FontFactory;
import unnamed.NotificationStyler;
import unnamed.PrioritizedTask;
import unnamed.QuestFrameController;
import unnamed.StartupEvent;
import unnamed.WindowUtil;

/**
 * main extension wrapper
 */
public class Quests implements IEventObserver, AppletCommandObserver {
	/**
	 * Handed to the observer registry in the constructor; it mixes protocol type names with
	 * EventTokens constants, so treat receives both protocol messages and plain events.
	 */
	private final static Object[] eventTokens;
	private final IGroupChat chat;
	/**
	 * Replaced by a new instance on every enable and disable, so quest state is not kept between
	 * activations.
	 */
	private QuestSession session = new QuestSession();
	private NotificationStyler questFrame = null;
	private boolean active = false;
	/**
	 * Maps applet command names to external target names; the value, not the key, is what
	 * sendCheckExternal looks for in the session's external targets.
	 */
	private static Map<String, String> commandAliases;
	/**
	 * Holds the nick seen at enable time; a later startup with a different nick makes treat
	 * disable and then enable again.
	 */
	private String activeNick = null;
	private final ExternalCommandObserver externalObserver = new ExternalCommandObserver();
	
	private ChannelButtonData oldButton;
	private ChannelButtonData button;
	private QuestGFOverlay overlay;
	/**
	 * Shared by every incoming-message handler and the quest window, and reset whenever a new
	 * window is built.
	 */
	private final EventQueue taskQueue = new EventQueue();
	
	static {
		try {
			eventTokens = new Object[]{
					"CONFIGURATION",
					"QUEST_SLOT", "QUEST_STATE",
					"QUEST_LEVELS", "QUEST_LOG",
					EventTokens.REFRESH, EventTokens.UPDATE, EventTokens.STARTUP };
			commandAliases = new HashMap<String, String>();
			commandAliases.put("io", "usedIOCmd");
			commandAliases.put("scrollspeed", "setScrollSpeed");
			commandAliases.put("beep", "setBeep");
			commandAliases.put("usedTabCompletion", "usedTabCompletion");
			
		} catch (QuestsException e) {
			throw new RuntimeException("Quests event token setup failed!" );
		}
	}
	
	/**
	 * Registers at once, but nothing is enabled until a StartupEvent arrives with a client
	 * configuration.
	 */
	public Quests(IGroupChat c) {
		chat = c;
		chat.getEventObservers().registerObserver(eventTokens, this);
	}
	
	/**
	 * IEventObserver#treat(base.event.IEventToken)
	 */
	public boolean treat(IEventToken token) {
		try {
			ClientConfiguration clientConfig = chat.getClientConfig();
			
			if(token instanceof Protocol) {
				Protocol p = (Protocol)token;
				if(p.getTypeName().equals("CONFIGURATION")) {
				}
				
			} else if(token instanceof StartupEvent && clientConfig != null) {
				// handle startup: active = false and config is fine, or
				// enabled and config does not have questsystem feature
				if(!active && clientConfig.hasFeature("questsystem")) {
					enable();
				} else if(active && !clientConfig.hasFeature("questsystem")) {
					disable();
				} else if(active && activeNick != null && !activeNick.equals(chat.getNick())) {
					disable();
					enable();
				}
			}
			
			// This gate runs after the startup handling, so a startup event that has just disabled
			// the extension returns false here.
			if(clientConfig == null || !clientConfig.hasFeature("questsystem")) {
				return false;
			}
			
			if(token instanceof Protocol) {
				Protocol p = (Protocol)token;
				
				if(p.getTypeName().equals("QUEST_SLOT")) {
					onSlot(p);
				} else if(p.getTypeName().equals("QUEST_STATE")) {
					onState(p);
				} else if(p.getTypeName().equals("QUEST_LEVELS")) {
					onLevels(p);
				} else if(p.getTypeName().equals("QUEST_LOG")) {
					onQuestLog(p);
				} else {
					return false;
				}
				// Only the four quest message types are reported as handled; their handlers only
				// queue work and return at once.
				return true;
			} else if(token instanceof IEventToken) {
				// UPDATE and REFRESH are forwarded only when a window exists, and both still
				// return false.
				if(questFrame == null) {
					return false;
				}
				if(((Object) EventTokens.UPDATE).equals(token.getToken())) {
					questFrame.update();
				} else if(((Object) EventTokens.REFRESH).equals(token.getToken())) {
					questFrame.refresh();
				}
			}
			return false;
		} catch(QuestsException e) {
			return false;
		}
	}
	
	/**
	 * Reverses enable: buttons, overlay, command handlers, session and window. The window
	 * reference stays set after dispose; getQuestFrame rebuilds it when it is not displayable.
	 */
	private final void disable() {
		updateChannelButtons(chat, false);
		if(overlay != null) {
			overlay.hideNotifications();
			overlay = null;
		}
		// unregister commands
		chat.removeAppletCommandObserver("quests", this);
		chat.removeAppletCommandObserver("quest", this);
		
		for(String s : commandAliases.keySet()) {
			chat.removeAppletCommandObserver(s, externalObserver);
		}
		
		session = new QuestSession();
		if(questFrame != null) {
			questFrame.dispose();
		}
		active = false;
		activeNick = null;
	}
	
	/**
	 * The overlay is registered with every current channel frame before the new session takes it
	 * as observer, so slot updates from the session reach all frames.
	 */
	private final void enable() {
		updateChannelButtons(chat, true);
		
		overlay = new QuestGFOverlay(chat, this);
		for(Enumeration<GroupFrame> e = chat.getGroupChat().getAllChannels(); e.hasMoreElements();) {
			overlay.registerGroupFrame(e.nextElement());
		}
		(session = new QuestSession()).setObserver(overlay);

		// register commands
		chat.addAppletCommandObserver("quests", this);
		chat.addAppletCommandObserver("quest", this);
		
		for(String s : commandAliases.keySet()) {
			chat.addAppletCommandObserver(s, externalObserver);
		}
		
		active = true;
		if(questFrame != null) {
			questFrame.dispose();
		}
		activeNick = chat.getNick();
	}

	private final void updateChannelButtons(IGroupChat chat, boolean enabled) {
		// Removal uses these fixed ids, not the stored objects, so they must stay equal to the ids
		// given to the ChannelButtonData constructors.
		final byte OLD_BUTTON_ID = 27;
		final byte ID = 65;
		if(enabled) {
			oldButton = new ChannelButtonData(
					OLD_BUTTON_ID, "Quests Old", "/quest sid~channelButton",
					null, null,
					10, 10,
					 EnumSet.of(ChannelButtonDisplay.NORMAL_CHANNEL));
			oldButton.setText("Quests");
			
			button = new ChannelButtonData(
					ID, "Quests", "/quest sid~sidebar",
					"pics/gui2/icon_quests...recolor_$COLOR.png",
					"pics/gui2/icon_quests...recolor_$COLOR.png",
					28, 28, 
					 EnumSet.of(ChannelButtonDisplay.NEW_GUI_NAVIGATION, ChannelButtonDisplay.EMBEDDED_NAVIGATION));
			chat.getChannelButtonManager().addChannelButton(oldButton);
			chat.getChannelButtonManager().addChannelButton(button);
			// Applies the session's current unseen count to the newly created buttons.
			updateButtons();
		} else {
			if(oldButton != null) {
				chat.getChannelButtonManager().removeChannelButton(OLD_BUTTON_ID);
				oldButton = null;
			}
			if(button != null) {
				chat.getChannelButtonManager().removeChannelButton(ID);
				button = null;
			}
		}
	}

	/**
	 * Dispatches on a prefix of params, so the order of checks matters, and empty params opens the
	 * window. Parameterized subcommands expect one separator character: "abort 12" gives
	 * substring(6), which is "12". An unknown subcommand, and also reset, returns false.
	 */
	public boolean handle(String command, String params, String main, Frame frame, String source) {
		ClientConfiguration clientConfig = chat.getClientConfig();
		if(clientConfig == null || !clientConfig.hasFeature("questsystem")) {
			return false;
		}
		
		if(params.startsWith("overview") || params.isEmpty() || params.startsWith("show")) {
			boolean overview;
			// An overview is chosen only when the window has to be rebuilt, not when an existing
			// one is brought forward.
			if(questFrame == null || !questFrame.isDisplayable()) {
				overview = true;
			} else {
				overview = false;
			}
			NotificationStyler window = getQuestFrame();
			window.refresh();
			if(params.startsWith("show")) {
				// For "show 4", the substring starts at index 5 and parses to page 4; a missing or
				// non-numeric page throws NumberFormatException.
				window.showPage(Integer.parseInt(params.substring("show".length() + 1)));
			} else if(overview) {
				Iterator<Map.Entry<Short, Quest>> it = session.getQuestMap().entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<Short, Quest> e = it.next();
					// Calls selectSlot with the iterated key plus one while no slot is selected.
					// For example, if the first key is 0, slot 1 is requested.
					if(window.getSelectedSlot() == null) {
						window.selectSlot((short)(e.getKey() + 1), false);
					}
				}
			}
			WindowUtil.fitToScreen(window);
			WindowUtil.bringToFront(window);
			FontFactory.applyFonts(window);
			
			// Counts each open both in total and per source, in the tracker and in the chat stats.
			EventTracker.track("quests.opened", "1");
			EventTracker.track("quests.opened."+source, "1");
			chat.logStat("Quests", "opened", 1);
			chat.logStat("Quests", "opened."+source, 1);
		} else if(params.startsWith("levels")) {
			if(questFrame != null) {
				questFrame.showLevels();
			}
		} else if(params.startsWith("notify")) {
			int id = Integer.parseInt(params.substring("notify".length() + 1));
			// For "notify 7", the quest stored under the short key 7 is passed to the overlay, and
			// it may be null if that slot is empty.
			overlay.questCompleted(id, getSession().getQuestMap().get((short)id));
		} else if(params.startsWith("complete")) {
			sendComplete(Integer.parseInt(params.substring("complete".length() + 1)));
		} else if(params.startsWith("lvlup")) {
			getQuestFrame().showPage(getSession().getLvl());
		} else if(params.startsWith("reset")) {
			// Drops pending tasks and the window, so the next open builds a new window from the
			// session.
			taskQueue.reset();
			if(questFrame != null) {
				questFrame.dispose();
			}
			questFrame = null;
			return false;
		} else if(params.startsWith("clear events")) {
			taskQueue.reset();
		} else if(params.startsWith("abort")) {
			sendAbort(Integer.parseInt(params.substring("abort".length() + 1)));
		} else if(params.startsWith("reward")) {
			if(questFrame != null)
				questFrame.showReward(session.getLvl());
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Synchronized so that concurrent callers cannot build two windows. The queue is reset before
	 * the rebuild, which discards tasks queued for the old window. The new window then becomes the
	 * session's observer and is given the current exp, level and every slot, so it starts in step
	 * with the session.
	 */
	private final synchronized NotificationStyler getQuestFrame() {
		try {
			if(questFrame == null || !questFrame.isDisplayable()) {
				taskQueue.reset();
				questFrame = new NotificationStyler(chat, this, taskQueue);
				GroupChat.setInnerMinSize(questFrame, 845, 570);
				
				questFrame.pack();
				session.setObserver(questFrame.getSessionObserver());
				questFrame.expChanged(session.getExp(), 0);
				questFrame.initialLevel(session.getLvl());
				Iterator<Map.Entry<Short, Quest>> it = session.getQuestMap().entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<Short, Quest> e = it.next();
					questFrame.initSlot(e.getKey(), e.getValue());
				}
			}
			return questFrame;
		} catch(QuestsException e) {
			return null;
		}
	}

	private final void onLevels(final Protocol p) {
		try {
			// Uses a fixed priority of 10, while the other handlers use Panel ordinals.
			taskQueue.post(new PrioritizedTask(10) {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						Iterator<Object> children = p.getArray("QUEST_LEVEL").iterator();
						// Keyed by level number, so levels come out sorted, and a repeated number
						// keeps the last one parsed.
						TreeMap<Short, Level> levels = new TreeMap<Short, Level>();
						while(children.hasNext()) {
							Protocol child = (Protocol)children.next();
							Level l = parseLevel(child);
							levels.put(l.getNr(), l);
						}
						session.setLevelMap(levels);
					} catch(QuestsException e) {}
				}
			});
		} catch(QuestsException e) {}
	}
	
	private final void onQuestLog(final Protocol p) {
		try {
			taskQueue.post(new PrioritizedTask(QuestFrameController.Panel.QLog.ordinal()) {
				@Override
				public void run() {
					Iterator<Object> qProto = p.getArray("QUEST_QUEST").iterator();
					List<Quest> q = new ArrayList<Quest>();
					while(qProto.hasNext()) {
						// Log entries are built with count 100, seen and completed true, and
						// aborted and shown false.
						q.add(parseQuest((byte)100, true, true, false, false, (Protocol)qProto.next()));
					}
					session.setQuestLog(q);
				}
			});
		} catch(QuestsException e) {}
	}
	
	private final void onState(final Protocol p) {
		try {
			taskQueue.post(new PrioritizedTask(QuestFrameController.Panel.Bottom.ordinal()) {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					session.setExp(p.getInt("EXP"));
					session.setLevel(parseLevel(p.get("QUEST_LEVEL")));
					Set<String> targets = new HashSet<String>();
					// The raw cast reads EXT_TARGET as strings, and the set collapses duplicate
					// names.
					for(String s : (Vector<String>)(Vector)p.getArray("EXT_TARGET")) {
						targets.add(s);
					}
					session.setExternalTargets(targets);
					session.setEnableOverview(p.getBoolean("SHOW_OVERVIEW"));
				}
			});
		} catch(QuestsException e) {}
	}
	
	// see AppletCommandObserver
	// registered only for the command names in commandAliases
	public class ExternalCommandObserver implements AppletCommandObserver{
		/**
		 * Returns false whether or not a count was sent.
		 */
		public boolean handle(String command, String message, String fullMessage, Frame frame, String source) {
			String alias = commandAliases.get(command);
			if(alias != null) {
				sendCheckExternal(alias);
			}
			return false;
		}
	}

	public void sendCheckExternal(String targetName) {
		try {
			// Sends only while active and only for targets that the last QUEST_STATE listed.
			if(active && session.getExternalTargets().contains(targetName)) {
				sendCountexternal(targetName);
			}
		} catch(QuestsException e) {}
	}
	
	private final Level parseLevel(Protocol p) {
		try {
			return new Level(
						p.getShort("LEVEL"),
						p.getInt("EXP"),
						p.getString("TITLE"),
						p.getString("DESC"),
						p.getString("type")
					);
		} catch(QuestsException e) {
			// Returns null when any field is missing or unreadable.
			return null;
		}
	}
	
	private final void onSlot(final Protocol p) {
		try {
			taskQueue.post(new PrioritizedTask(QuestFrameController.Panel.Bottom.ordinal()) {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					short index = p.getShort("SHORT_ID");
					byte count = p.getByte("COMPLETION");
					boolean seen = p.getBoolean("SEEN");
					boolean completed = p.getBoolean("COMPLETED");
					boolean aborted = p.getBoolean("ABORTED");
					boolean shown = p.getBoolean("SHOWN");
					Quest q = null;
					Vector<Object> array = p.getArray("QUEST_QUEST");
					// An empty QUEST_QUEST array stores a null quest for the slot, which
					// updateButtons then skips.
					if(!array.isEmpty()) {
						Protocol proto = (Protocol)array.get(0);
						q = parseQuest(count, seen, completed, aborted, shown, proto);
					}
					session.updateQuestSlot(index, q);
					// Runs inside the queued task, so the badge reflects the slot that was just
					// stored.
					updateButtons();
				}
			});
		} catch(QuestsException e) {}
	}
	
	/**
	 * Counts quests not yet seen, skipping empty slots. For example, three quests with one seen
	 * gives "Quests (2)" and a count of 2. The button is added again so that the manager picks up
	 * the new count.
	 */
	public void updateButtons() {
		try {
			int unseen = 0;
			for(Quest q : getSession().getQuestMap().values()) {
				if(q == null) {
					continue;
				}
				if(!q.isSeen()) {
					unseen++;
				}
			}
			if(oldButton != null)
				oldButton.setText(unseen > 0 ? "Quests ("+unseen+")" : "Quests");
			if(button != null) {
				button.setCount(unseen);
				chat.getChannelButtonManager().addChannelButton(button);
			}
		} catch(QuestsException e) {}
	}

	private final Quest parseQuest(byte count, boolean seen, boolean completed, boolean aborted, boolean shown, Protocol proto) {
		try {
			return new Quest(
						proto.getString("TITLE"),
						count,
						seen,
						completed,
						aborted,
						shown,
						proto.getString("SUMMARY"),
						proto.getString("DESC"),
						proto.getString("STEPS"),
						proto.getInt("EXP"),
						proto.getBoolean("ABORTABLE"),
						proto.getString("ICON")
					);
		} catch(QuestsException e) {
			// Returns null when any field fails to read, so callers can store null quests.
			return null;
		}
	}

	/**
	 * Sends a QUEST_GET_LOG request with no fields.
	 */
	public void requestQuestLog() {
		try {
			chat.put(chat.getProtocolTranscoder().newProtocol("QUEST_GET_LOG"));
		} catch(QuestsException e) {}
	}

	/**
	 * Sends the slot number as SHORT_ID; sendComplete, sendAcknowledge and sendShown follow the
	 * same pattern with their own message types.
	 */
	public void sendAbort(int questNr) {
		try {
			Protocol p = chat.getProtocolTranscoder().newProtocol("QUEST_DO_ABORT");
			p.setShort("SHORT_ID", questNr);
			chat.put(p);
		} catch(QuestsException e) {}
	}
	
	public void sendComplete(int questNr) {
		try {
			Protocol p = chat.getProtocolTranscoder().newProtocol("QUEST_DO_COMPLETE");
			p.setShort("SHORT_ID", questNr);
			chat.put(p);
		} catch(QuestsException e) {}
	}

	public void sendAcknowledge(int questNr) {
		try {
			Protocol p = chat.getProtocolTranscoder().newProtocol("QUEST_DO_ACKNOWLEDGE");
			p.setShort("SHORT_ID", questNr);
			chat.put(p);
		} catch(QuestsException e) {}
	}
	
	public void sendShown(int questNr) {
		try {
			Protocol p = chat.getProtocolTranscoder().newProtocol("QUEST_DO_MARK_SHOWN");
			p.setShort("SHORT_ID", questNr);
			chat.put(p);
		} catch(QuestsException e) {}
	}
	
	/**
	 * Sends the target by name instead of by slot number.
	 */
	public void sendCountexternal(String targetName) {
		try {
			Protocol p = chat.getProtocolTranscoder().newProtocol("QUEST_DO_COUNTEXTERNAL");
			p.setString("NAME", targetName);
			chat.put(p);
		} catch(QuestsException e) {}
	}

	/**
	 * The session is replaced on enable and disable, so callers should fetch it each time instead
	 * of holding it.
	 */
	public QuestSession getSession() {
		return session;
	}
	
	public QuestGFOverlay getOverlayHandler() {
		return overlay;
	}
}
