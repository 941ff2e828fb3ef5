// Stand-in for the host's debouncing runner (host class, not part of this project).
package unnamed;

import javax.swing.Timer;

/**
 * Runs its task once, 200 ms after the last trigger, on the AWT event thread.
 */
public class DelayedRunner {

	private final Timer timer;

	public DelayedRunner(final Runnable task) {
		timer = new Timer(200, e -> task.run());
		timer.setRepeats(false);
	}

	public void trigger() {
		timer.restart();
	}
}
