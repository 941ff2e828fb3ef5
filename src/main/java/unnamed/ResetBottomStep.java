/*
 * Queue step that resets the view's bottom area, sets the queue counter to the Bottom panel's
 * ordinal and calls pause(1000).
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class ResetBottomStep extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public ResetBottomStep(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).resetBottom();
            // The counter change is posted only if resetBottom returns normally.
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.Panel.Bottom.ordinal());
            pause(1000);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
