/*
 * Queue step that switches the controller to the Bottom panel, sets the queue counter to the
 * Overlay panel's ordinal, selects a slot in the view and calls pause(200).
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class SelectSlotStep extends QuestFrameController.Step {
    public final int slot;
    public final QuestFrameController controller;

    public SelectSlotStep(
            QuestFrameController controller, QuestFrameController.Panel panel, int slot) {
        controller.super(panel);
        this.slot = slot;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.switchPanel(this.controller,
                                          QuestFrameController.Panel.Bottom.ordinal());
            // This follows the same order as LevelIncreasedStep. Queued tasks with a priority
            // below Overlay's ordinal then wait for a later counter change.
            QuestFrameController.getQueue(this.controller)
                    .setCount(QuestFrameController.Panel.Overlay.ordinal());
            QuestFrameController.getView(this.controller).setSelectedSlot(this.slot);
            pause(200);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
