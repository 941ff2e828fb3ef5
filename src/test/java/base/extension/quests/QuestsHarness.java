/*
 * Base class for the quest tests. Before each test it captures System.out and builds, on the AWT
 * event thread, a GroupChat with #lobby and a Quests instance; after each test it closes all
 * channels, disposes every frame and restores the stream. Subclasses feed server JSON through send
 * and typed lines through type. They wait with await, which polls every 20 ms for up to 8 s, and
 * read the captured output as separate lines through lines.
 */
package base.extension.quests;

import static org.junit.jupiter.api.Assertions.fail;

import base.GroupChat;
import base.GroupFrame;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the extension as the start does: the stand-in client with the stage channel window
 * "#lobby", {@code new Quests(chat)}, server messages and typed lines on the AWT event thread.
 * What the client prints (SEND, BUTTON, BUTLER, STAT, TRACK, UNHANDLED) is captured.
 */
abstract class QuestsHarness {

	/**
	 * Three levels, needing 100, 300 and 600 exp.
	 */
	static final String LEVELS = "{\"type\":\"QUEST_LEVELS\",\"QUEST_LEVEL\":[" + level(1, 100, "Neuling") + ","
			+ level(2, 300, "Plauderer") + "," + level(3, 600, "Kenner") + "]}";

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	GroupChat chat;
	GroupFrame lobby;
	Quests quests;

	@BeforeEach
	void startClient() {
		stdout = System.out;
		// Autoflush is on, so printed lines reach the buffer that lines() reads while a test is
		// polling.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		// The client, its first window and the extension are created on the event thread, where
		// all later calls from the tests also run.
		onEdt(() -> {
			chat = new GroupChat();
			lobby = chat.open("#lobby", true);
			quests = new Quests(chat);
		});
	}

	@AfterEach
	void stopClient() {
		onEdt(() -> {
			chat.closeAll();
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		});
		System.setOut(stdout);
	}

	static void onEdt(Runnable r) {
		try {
			// invokeAndWait blocks until r has run; a failure inside r arrives as
			// InvocationTargetException and is rethrown as an AssertionError.
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	void send(String json) {
		// The JSON is decoded by the client's own transcoder and then received as if it came from
		// the server.
		onEdt(() -> chat.receive(chat.getProtocolTranscoder().decode(json)));
	}

	void type(String line) {
		onEdt(() -> chat.command(lobby, line));
	}

	void configure(String... features) {
		// For example, features "a" and "b" give "FEATURES":["a","b"].
		send("{\"type\":\"CONFIGURATION\",\"NICK\":\"anna\",\"FEATURES\":[\"" + String.join("\",\"", features) + "\"]}");
	}

	/** Switches on, then sends the levels, a state at level 1 with 40 exp and two unseen slots. */
	void onWithData(String... features) {
		configure(features);
		send(LEVELS);
		send(state(40, 1, 100));
		send(slot(0, 50, false, "Sag Hallo"));
		send(slot(1, 0, false, "Freunde finden"));
		// Waits until both slots are in the session's map before the test goes on.
		await("two slots", () -> quests.getSession().getQuestMap().size() == 2);
	}

	List<String> lines() {
		// \R splits on any kind of line break, so output ending in \r\n still compares as whole
		// lines.
		return Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\\R"));
	}

	void awaitLine(String line) {
		await(line, () -> lines().contains(line));
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being ignored.
			throw new AssertionError(e);
		}
	}

	static String level(int nr, int exp, String title) {
		return "{\"LEVEL\":" + nr + ",\"EXP\":" + exp + ",\"TITLE\":\"" + title + "\",\"DESC\":\"Beschreibung " + nr
				+ "\",\"type\":\"Geschenk " + nr + "\"}";
	}

	static String state(int exp, int level, int levelExp) {
		// The level inside the state is titled StufeN, which the window shows as the current
		// level's title.
		return "{\"type\":\"QUEST_STATE\",\"EXP\":" + exp + ",\"QUEST_LEVEL\":" + level(level, levelExp, "Stufe" + level)
				+ ",\"EXT_TARGET\":[\"usedIOCmd\",\"setBeep\"],\"SHOW_OVERVIEW\":true}";
	}

	static String quest(String title, boolean abortable) {
		return "{\"TITLE\":\"" + title + "\",\"SUMMARY\":\"Kurz " + title + "\",\"DESC\":\"Lang " + title
				+ "\",\"STEPS\":\"1 Schritt\",\"EXP\":20,\"ABORTABLE\":" + abortable + ",\"ICON\":\"chat\"}";
	}

	static String slot(int id, int completion, boolean seen, String title) {
		return "{\"type\":\"QUEST_SLOT\",\"SHORT_ID\":" + id + ",\"COMPLETION\":" + completion + ",\"SEEN\":" + seen
				+ ",\"COMPLETED\":false,\"ABORTED\":false,\"SHOWN\":false,\"QUEST_QUEST\":[" + quest(title, true) + "]}";
	}
}
