/*
 * A queued step that refreshes the controller's view and then pauses 200, without moving the queue
 * counter.
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class RefreshStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public RefreshStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    /**
     * Refreshes the view, then pauses 200; the queue counter stays unchanged.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).refresh();
            pause(200);
        } catch (QuestFrameEventQueueException e) {
            // If refresh throws, the pause is skipped and the step simply ends.
            ;
        }

    }
}
