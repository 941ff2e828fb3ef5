package unnamed;

import base.extension.quests.QuestFrameEventQueueCallbackException;

public class QuestFrameController$4$1 implements EventQueue.IntCallback {
    public final QuestFrameController$4 step;

    public QuestFrameController$4$1(QuestFrameController$4 step) {
        this.step = step;
    }

    /**
     * Runs on the event worker with the counter value read there, and switches the controller to
     * that panel number.
     */
    @Override
    public void accept(int value) {
        try {
            QuestFrameController.switchPanel(this.step.controller, value);
        } catch (QuestFrameEventQueueCallbackException e) {
            ;
        }

    }
}
