// Stand-in for the host's task scheduler (host class, not part of this project).
package unnamed;

import javax.swing.Timer;

/**
 * Runs tasks later on the AWT event thread.
 */
public class TaskScheduler {

	public static void runLater(long delay, final Runnable task) {
		Timer timer = new Timer((int) delay, e -> task.run());
		timer.setRepeats(false);
		timer.start();
	}
}
