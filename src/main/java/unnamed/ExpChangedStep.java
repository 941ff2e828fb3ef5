package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class ExpChangedStep extends QuestFrameController.Step {
    public final int exp;
    public final int change;
    public final QuestFrameController controller;

    public ExpChangedStep(
            QuestFrameController controller,
            QuestFrameController.Panel panel,
            int exp,
            int change) {
        controller.super(panel);
        this.exp = exp;
        this.change = change;
        this.controller = controller;
    }

    /**
     * Passes the experience and its change to the view and pauses 100; the queue counter is not
     * changed here.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).expChanged(this.exp, this.change);
            pause(100);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
