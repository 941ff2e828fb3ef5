// Stand-in for the chat client's event observer (host class, not part of this project).
package base.event;

public interface IEventObserver {
	/** @return true when the event is taken, so later observers do not get it */
	boolean treat(IEventToken token);
}
