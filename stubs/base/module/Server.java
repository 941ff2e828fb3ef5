// Stand-in for the chat client's connection to the chat server (host interface, not part of this project).
package base.module;

import base.TextPanel;

public interface Server {
	/** Runs a command as if it had been typed into the window of that text panel. */
	void sendWithAppletCommands(String command, TextPanel panel);
}
