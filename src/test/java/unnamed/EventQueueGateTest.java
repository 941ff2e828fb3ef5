package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import unnamed.QuestFrameController.Panel;

/** The queue's gate with the window's panels: what an open overlay holds back, and what it lets by. */
class EventQueueGateTest {

	private final List<String> ran = new CopyOnWriteArrayList<String>();

	@Test
	void anOpenOverlayHoldsTheServersTasksUntilClosingRestoresThePanel() throws Exception {
		EventQueue queue = new EventQueue();
		queue.setCount(Panel.Overlay.ordinal());
		queue.post(task(Panel.Bottom.ordinal(), "slot"));
		queue.post(task(Panel.QLog.ordinal(), "log"));
		queue.post(task(10, "levels"));
		queue.post(task(Panel.Overlay.ordinal(), "close"));
		Thread.sleep(300);
		assertEquals(List.of("levels", "close"), ran);

		// closing a detail or a level page restores Bottom
		queue.setCount(Panel.Bottom.ordinal());
		Thread.sleep(300);
		assertEquals(List.of("levels", "close", "slot", "log"), ran);
	}

	private PrioritizedTask task(int priority, final String name) {
		return new PrioritizedTask(priority) {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}
}
