/*
 * Queue step that tells the view to dismiss, calls pause(100), then sets the queue counter back to
 * the controller's saved panel value.
 */
package unnamed;

public class DismissStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public DismissStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).dismiss();
            pause(100);
        } finally {
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.getSavedPanel(this.controller));
        }
    }
}
