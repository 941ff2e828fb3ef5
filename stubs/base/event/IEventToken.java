// Stand-in for the chat client's event token (host class, not part of this project).
package base.event;

/** Something the client hands to its event observers; observers are registered by token. */
public interface IEventToken {
	Object getToken();
}
