// Stand-in for the chat client's start-up event (host class, not part of this project).
package unnamed;

import base.event.IEventToken;

/** Raised after the client has read its configuration. */
public class StartupEvent implements IEventToken {
	public Object getToken() {
		return EventTokens.STARTUP;
	}
}
