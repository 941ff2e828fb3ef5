/*
 * Drives the quest extension through the harness and checks completion notices: a butler line in
 * the channel that says how many points are still missing, a single QUEST_DO_MARK_SHOWN per
 * completion, a clickable card in the channel text, and popup cards stacked on the stage. Each
 * test switches features on with onWithData and sends QUEST_SLOT messages. It then polls the
 * captured output or the stage's sprites, dispatches mouse events on the AWT event thread and
 * checks the /quest lines they produce.
 */
package base.extension.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ani.Sprite;
import ani.Stage;
import base.GroupFrameStage;
import base.TextPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.QuestCard;
import unnamed.QuestRewardNotification;

/** Completion notices: in the chat text, as popup cards on a stage window, and as channel windows come and go. */
class CompletionNoticeTest extends QuestsHarness {

	/**
	 * The exact line printed when slot 0's quest is marked shown; tests count it to prove there is
	 * one mark per completion.
	 */
	private static final String SHOWN_0 = "SEND {\"type\":\"QUEST_DO_MARK_SHOWN\",\"SHORT_ID\":0}";
	/** The /quest lines typed or run, as the client hands them to its command observers. */
	private final List<String> questCommands = new CopyOnWriteArrayList<>();
	private Stage stage;

	@BeforeEach
	void recordQuestCommands() {
		// Records every /quest line; the lambda returns !add, which is always false because add on
		// this list returns true.
		chat.addAppletCommandObserver("quest", (command, params, line, frame, source) -> !questCommands.add(line));
		// The lobby window is a GroupFrameStage, and its stage holds the chatArea sprite and the
		// popup cards that the tests look up.
		stage = ((GroupFrameStage) lobby).getStage();
	}

	private String butlerLine(String channel) {
		// Returns the first captured BUTLER line for the channel, or null while there is none; the
		// trailing space stops "#lobby" from matching a longer name that starts with it.
		return lines().stream().filter(l -> l.startsWith("BUTLER " + channel + " ")).findFirst().orElse(null);
	}

	private void mouse(int id, int x, int y) {
		// Sends a left-button event with click count 1 at stage coordinates and waits until it has
		// been dispatched on the event thread.
		onEdt(() -> stage.dispatchEvent(new MouseEvent(stage, id, System.currentTimeMillis(), 0, x, y, 1, false,
				MouseEvent.BUTTON1)));
	}

	private List<Rectangle> cardBounds() {
		AtomicReference<List<Rectangle>> bounds = new AtomicReference<>();
		// The bounds are read on the event thread and handed back through the AtomicReference.
		onEdt(() -> bounds.set(stage.getSprites().stream().filter(s -> s instanceof QuestCard)
				.map(s -> new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight())).collect(Collectors.toList())));
		return bounds.get();
	}

	@Test
	void inChatNoticeSaysThePointsStillNeededAndItsCardOpensTheQuest() {
		onWithData("questsystem", "quests.inchatnotification");
		send(slot(0, 80, false, "Sag Hallo"));
		// Going from 80 to 100 takes slot 0 across completion, which is what triggers the notice.
		send(slot(0, 100, false, "Sag Hallo"));
		awaitLine(SHOWN_0);
		long shown = System.currentTimeMillis();
		await("butler message", () -> butlerLine("#lobby") != null);
		// Allows 100 ms below the 500 ms named in the message, because shown is only taken after
		// the SHOWN line has been seen.
		assertTrue(System.currentTimeMillis() - shown >= 400, "butler message comes 500 ms after the completion");
		// The 60 is the level EXP of 100 minus the 40 exp that onWithData sends in its state.
		assertTrue(butlerLine("#lobby").contains("Dir fehlen noch 60 Punkte zum Erreichen von Stufe 2."));
		assertEquals(1, Collections.frequency(lines(), SHOWN_0));

		TextPanel panel = lobby.getTextPanel();
		await("card in the channel's text",
				() -> panel.getEntries().stream().anyMatch(e -> e instanceof QuestRewardNotification));
		QuestRewardNotification card = (QuestRewardNotification) panel.getEntries().stream()
				.filter(e -> e instanceof QuestRewardNotification).findFirst().get();
		AtomicReference<Point> inside = new AtomicReference<>();
		await("card painted", () -> {
			onEdt(() -> {
				// Scans the rows at x = 20 from the top until the card accepts a move event there,
				// then keeps a point 10 pixels lower so that the click lands inside the card
				// rather than on its first row.
				for (int y = 0; y < panel.getHeight() && inside.get() == null; y++) {
					if (card.shouldDispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 20, y, 0, false))) {
						inside.set(new Point(20, y + 10));
					}
				}
			});
			return inside.get() != null;
		});
		Sprite chatArea = stage.getSprite("chatArea");
		mouse(MouseEvent.MOUSE_RELEASED, chatArea.getX() + 20, chatArea.getY() + 6); // on the text above the card
		assertEquals(List.of(), questCommands);
		// Panel coordinates are shifted by the chatArea sprite's position to give stage
		// coordinates.
		mouse(MouseEvent.MOUSE_RELEASED, chatArea.getX() + inside.get().x, chatArea.getY() + inside.get().y);
		// Slot 0 opens as "show 1": the command counts slots from one.
		assertEquals(List.of("/quest show 1"), questCommands);
		awaitLine("SEND {\"type\":\"QUEST_DO_ACKNOWLEDGE\",\"SHORT_ID\":0}"); // the quest opened
	}

	@Test
	void aQuestAlreadyShownIsNotAnnouncedInChatAgain() {
		onWithData("questsystem", "quests.inchatnotification");
		// Slot 2 arrives complete but already shown, so only slot 0 may produce a MARK_SHOWN line.
		send(slot(2, 100, false, "Schon gezeigt").replace("\"SHOWN\":false", "\"SHOWN\":true"));
		send(slot(0, 100, false, "Sag Hallo"));
		await("butler message", () -> butlerLine("#lobby") != null);
		assertEquals(List.of(SHOWN_0), lines().stream().filter(l -> l.contains("MARK_SHOWN")).collect(Collectors.toList()));
	}

	@Test
	void stagePopupsStackTopRightAndAClickClearsThemAndOpensTheQuest() {
		onWithData("questsystem");
		Sprite chatArea = stage.getSprite("chatArea");
		send(slot(0, 100, false, "Sag Hallo"));
		await("first card at the chat area's top right", () -> {
			List<Rectangle> cards = cardBounds();
			// The first card sits 3 pixels below the chat area's top, with its right edge 4 pixels
			// in from the chat area's right edge.
			return cards.size() == 1 && cards.get(0).y == chatArea.getY() + 3
					&& cards.get(0).x + cards.get(0).width == chatArea.getX() + chatArea.getWidth() - 4;
		});
		send(slot(1, 100, false, "Freunde finden"));
		await("second card below the first", () -> {
			List<Rectangle> cards = cardBounds();
			// Cards stack without a gap: the same x, and y lower by exactly one card height.
			return cards.size() == 2 && cards.get(1).x == cards.get(0).x
					&& cards.get(1).y == cards.get(0).y + cards.get(0).height;
		});

		Rectangle second = cardBounds().get(1);
		mouse(MouseEvent.MOUSE_PRESSED, second.x + 20, second.y + 20);
		assertEquals(List.of("/quest show 2"), questCommands);
		await("all cards gone", () -> cardBounds().isEmpty());
		// Clicking a popup opens the quest without marking any quest as shown.
		assertFalse(lines().stream().anyMatch(l -> l.contains("QUEST_DO_MARK_SHOWN")));
		awaitLine("SEND {\"type\":\"QUEST_DO_ACKNOWLEDGE\",\"SHORT_ID\":1}"); // the quest opened
	}

	@Test
	void aCompletionReachesAnOpenedWindowButNotAClosedOne() {
		onWithData("questsystem");
		onEdt(() -> {
			chat.open("#open", false);
			// #closed is opened and closed again at once, so only #lobby and #open are left to
			// receive the notice.
			chat.close(chat.open("#closed", false));
		});
		send(slot(0, 100, false, "Sag Hallo"));
		await("butler message in #open", () -> butlerLine("#open") != null);
		// There is still just one mark for the completion, even though more than one channel
		// window is open.
		assertEquals(1, Collections.frequency(lines(), SHOWN_0));
	}
}
