/*
 * A queued step that hands the starting level to the view, at the priority of the panel it was
 * built with.
 */
package unnamed;

import base.extension.quests.Level;
import base.extension.quests.QuestFrameEventQueueException;

public class InitialLevelStep extends QuestFrameController.Step {
    public final Level level;
    public final QuestFrameController controller;

    public InitialLevelStep(
            QuestFrameController controller, QuestFrameController.Panel panel, Level level) {
        // Step is an inner class of the controller, so the constructor must name it; Step's
        // constructor marks this step done when the view is not ready.
        controller.super(panel);
        this.level = level;
        this.controller = controller;
    }

    /**
     * Hands the starting level to the view and pauses 100; the queue counter is left unchanged.
     */
    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).initialLevel(this.level);
            pause(100);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
