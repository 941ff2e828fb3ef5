// Stand-in for the chat client's generic event tokens (host class, not part of this project).
package unnamed;

/** Tokens of the client's own events; numbers, so no protocol type name equals them. */
public class EventTokens {
	public static final int REFRESH = 1;
	public static final int UPDATE = 2;
	public static final int STARTUP = 3;
}
