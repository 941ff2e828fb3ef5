package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class QuestFrameController$3 extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public QuestFrameController$3(QuestFrameController controller, QuestFrameController.Panel panel) {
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
            ;
        }

    }
}
