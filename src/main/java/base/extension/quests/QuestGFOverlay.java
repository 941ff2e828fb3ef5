/*
 * Keeps one quest state observer per open group frame and forwards quest completion and hide
 * requests to all of them. Frames are added when the shared GroupChat property support fires join
 * or enter events, and removed on close events. A GroupFrameStage gets a StageNotifier, which
 * shows fading popup cards stacked at the top right of the chat area. Any other frame, or any
 * frame when the client config enables in-chat notifications, gets a ChatNotifier, which posts a
 * butler message to the frame's channel 500 ms later.
 */
package base.extension.quests;

import ani.Sprite;
import ani.Stage;
import ani.layout.Orientation;

import base.GroupChat;
import base.GroupFrame;
import base.GroupFrameStage;
import base.IGroupChat;
import base.extension.ClientConfiguration;
import base.extension.tmpl4stage.StageLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.Animation;
import unnamed.Action;
import unnamed.AnimationContext;
import unnamed.AnimationEnd;
import unnamed.AnimationFactory;
import unnamed.AnimationSequence;
import unnamed.DelayedAnimation;
import unnamed.DelayedRunner;
import unnamed.LayoutSprite;
import unnamed.Property;
import unnamed.PropertyAnimation;
import unnamed.QuestCard;
import unnamed.NotificationStyler;
import unnamed.TaskScheduler;
import unnamed.EventTracker;

/**
 * Kommuniziert mit dem Gruppenchat.
 */
public class QuestGFOverlay implements PropertyChangeListener, QuestSession.IQuestStateObserver {

	private final IGroupChat groupChat;
	private final Quests quests;
	/**
	 * A concurrent map keyed by frame, so registration and removal from event callbacks can
	 * overlap with broadcasts; a frame registered again replaces its earlier observer.
	 */
	private final Map<Frame, QuestSession.IQuestStateObserver> frameObservers = new ConcurrentHashMap<Frame, QuestSession.IQuestStateObserver>();

	public QuestGFOverlay(IGroupChat groupChat, Quests groupChatQuestConnector) {
		this.groupChat = groupChat;
		this.quests = groupChatQuestConnector;

		// All four listeners go on the static GroupChat property support, so this overlay hears
		// these events from every group frame.
		PropertyChangeSupport ps = GroupChat.propertySupport;

		ps.addPropertyChangeListener("JOIN_GROUP", this);
		ps.addPropertyChangeListener("ENTER_GROUP", this);
		ps.addPropertyChangeListener("CLOSE_GROUP_FRAME", this);
		ps.addPropertyChangeListener("CLOSE_ALL_WINDOWS", this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// For join and enter events the new value must be a GroupFrame, or the cast fails.
		if ("JOIN_GROUP".equals(evt.getPropertyName()) || "ENTER_GROUP".equals(evt.getPropertyName())) {
			registerGroupFrame((GroupFrame) evt.getNewValue());
		} else if ("CLOSE_GROUP_FRAME".equals(evt.getPropertyName())
				|| "CLOSE_ALL_WINDOWS".equals(evt.getPropertyName())) {
			// Close events carry the frame as the old value; anything else is ignored.
			if (evt.getOldValue() instanceof GroupFrame) {
				removeFrame((GroupFrame) evt.getOldValue());
			}
		}
	}

	private void removeFrame(GroupFrame groupFrame) {
		try {
			frameObservers.remove(groupFrame);
		} 
		catch (QuestGFOverlayFailure e) { }
		
	}

	public void registerGroupFrame(GroupFrame groupFrame) {
		ClientConfiguration clientConfig = groupChat.getClientConfig();
		// A missing client configuration counts as the feature being off.
		boolean inChatNotifications = clientConfig != null && clientConfig.hasFeature("quests.inchatnotification");

		// stage frames get popup notifications unless in-chat notifications are enabled
		if ((groupFrame instanceof GroupFrameStage) && !inChatNotifications) {
			frameObservers.put(groupFrame, new StageNotifier((GroupFrameStage) groupFrame));
		} else {
			frameObservers.put(groupFrame, new ChatNotifier(groupFrame));
		}
	}

	@Override
	public void questCompleted(final int slot, final Quest quest) {

		try {
			// The loop runs over a snapshot copy, so frames added or removed during dispatch do
			// not disturb it.
			for (QuestSession.IQuestStateObserver observer : new HashSet<QuestSession.IQuestStateObserver>(
					frameObservers.values())) {
				observer.questCompleted(slot, quest);
			}
		}
		catch (QuestGFOverlayFailure e) { }

	}

	@Override
	public void hideNotifications() {

		try {
			for (QuestSession.IQuestStateObserver observer : new HashSet<QuestSession.IQuestStateObserver>(
					frameObservers.values())) {
				observer.hideNotifications();
			}
		} 
		catch (QuestGFOverlayFailure e) { }
		
	}

	public class ChatNotifier implements QuestSession.IQuestStateObserver {

		private final GroupFrame frame;

		public ChatNotifier(GroupFrame frame) {
			this.frame = frame;
		}

		@Override
		public void questCompleted(final int slot, Quest quest) {
			// Each frame's notifier receives the same completion, so the shown flag limits the
			// chat message to one post per quest.
			if (quest.wasShown()) {
				// quest already shown
				return;
			}

			// Reports the slot as shown before the message is built.
			quests.sendShown(slot);

			final QuestSession mainSession = quests.getSession();

			final String message;
			// The first quest, titled "Komm chatten!", gets its own wording with no level
			// progress.
			if ("Komm chatten!".equalsIgnoreCase(quest.getTitle())) {
				message = "Herzlichen Gl\u00fcckwunsch! Du hast soeben erfolgreich deine erste _\u00B0BB>Quest erledigt|/quest show "
						+ (slot + 1) + "<\u00B0\u00B0\u00B0_. Hol dir jetzt deine Belohnung ab:#";
			} else {
				// No remaining-points text appears at the second-to-last level or above. With
				// levels 1 to 10, current levels 9 and 10 get the short message, and level 3 falls
				// through.
				if (mainSession.getLvl().getNr() >= mainSession.getLevelMap().lastKey() - 1) {
					message = "Herzlichen Gl\u00fcckwunsch! Du hast soeben erfolgreich eine _\u00B0BB>Quest erledigt|/quest show "
							+ (slot + 1) + "<\u00B0\u00B0\u00B0_. Hol dir jetzt deine Belohnung ab:#";
				} else {
					// The next level is the lowest key above the current number, so gaps in
					// numbering are skipped.
					Short levelNr = (mainSession.getLevelMap().higherKey(mainSession.getLvl().getNr()));
					Level lvl = mainSession.getLevelMap().get(levelNr);
					// Uses the current level's exp as the target. For example, level exp 500 and
					// session exp 320 give 180 points missing.
					int expRemaining = mainSession.getLvl().getExp() - mainSession.getExp();
					message = "Herzlichen Gl\u00fcckwunsch! Du hast soeben erfolgreich eine _\u00B0BB>Quest erledigt|/quest show "
							+ (slot + 1) + "<\u00B0\u00B0\u00B0_. " + "Dir fehlen noch " + expRemaining
							+ " Punkte zum Erreichen von Stufe " + lvl.getNr() + ". " + "Hol dir jetzt deine Belohnung ab:#";
				}
			}

			// The command argument is slot + 1, so slot 0 appears to the user as quest 1.
			String text = message
					+ "\u00B0>quests/james_channel-ani.gif<\u00B0#\u00B0+9072>quests/james_channel-bg.png<\u00B0#\u00B0+9067+0075>{sprite}type:quest|quest:"
					+ slot + "<\u00B0";

			// The click-hint image is added only for a player at level 1 with zero experience.
			if (mainSession.getExp() == 0 && mainSession.getLvl().getNr() == 1) {
				text += "\u00B0>quests/klicken_arrow.png<>--<>|/quest show " + (slot + 1) + "<\u00B0";
			}

			final String finalText = text;
			// The butler message goes out 500 ms later on the scheduler, using the channel of the
			// frame this notifier was created for.
			TaskScheduler.runLater(500L, new Runnable() {
				@Override
				public void run() {

					try {
						((GroupChat) groupChat).sendButlerMessage(frameOf(ChatNotifier.this).getChannelName(), finalText);
					}
					catch (QuestGFOverlayAwtFailure e) { }

				}
			});
		}

		public static GroupFrame frameOf(ChatNotifier notifier) {
			return notifier.frame;
		}

		@Override
		public void hideNotifications() {
			// nothing to hide for chat messages
		}
	}

	public class StageNotifier implements QuestSession.IQuestStateObserver {

		private final GroupFrameStage frame;
		/**
		 * The stage of the wrapped frame, captured once in the constructor; cards are added to it
		 * and repainted on it.
		 */
		private final Stage stage;
		/**
		 * Coalesces resize bursts into updateBounds calls through trigger.
		 */
		private final DelayedRunner timer;
		/**
		 * A vertical layout that stacks the notification cards and animates their movement.
		 */
		private final StageLayout layout;

		public StageNotifier(GroupFrameStage frame) {
			this.frame = frame;
			this.timer = new DelayedRunner(new Runnable() {
				@Override
				public void run() {
					
					try { updateBoundsOf(StageNotifier.this); }
					catch (QuestGFOverlayStageFailure e) { }
					
				}
			});
			this.layout = new StageLayout("questnotify");
			layout.setOrientation(Orientation.Vertical);
			layout.setAnimationFactory(new AnimationFactory() {
				@Override
				public Animation create(AnimationContext ctx, Property d, double to) {
					
					try {
						if (ctx.getValue(d) == null || ctx.getValue(d) == 0.0) {
							return new PropertyAnimation(d, to);
						} else {
							return new PropertyAnimation(d, to, 200L);
						}
					}
					catch (QuestGFOverlayStageFailure e) { }
					
					return null;
					
				}
			});

			// The stage is assigned before updateBounds at the end of the constructor, which
			// depends on it.
			this.stage = frame.getStage();

			Sprite chatArea = stage.getSprite("chatArea");
			// Resizing the chat area only triggers the timer; the layout is repositioned when the
			// timer runs updateBounds.
			chatArea.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					
					try { getTimer(StageNotifier.this).trigger(); }
					catch (QuestGFOverlayStageFailure ignored) { }
				}
			});

			updateBounds();
		}

		private void updateBounds() {
			Sprite chatArea = stage.getSprite("chatArea");
			if (chatArea != null) {
				// align to the top right corner of the chat area
				int newY = chatArea.getY() + 3;
				int newWidth = 265;
				// Right-aligns a 265-pixel column with a 4-pixel margin. For example, a chat area
				// at x 10 with width 800 gives x 541.
				int newX = chatArea.getX() + chatArea.getWidth() - newWidth - 4;
				int newHeight = 500;
				// Re-layout happens only when setBounds returns true.
				if (layout.setBounds(newX, newY, newWidth, newHeight)) {
					layout.update();
				}
			}
		}

		@Override
		public void questCompleted(final int slot, final Quest quest) {
			
			try { showNotification(slot, quest); }
			catch (QuestGFOverlayFailure e) { }
			
		}

		private void showNotification(final int slot, final Quest quest) {
			
			try {
				// Each card is keyed by its own toString value and has a private animation context
				// that dismiss later replaces.
				final QuestCard card = new QuestCard(null);
				card.ctx = new AnimationContext(card);
				card.setID(card.toString());
	
				NotificationStyler.fillCard(card, quest);
	
				card.setTitleFontSize(12);
				card.setTextColor(new Color(139, 158, 44));
				// The card starts invisible; the fade-in queued below raises it to full alpha.
				card.setOpacity(0f);
				card.setDescription("Quest erledigt!");
				card.setZIndex(90000);
				card.setClickFunction(slot);
	
				card.setGap(4);
				card.setIconSize(62);
				card.setBottomMargin(4);
				card.setBackgroundColor(Color.WHITE);
	
				// Auto-dismiss comes after one minute for the first quest and after 15 seconds for
				// any other quest.
				TaskScheduler.runLater("Komm chatten!".equals(quest.getTitle()) ? TimeUnit.MINUTES.toMillis(1) : TimeUnit.SECONDS
						.toMillis(15), new Runnable() {
					@Override
					public void run() {
						
						try { dismiss(card); }
						catch (QuestGFOverlayStageFailure e) { }
					}
				});
	
				card.setMouseEventListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
	
						try {
							// Clicking a card dismisses every visible card, not only the clicked
							// one.
							clearNotifications();
		
							// The click function holds the zero-based slot, so the opened command
							// shows slot + 1.
							QuestCard source = (QuestCard) e.getSource();
							((GroupChat) groupChat).visitMe(null, frameOf(StageNotifier.this), null, "/quest show "
							                + (((Integer) source.getClickFunction()) + 1), false);
		
							EventTracker.track("quests.clicked.PopupNotification", "1");
						}
						catch (QuestGFOverlayStageFailure ignored) { }
		
					}
				});
	
				// The card joins the layout before the fade delay is computed, so the layout's
				// size already includes it.
				layout.add(card, new Object[] { 72 });
				layout.update();
	
				card.ctx.add(new PropertyAnimation(Property.ALPHA, 0));
				// Fade-ins are staggered by one second for each card in the layout. The first card
				// waits 1000 ms and a third waits 3000 ms, then each fades in over 1000 ms.
				card.ctx.add(new DelayedAnimation(layout.getSprites().size() * 1000).then(new PropertyAnimation(Property.ALPHA, 0, 255, 1000)));
	
				stage.addSprite(card);
				stage.repaint();
			}
			catch (QuestGFOverlayFailure e) { }
			
		}

		public void clearNotifications() {
			
			try {
				// dismiss all running notifications
				for (LayoutSprite sprite : layout.getSprites()) {
					// Dismiss only swaps the card's animation, and removal from the layout happens
					// later in the animation's action, so this loop does not change the list while
					// it runs.
					dismiss((QuestCard) sprite);
				}
			}
			catch (QuestGFOverlayFailure e) { }
			
		}

		public void dismiss(final QuestCard card) {
			
			try {
				// A card that has no stage is skipped, so calling dismiss again, as the click path
				// and the timer both may, does nothing.
				if (card.getStage() == null) {
					return;
				}
				
				// The sequence sets alpha to full, fades out over 500 ms, then removes the card
				// from the layout and re-lays out the remaining cards.
				AnimationSequence seq = new AnimationSequence();
				seq.add(new PropertyAnimation(Property.ALPHA, 255));
				seq.add(new PropertyAnimation(Property.ALPHA, 0, 500));
				seq.add(new Action() {
					@Override
					public void perform() {
						
						try {
							getLayout(StageNotifier.this).remove(card);
							getLayout(StageNotifier.this).update();
						}
						catch (QuestGFOverlayStageFailure e) { }
						
					}
				});
				seq.add(new AnimationEnd());
				// Replacing the card's animations cancels any fade-in still pending for it.
				card.ctx.replace(seq.build());
				stage.repaint();
			}
			catch (QuestGFOverlayFailure e) { }
			
		}

		@Override
		public void hideNotifications() {
			clearNotifications();
		}

		public static void updateBoundsOf(StageNotifier notifier) {
			notifier.updateBounds();
		}

		public static DelayedRunner getTimer(StageNotifier notifier) {
			return notifier.timer;
		}

		public static GroupFrameStage frameOf(StageNotifier notifier) {
			return notifier.frame;
		}

		public static StageLayout getLayout(StageNotifier notifier) {
			return notifier.layout;
		}
	}
}
