/*
 * Queue step that only forwards a seen-state change to the view. It has no pause and does not
 * change the queue counter.
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class SeenStateStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public SeenStateStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).changedSeenState();
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
