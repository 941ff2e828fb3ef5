// Stand-in for the chat client's start (host side, not part of this project): runs a session read from standard input.
package base;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import base.event.EventToken;
import base.extension.quests.Quests;
import unnamed.EventTokens;

/**
 * Builds the client with the stage channel window "#lobby", loads the extension, then reads one
 * line at a time (README lists the lines) and runs it on the AWT event thread.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		GroupChat chat = new GroupChat();
		EventQueue.invokeAndWait(() -> {
			chat.open("#lobby", true);
			new Quests(chat);
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String last = "";
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			last = line;
			if (line.startsWith("sleep ")) {
				Thread.sleep(Long.parseLong(line.substring(6).trim()));
				continue;
			}
			String l = line;
			try {
				EventQueue.invokeAndWait(() -> run(chat, l));
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			}
		}
		while (last.equals("wait") && chat.getAllChannels().hasMoreElements()) {
			Thread.sleep(200);
		}
		EventQueue.invokeAndWait(() -> {});
		System.out.flush();
		System.exit(0);
	}

	private static void run(GroupChat chat, String line) {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		if (line.startsWith("/")) {
			// typed into the newest open channel window
			GroupFrame frame = null;
			for (Enumeration<GroupFrame> e = chat.getAllChannels(); e.hasMoreElements();) {
				frame = e.nextElement();
			}
			chat.command(frame, line);
		} else if (line.startsWith("{")) {
			chat.receive(chat.getProtocolTranscoder().decode(line));
		} else if (words[0].equals("update")) {
			chat.getEventObservers().fire(new EventToken(EventTokens.UPDATE));
		} else if (words[0].equals("refresh")) {
			chat.getEventObservers().fire(new EventToken(EventTokens.REFRESH));
		} else if (words[0].equals("open") || words[0].equals("openplain")) {
			chat.open(arg, words[0].equals("open"));
		} else if (words[0].equals("close") && chat.frame(arg) != null) {
			chat.close(chat.frame(arg));
		} else if (words[0].equals("closeall")) {
			chat.closeAll();
		} else if (!line.equals("wait")) {
			System.err.println("unknown input: " + line);
		}
	}
}
