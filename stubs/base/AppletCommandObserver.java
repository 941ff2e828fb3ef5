// Stand-in for the chat client's typed-command observer (host interface, not part of this project).
package base;

import java.awt.Frame;

public interface AppletCommandObserver {
	/**
	 * A typed "/command params" line; source is the NAME of a "sid~NAME" in it (null when none).
	 *
	 * @return true when handled, so later observers do not get it
	 */
	boolean handle(String command, String params, String main, Frame frame, String source);
}
