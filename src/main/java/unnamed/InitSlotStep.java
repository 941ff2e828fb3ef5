/*
 * Queue step that forwards a slot index and its quest to the view's initSlot. Unlike most steps
 * here, it neither calls pause nor changes the queue counter.
 */
package unnamed;

import base.extension.quests.Quest;
import base.extension.quests.QuestFrameEventQueueException;

public class InitSlotStep extends QuestFrameController.Step {
    public final int slot;
    public final Quest quest;
    public final QuestFrameController controller;

    public InitSlotStep(
            QuestFrameController controller, QuestFrameController.Panel panel, int slot, Quest quest) {

        controller.super(panel);
        this.slot = slot;
        this.quest = quest;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).initSlot(this.slot, this.quest);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
