// Stand-in for the chat client's generic events such as UPDATE and REFRESH (host class, not part of this project).
package base.event;

/** An event that is nothing but its token. */
public class EventToken implements IEventToken {
	private final Object token;

	public EventToken(Object token) {
		this.token = token;
	}

	public Object getToken() {
		return token;
	}
}
