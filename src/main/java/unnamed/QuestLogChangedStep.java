/*
 * Queue step that reports a quest-log change to the view with the before and after lists, then
 * calls pause(100).
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

import java.util.List;

public class QuestLogChangedStep extends QuestFrameController.Step {
    public final List before;
    public final List after;
    public final QuestFrameController controller;

    public QuestLogChangedStep(
            QuestFrameController controller,
            QuestFrameController.Panel panel,
            List before,
            List after) {

        controller.super(panel);
        this.before = before;
        this.after = after;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // Panel ordinals serve as counter values. Setting the counter to QLog's ordinal lets
            // only queued tasks with at least that priority run until the next counter change.
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.Panel.QLog.ordinal());
            QuestFrameController.getView(this.controller).qlogChanged(this.before, this.after);
            pause(100);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
