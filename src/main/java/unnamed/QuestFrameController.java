package unnamed;

import base.extension.quests.Level;
import base.extension.quests.Quest;
import base.extension.quests.QuestSession;

import java.util.List;

/**
 * Puts every change of the quest window on the shared event queue as a step. A step's priority
 * is its panel's ordinal, and the steps move the queue's counter to the panel on show: while an
 * overlay is open, the server's slot, state and log tasks wait, and they run once it closes.
 */
public class QuestFrameController implements QuestSession.IQuestDataObserver {

	/**
	 * The window's panels, lowest first. The server's slot and state tasks carry Bottom, its log
	 * tasks QLog; the window's own actions carry Overlay, so they are never held.
	 */
	public enum Panel {
		Table, Bottom, QLog, Overlay
	}

	private final QuestFrameView view;
	private final EventQueue queue;
	/** The panel ordinal that closing an overlay restores. */
	private volatile int savedPanel = Panel.Bottom.ordinal();

	public QuestFrameController(QuestFrameView view, EventQueue queue) {
		this.view = view;
		this.queue = queue;
	}

	/**
	 * A task of the window; its priority is its panel's ordinal.
	 */
	public abstract class Step extends PrioritizedTask {
		public Step(Panel panel) {
			super(panel.ordinal());
			// A window that is gone takes no more steps, so none raises the queue's counter again.
			if (!view.isReady()) {
				markDone();
			}
		}

		/** Holds the queue's worker, so the window can show the step before the next one. */
		protected void pause(int millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	// the session's changes

	@Override
	public void changedSeenState() {
		queue.post(new SeenStateStep(this, Panel.Table));
	}

	@Override
	public void expChanged(int exp, int change) {
		queue.post(new ExpChangedStep(this, Panel.Bottom, exp, change));
	}

	@Override
	public void levelIncreased(Level newLevel, Level oldLevel) {
		queue.post(new LevelIncreasedStep(this, Panel.Bottom, oldLevel, newLevel));
	}

	@Override
	public void qlogChanged(List<Quest> before, List<Quest> after) {
		queue.post(new QuestLogChangedStep(this, Panel.QLog, before, after));
	}

	@Override
	public void initialLevel(Level level) {
		queue.post(new InitialLevelStep(this, Panel.Bottom, level));
	}

	@Override
	public void changedSlot(int slot, Quest before, Quest after) {
		queue.post(new ChangedSlotStep(this, Panel.Table, slot, before, after));
	}

	@Override
	public void initSlot(int slot, Quest quest) {
		queue.post(new InitSlotStep(this, Panel.Table, slot, quest));
	}

	// the window's own actions

	public void setSlotCount(int count) {
		queue.post(new SlotCountStep(this, Panel.Overlay, count));
	}

	public void refresh() {
		queue.post(new RefreshStep(this, Panel.Overlay));
	}

	public void showLevel(Level level) {
		queue.post(new ShowLevelStep(this, Panel.Overlay, level));
	}

	public void selectSlot(int slot) {
		queue.post(new SelectSlotStep(this, Panel.Overlay, slot));
	}

	public void clearSelection() {
		queue.post(new ClearSelectionStep(this, Panel.Overlay));
	}

	public void dismiss() {
		queue.post(new DismissStep(this, Panel.Overlay));
	}

	public void resetBottom() {
		queue.post(new ResetBottomStep(this, Panel.Overlay));
	}

	public void ready() {
		queue.post(new ReadyStep(this, Panel.Overlay));
	}

	public void showCard(QuestCard card) {
		queue.post(new ShowCardStep(this, Panel.Overlay, card));
	}

	public void showDetail(QuestCard card) {
		queue.post(new ShowDetailStep(this, Panel.Overlay, card));
	}

	// accessors for the steps

	public static QuestFrameView getView(QuestFrameController controller) {
		return controller.view;
	}

	public static EventQueue getQueue(QuestFrameController controller) {
		return controller.queue;
	}

	public static void switchPanel(QuestFrameController controller, int panel) {
		controller.savedPanel = panel;
	}

	public static int getSavedPanel(QuestFrameController controller) {
		return controller.savedPanel;
	}
}
