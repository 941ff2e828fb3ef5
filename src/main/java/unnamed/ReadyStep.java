/*
 * Queue step that, once the view reports ready, sets the queue counter to the Table panel's
 * ordinal and calls pause(1000).
 */
package unnamed;

public class ReadyStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public ReadyStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        // If the view is not ready, nothing changes and there is no pause.
        if (QuestFrameController.getView(this.controller).isReady()) {
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.Panel.Table.ordinal());
            pause(1000);
        }
    }
}
