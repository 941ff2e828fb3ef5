package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class ExpChangedStep extends QuestFrameController.Step {
    public final int oldExp;
    public final int newExp;
    public final QuestFrameController controller;

    public ExpChangedStep(
            QuestFrameController controller,
            QuestFrameController.Panel panel,
            int oldExp,
            int newExp) {
        controller.super(panel);
        this.oldExp = oldExp;
        this.newExp = newExp;
        this.controller = controller;
    }

    /**
     * Passes old and new experience to the view and pauses 100; the queue counter is not changed
     * here.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).expChanged(this.oldExp, this.newExp);
            pause(100);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
