// Stand-in for the chat client's usage tracking (host class, not part of this project).
package unnamed;

public class EventTracker {
	/** Prints "TRACK name value". */
	public static void track(String name, String value) {
		System.out.println("TRACK " + name + " " + value);
	}
}
