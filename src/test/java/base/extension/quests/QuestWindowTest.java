/*
 * Drives the quest window end to end through typed /quest lines and server messages on the harness
 * client, then inspects it as a user sees it. The window is found among the AWT frames, its stage
 * is its first component, and sprites are looked up by ID. Window changes show up after the typed
 * line returns, so checks mostly wait with await instead of reading once. The tests cover opening,
 * the show, levels, lvlup, reward, complete and abort commands, UPDATE and REFRESH events, server
 * changes held back while a detail is open, and closing the window.
 */
package base.extension.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ani.Sprite;
import ani.Stage;

import base.event.EventToken;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.CircularProgressBar;
import unnamed.EventTokens;
import unnamed.NotificationStyler;
import unnamed.QuestCard;
import unnamed.QuestProgressBar;

/** The quest window's jobs, run through Quests on the stand-in client. */
class QuestWindowTest extends QuestsHarness {

	@Test
	void questOpensTheWindowWithACardPerSlotExpAndLevel() {
		onWithData("questsystem");
		// The STAT and TRACK lines asserted below take channelButton from this argument.
		type("/quest sid~channelButton");
		NotificationStyler w = window();
		await("window shown", w::isShowing);
		List<QuestCard> cards = cards(w);
		assertEquals("Sag Hallo", cards.get(0).getTitle());
		assertEquals("Freunde finden", cards.get(1).getTitle());
		await("first slot selected", () -> cards.get(0).isSelected() && !cards.get(1).isSelected());
		// Slot IDs are shorts, so the expected value is cast so that the boxed types match.
		assertEquals((short) 0, w.getSelectedSlot());
		assertEquals("Stufe 1: Stufe1", text(w, "levelText"));
		// 0.4 is the 40 exp out of the level's 100 sent by onWithData.
		assertEquals(0.4f, ((QuestProgressBar) stage(w).getSprite("expBar")).getProgress(), 0.001);
		assertTrue(lines().containsAll(List.of("STAT Quests opened 1", "STAT Quests opened.channelButton 1",
				"TRACK quests.opened.channelButton 1")));
	}

	@Test
	void showOpensTheQuestOfSlotNMinusOneAndAcknowledgesIt() {
		onWithData("questsystem");
		// "show 2" opens slot 1, whose quest is then acknowledged with SHORT_ID 1.
		type("/quest show 2");
		NotificationStyler w = window();
		await("detail", () -> stage(w).getSprite("detailTitle") != null);
		assertEquals("Freunde finden", text(w, "detailTitle"));
		awaitLine("SEND {\"type\":\"QUEST_DO_ACKNOWLEDGE\",\"SHORT_ID\":1}");
		await("progress drawn", () -> stage(w).getSprite("detailProgress") != null);
		// Slot 1 was sent at completion 0, so the ring shows no progress.
		assertEquals(0f, ((CircularProgressBar) stage(w).getSprite("detailProgress")).getProgress(), 0.001);
	}

	@Test
	void levelsListsTheLevelsAndMarksTheCurrentOne() {
		onWithData("questsystem");
		type("/quest levels");
		assertNull(openWindow(), "no window: levels does nothing");
		// A plain /quest opens the window first, so the second levels request has a window to
		// reach.
		type("/quest");
		type("/quest levels");
		NotificationStyler w = window();
		await("levels page", () -> text(w, "page") != null);
		String page = text(w, "page");
		// ► marks the current level; the other levels are indented by three spaces and show their
		// exp after a dash.
		assertTrue(page.contains("\u25ba Stufe 1: Neuling"), page);
		assertTrue(page.contains("   Stufe 3: Kenner \u2013 600 Punkte"), page);
	}

	@Test
	void lvlupOpensTheWindowOnTheCurrentLevelsPage() {
		onWithData("questsystem");
		type("/quest lvlup");
		NotificationStyler w = window();
		await("level page", () -> text(w, "page") != null);
		// The page takes its title from QUEST_STATE (Stufe1), not from QUEST_LEVELS (Neuling); 60
		// is 100 minus the 40 exp.
		assertTrue(text(w, "page").startsWith("Stufe 1: Stufe1"), text(w, "page"));
		assertTrue(text(w, "page").contains("Noch 60 Punkte"), text(w, "page"));
	}

	@Test
	void rewardShowsTheCurrentLevelsReward() {
		onWithData("questsystem");
		type("/quest");
		type("/quest reward");
		NotificationStyler w = window();
		await("reward page", () -> text(w, "page") != null);
		assertTrue(text(w, "page").startsWith("Deine Belohnung f\u00fcr Stufe 1"), text(w, "page"));
		// "Geschenk 1" comes from the type field, which level() fills in with the level number.
		assertTrue(text(w, "page").contains("Geschenk 1"), text(w, "page"));
	}

	@Test
	void completeAndAbortAreSentTypedAndFromTheDetailsButtons() {
		onWithData("questsystem");
		type("/quest complete 1");
		type("/quest abort 2");
		// Typed complete and abort send their number unchanged as SHORT_ID, unlike show, which
		// subtracts one.
		assertTrue(lines().containsAll(List.of("SEND {\"type\":\"QUEST_DO_COMPLETE\",\"SHORT_ID\":1}",
				"SEND {\"type\":\"QUEST_DO_ABORT\",\"SHORT_ID\":2}")));

		// Slot 0 reaching 100 is what lets the detail offer its complete button.
		send(slot(0, 100, true, "Sag Hallo"));
		await("slot at 100", () -> quests.getSession().getQuestMap().get((short) 0).getCompleteness() == 100);
		type("/quest show 1");
		NotificationStyler w = window();
		await("complete button", () -> stage(w).getSprite("Belohnung abholen") != null);
		click(w, stage(w).getSprite("Belohnung abholen"));
		awaitLine("SEND {\"type\":\"QUEST_DO_COMPLETE\",\"SHORT_ID\":0}");
		// Completing the quest also closes the detail.
		await("detail closed", () -> stage(w).getSprite("detailTitle") == null);

		type("/quest show 2");
		await("abort button", () -> stage(w).getSprite("Quest abbrechen") != null);
		assertNull(stage(w).getSprite("Belohnung abholen"), "a quest below 100 cannot be completed");
		click(w, stage(w).getSprite("Quest abbrechen"));
		// The detail's abort button sends the slot ID, 1, for "show 2".
		awaitLine("SEND {\"type\":\"QUEST_DO_ABORT\",\"SHORT_ID\":1}");
	}

	@Test
	void updateAndRefreshReachTheOpenWindow() {
		onWithData("questsystem");
		type("/quest");
		NotificationStyler w = window();
		QuestCard card = cards(w).get(1);
		await("laid out", () -> card.getWidth() > 0);
		int y = card.getY();
		// The card is moved away by hand, and the UPDATE event must lay it out again at its old y.
		card.setBounds(0, 0, 1, 1);
		onEdt(() -> chat.getEventObservers().fire(new EventToken(EventTokens.UPDATE)));
		await("updated", () -> card.getY() == y);
		card.setBounds(0, 0, 1, 1);
		onEdt(() -> chat.getEventObservers().fire(new EventToken(EventTokens.REFRESH)));
		// Checked at once with no waiting: REFRESH must have restored the position by the time the
		// fire call returns on the event thread.
		assertEquals(y, card.getY());
	}

	@Test
	void serverChangesReachTheOpenWindowButWaitForAnOpenOverlay() {
		onWithData("questsystem");
		type("/quest");
		NotificationStyler w = window();
		QuestProgressBar bar = (QuestProgressBar) stage(w).getSprite("expBar");
		send(state(90, 1, 100));
		// 90 out of 100 exp gives 0.9 on the bar.
		await("exp bar moves", () -> Math.abs(bar.getProgress() - 0.9f) < 0.001);

		send("{\"type\":\"QUEST_LOG\",\"QUEST_QUEST\":[" + quest("Willkommen", false) + "]}");
		await("log list", () -> text(w, "questLog") != null && text(w, "questLog").contains("Willkommen"));
		click(w, stage(w).getSprite("Zur\u00fcck"));
		await("log closed", () -> stage(w).getSprite("questLog") == null);

		type("/quest show 1");
		await("detail", () -> stage(w).getSprite("detailTitle") != null);
		send(slot(1, 60, true, "Neue Freunde"));
		// A level-2 state arrives while the detail is still open.
		send(state(150, 2, 300));
		pause(1500);
		// Even after a fixed 1.5 s wait, both the slot change and the level-up page are still held
		// back.
		assertEquals("Freunde finden", cards(w).get(1).getTitle(), "held while the detail is open");
		assertNull(text(w, "page"));
		click(w, stage(w).getSprite("Schlie\u00dfen"));
		// Closing the detail releases what was held: first the new card title, then the level-up
		// page.
		await("card changes", () -> "Neue Freunde".equals(cards(w).get(1).getTitle()));
		await("level-up page", () -> text(w, "page") != null);
		assertTrue(text(w, "page").startsWith("Gl\u00fcckwunsch! Du hast Stufe 2 erreicht"), text(w, "page"));
		assertEquals("Stufe 2: Stufe2", text(w, "levelText"));
	}

	@Test
	void windowActionsOpenAndCloseTheDetailRequestTheLogAndCloseTheWindow() {
		onWithData("questsystem");
		type("/quest");
		NotificationStyler w = window();
		await("shown", w::isShowing);
		click(w, cards(w).get(1));
		await("detail", () -> "Freunde finden".equals(text(w, "detailTitle")));
		awaitLine("SEND {\"type\":\"QUEST_DO_ACKNOWLEDGE\",\"SHORT_ID\":1}");
		click(w, stage(w).getSprite("Schlie\u00dfen"));
		await("detail closed", () -> stage(w).getSprite("detailTitle") == null && w.getSelectedSlot() == null);
		click(w, stage(w).getSprite("Quest-Log"));
		awaitLine("SEND {\"type\":\"QUEST_GET_LOG\"}");
		// WINDOW_CLOSING leaves the window no longer displayable, so the next /quest has to build
		// another one.
		onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertFalse(w.isDisplayable());
		type("/quest");
		assertNotNull(openWindow(), "the next /quest builds a new window");
	}

	@Test
	void closingTheWindowWithADetailOpenHoldsBackNoLaterServerMessage() {
		onWithData("questsystem", "quests.inchatnotification");
		type("/quest show 1");
		NotificationStyler w = window();
		await("detail", () -> stage(w).getSprite("detailTitle") != null);
		onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		send("{\"type\":\"QUEST_LOG\",\"QUEST_QUEST\":[]}"); // the closed window takes no more steps
		type("/quest levels");
		send(slot(2, 100, false, "Neu"));
		// The closed window must not stall later messages: the new slot 2 is still marked shown
		// and the BUTTON line still arrives.
		awaitLine("SEND {\"type\":\"QUEST_DO_MARK_SHOWN\",\"SHORT_ID\":2}");
		awaitLine("BUTTON add 27 Quests (3)");
	}

	// the window as a user sees it

	static NotificationStyler openWindow() {
		// Returns the first displayable NotificationStyler; windows already disposed are skipped.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof NotificationStyler && f.isDisplayable()) {
				return (NotificationStyler) f;
			}
		}
		return null;
	}

	static NotificationStyler window() {
		await("quest window", () -> openWindow() != null);
		return openWindow();
	}

	static Stage stage(NotificationStyler w) {
		// The stage is the window's first component.
		return (Stage) w.getComponent(0);
	}

	static String text(NotificationStyler w, String id) {
		Sprite s = stage(w).getSprite(id);
		// Null when no sprite has the ID; otherwise the sprite must be a TextSprite.
		return s == null ? null : ((NotificationStyler.TextSprite) s).getText();
	}

	/** The cards, top to bottom. */
	static List<QuestCard> cards(NotificationStyler w) {
		List<QuestCard> cards = new ArrayList<QuestCard>();
		for (Sprite s : stage(w).getSprites()) {
			if (s instanceof QuestCard) {
				cards.add((QuestCard) s);
			}
		}
		// Ordered by sprite ID rather than by y, so a card moved by hand keeps its index.
		cards.sort(Comparator.comparing(Sprite::getID));
		return cards;
	}

	/** Presses the mouse on the sprite's middle, as the window hands a real click on. */
	static void click(NotificationStyler w, Sprite s) {
		Stage stage = stage(w);
		// Presses at the sprite's centre in stage coordinates, for example x = 10 + 40 / 2 = 30
		// for a sprite at x 10 that is 40 wide.
		onEdt(() -> stage.dispatchEvent(new MouseEvent(stage, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
	}
}
