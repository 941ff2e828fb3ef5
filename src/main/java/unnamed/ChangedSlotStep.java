/*
 * A queued step that hands one slot's old and new quest to the view, at the priority of the panel
 * it was built with.
 */
package unnamed;

import base.extension.quests.Quest;
import base.extension.quests.QuestFrameEventQueueException;

public class ChangedSlotStep extends QuestFrameController.Step {
    public final int slot;
    public final Quest before;
    public final Quest after;
    public final QuestFrameController controller;

    public ChangedSlotStep(
            QuestFrameController controller,
            QuestFrameController.Panel panel,
            int slot,
            Quest before,
            Quest after) {

        // Step is an inner class of the controller, so the constructor must name it; Step's own
        // constructor marks this step done at once when the view is not ready.
        controller.super(panel);
        this.slot = slot;
        this.before = before;
        this.after = after;
        this.controller = controller;
    }

    /**
     * Passes one slot's old and new quest to the view; unlike most steps here, no pause follows.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).changedSlot(this.slot, this.before, this.after);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
