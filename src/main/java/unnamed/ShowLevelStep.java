/*
 * Queue step that asks the queue for its current counter, raises the counter to the Overlay
 * panel's ordinal, then shows a level in the view and calls pause(200).
 */
package unnamed;

import base.extension.quests.Level;
import base.extension.quests.QuestFrameEventQueueException;

public class ShowLevelStep extends QuestFrameController.Step {
    public final Level level;
    public final QuestFrameController controller;

    public ShowLevelStep(
            QuestFrameController controller, QuestFrameController.Panel panel, Level level) {
        controller.super(panel);
        this.level = level;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // The query is posted before setCount and both share the top priority. The callback
            // therefore passes switchPanel the counter value from before this step's own setCount.
            QuestFrameController.getQueue(this.controller)
                    .queryCount(new SwitchPanelCallback(this));

            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.Panel.Overlay.ordinal());
            QuestFrameController.getView(this.controller).showLevel(this.level);
            pause(200);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
