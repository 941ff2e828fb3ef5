/*
 * A queued step carrying a slot count: run hands it to the controller's view, then pauses 200
 * without moving the queue counter.
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class SlotCountStep extends QuestFrameController.Step {
    public final int count;
    public final QuestFrameController controller;

    public SlotCountStep(
            QuestFrameController controller, QuestFrameController.Panel panel, int count) {
        controller.super(panel);
        this.count = count;
        this.controller = controller;
    }

    /**
     * Sets the view's slot count, then pauses 200; the queue counter stays unchanged.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).setSlotCount(this.count);
            pause(200);
        } catch (QuestFrameEventQueueException e) {
            // A throw from setSlotCount skips the pause and ends the step without passing the
            // exception on.
            ;
        }

    }
}
