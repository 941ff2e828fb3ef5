/*
 * Tests for the quest extension, driven through the harness: typed commands go in through type(),
 * server JSON through send() and configure(), and each check reads the lines the client prints, in
 * order, from lines(). BUTTON lines follow the channel buttons, UNHANDLED lines show that no
 * observer took a command, and SEND lines are the messages to the server. Where the output arrives
 * later, awaitLine and await poll for it. The session read through quests.getSession() is checked
 * against the data that onWithData loads.
 */
package base.extension.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import base.GroupChat;
import base.extension.ClientConfiguration;
import unnamed.NotificationStyler;
import unnamed.StartupEvent;

/**
 * Switching on and off, the server's quest data, notify again, reset, external command counting and
 * typed {@code /quest} parameters that nothing handles.
 */
class QuestsJobsTest extends QuestsHarness {

	/**
	 * Keeps the order of lines() and returns a new list, so callers may take subList or tail of
	 * it.
	 */
	private List<String> linesStarting(String prefix) {
		return lines().stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
	}

	/**
	 * Gives the last n entries, or the whole list when it is shorter: with size 3 and n 4,
	 * Math.max gives subList(0, 3). The result is a view of the list passed in.
	 */
	private static List<String> tail(List<String> list, int n) {
		return list.subList(Math.max(0, list.size() - n), list.size());
	}

	/**
	 * Frame.getFrames also returns frames that were disposed, so only a displayable
	 * NotificationStyler counts as the open quest window; gives null when none is open.
	 */
	private static Frame questWindow() {
		return Arrays.stream(Frame.getFrames()).filter(f -> f instanceof NotificationStyler && f.isDisplayable())
				.findFirst().orElse(null);
	}

	@Test
	void switchesOnAndOffAndANewNickReenables() {
		// No feature is on yet, so no observer takes /quest and the client prints UNHANDLED for
		// it.
		type("/quest clear events");
		assertEquals(List.of("UNHANDLED /quest clear events"), linesStarting("UNHANDLED"));

		onWithData("questsystem");
		// The counted labels come after the first plain adds, so the assertion below looks only at
		// the first two BUTTON lines.
		awaitLine("BUTTON add 65 Quests (2)");
		assertEquals(List.of("BUTTON add 27 Quests", "BUTTON add 65 Quests"), linesStarting("BUTTON").subList(0, 2));
		type("/quest clear events");
		// With the feature on, the same command is handled, so the count stays at the single
		// earlier line.
		assertEquals(1, linesStarting("UNHANDLED").size());

		int buttonLines = linesStarting("BUTTON").size();
		configure("questsystem"); // same nick: nothing changes
		assertEquals(buttonLines, linesStarting("BUTTON").size());
		assertEquals(2, quests.getSession().getQuestMap().size());

		// A new nick replaces both buttons, remove then add, and the session the test reads
		// afterwards has an empty quest map.
		send("{\"type\":\"CONFIGURATION\",\"NICK\":\"bob\",\"FEATURES\":[\"questsystem\"]}");
		assertEquals(List.of("BUTTON remove 27", "BUTTON remove 65", "BUTTON add 27 Quests", "BUTTON add 65 Quests"),
				tail(linesStarting("BUTTON"), 4));
		assertTrue(quests.getSession().getQuestMap().isEmpty(), "bob starts with a new session");

		// A configuration without features removes both buttons, and /quest goes unhandled again,
		// which makes two such lines in all.
		configure();
		assertEquals(List.of("BUTTON remove 27", "BUTTON remove 65"), tail(linesStarting("BUTTON"), 2));
		type("/quest clear events");
		assertEquals(2, linesStarting("UNHANDLED /quest clear events").size());
	}

	@Test
	void aStartupBeforeTheClientHasAConfigurationIsIgnored() {
		// The client gives no configuration, so treat must return false for the startup event.
		GroupChat unconfigured = new GroupChat() {
			@Override
			public ClientConfiguration getClientConfig() {
				return null;
			}
		};
		assertFalse(new Quests(unconfigured).treat(new StartupEvent()));
	}

	@Test
	void serverDataFillsTheSessionAndTheButtonsCountUnseenQuests() {
		onWithData("questsystem");
		// A quest log with one completed quest, "Alt", which the session should hold as completed
		// at 100.
		send("{\"type\":\"QUEST_LOG\",\"QUEST_QUEST\":[" + quest("Alt", false) + "]}");
		QuestSession s = quests.getSession();
		await("log", () -> s.getQuestLog() != null);
		awaitLine("BUTTON add 27 Quests (2)");
		awaitLine("BUTTON add 65 Quests (2)");

		// The level map keeps its keys in ascending order, 1, 2, 3, as the server data gives them.
		assertEquals(List.of((short) 1, (short) 2, (short) 3), new ArrayList<>(s.getLevelMap().keySet()));
		assertEquals("Kenner", s.getLevelMap().get((short) 3).getTitle());
		assertEquals(40, s.getExp());
		assertEquals(1, s.getLvl().getNr());
		assertEquals(100, s.getLvl().getExp());
		assertEquals(Set.of("usedIOCmd", "setBeep"), s.getExternalTargets());
		assertTrue(s.isEnableOverview());
		Quest second = s.getQuestMap().get((short) 1);
		assertEquals("Freunde finden", second.getTitle());
		assertEquals(0, second.getCompleteness());
		assertEquals(50, s.getQuestMap().get((short) 0).getCompleteness());
		Quest logged = s.getQuestLog().get(0);
		assertEquals("Alt", logged.getTitle());
		assertTrue(logged.wasCompleted() && logged.getCompleteness() == 100);

		// Marking slot 0 as seen lowers the unseen count on both buttons from 2 to 1.
		send(slot(0, 50, true, "Sag Hallo")); // seen: no longer counted
		await("one unseen", () -> tail(linesStarting("BUTTON"), 2)
				.equals(List.of("BUTTON add 27 Quests (1)", "BUTTON add 65 Quests (1)")));
	}

	@Test
	void notifyShowsTheNoticeOfSlotNOnEachChannelWindow() {
		onWithData("questsystem");
		// A plain channel window next to the lobby, so the notice must reach a window without a
		// stage as well.
		onEdt(() -> chat.open("#plain", false));
		type("/quest notify 1");
		// notify 1 must tell the server that slot 1 was shown, and the text in #plain is expected
		// to carry the link "/quest show 2".
		awaitLine("SEND {\"type\":\"QUEST_DO_MARK_SHOWN\",\"SHORT_ID\":1}");
		await("butler in #plain", () -> lines().stream()
				.anyMatch(l -> l.startsWith("BUTLER #plain ") && l.contains("/quest show 2<")));
		// On the lobby's stage the notice is a QuestCard whose click function is the Integer 1.
		await("card on the lobby's stage", () -> ((base.GroupFrameStage) lobby).getStage().getSprites().stream()
				.anyMatch(s -> s instanceof unnamed.QuestCard && Integer.valueOf(1).equals(s.getClickFunction())));
	}

	@Test
	void resetDropsTheWindowAndClearEventsKeepsIt() {
		onWithData("questsystem");
		type("/quest");
		Frame first = questWindow();
		assertNotNull(first);

		// clear events keeps the window, so the next /quest finds the same frame; reset disposes
		// it, and /quest then builds a new one.
		type("/quest clear events");
		type("/quest");
		assertSame(first, questWindow());

		type("/quest reset");
		assertFalse(first.isDisplayable());
		type("/quest");
		Frame second = questWindow();
		assertNotNull(second);
		assertNotSame(first, second);
	}

	@Test
	void aliasCommandsCountOnlyTargetsOfTheLastStateWhileOn() {
		onWithData("questsystem"); // targets usedIOCmd, setBeep
		// While usedIOCmd and setBeep are the targets, /io and /beep are counted and /scrollspeed
		// is not. After the new state, /io stops counting and /scrollspeed and /usedTabCompletion
		// count. With the feature off, nothing counts.
		type("/io");
		type("/beep");
		type("/scrollspeed");
		send("{\"type\":\"QUEST_STATE\",\"EXP\":40,\"QUEST_LEVEL\":" + level(1, 100, "Neuling")
				+ ",\"EXT_TARGET\":[\"setScrollSpeed\",\"usedTabCompletion\"],\"SHOW_OVERVIEW\":true}");
		await("new targets", () -> quests.getSession().getExternalTargets().contains("setScrollSpeed"));
		type("/io");
		type("/scrollspeed");
		type("/usedTabCompletion");
		configure();
		type("/scrollspeed");

		String count = "SEND {\"type\":\"QUEST_DO_COUNTEXTERNAL\",\"NAME\":";
		assertEquals(List.of(count + "\"usedIOCmd\"}", count + "\"setBeep\"}", count + "\"setScrollSpeed\"}",
				count + "\"usedTabCompletion\"}"), linesStarting(count));
	}

	@Test
	void unknownParametersAreNotHandled() {
		onWithData("questsystem");
		// A parameter that /quest does not know falls through to UNHANDLED.
		type("/quest foo");
		assertTrue(lines().contains("UNHANDLED /quest foo"));
	}
}
