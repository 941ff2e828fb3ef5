/*
 * Queue step that clears the view's selection, then sets the queue counter back to the
 * controller's saved panel value.
 */
package unnamed;

public class ClearSelectionStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public ClearSelectionStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).clearSelection();
            pause(100);
        } finally {
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.getSavedPanel(this.controller));
        }
    }
}
