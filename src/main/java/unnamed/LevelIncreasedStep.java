/*
 * Queue step for a level-up. It switches the controller to the Bottom panel, sets the queue
 * counter to the Overlay panel's ordinal, has the view show the old and new levels, then calls
 * pause(1000).
 */
package unnamed;

import base.extension.quests.Level;
import base.extension.quests.QuestFrameEventQueueException;

public class LevelIncreasedStep extends QuestFrameController.Step {
    public final Level oldLevel;
    public final Level newLevel;
    public final QuestFrameController controller;

    public LevelIncreasedStep(
            QuestFrameController controller,
            QuestFrameController.Panel panel,
            Level oldLevel,
            Level newLevel) {
        controller.super(panel);
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.switchPanel(this.controller,
                              QuestFrameController.Panel.Bottom.ordinal());
            // Panel ordinals serve as counter values. Once this setCount task runs, queued tasks
            // with a priority below Overlay's ordinal wait for a later counter change.
            QuestFrameController.getQueue(this.controller)
                    .setCount(QuestFrameController.Panel.Overlay.ordinal());
            QuestFrameController.getView(this.controller).levelIncreased(this.oldLevel, this.newLevel);
            pause(1000);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
