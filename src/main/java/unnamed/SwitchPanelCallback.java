/*
 * Callback that passes the counter value it receives from EventQueue.queryCount to switchPanel,
 * for the controller of the ShowLevelStep it was built with.
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueCallbackException;

public class SwitchPanelCallback implements EventQueue.IntCallback {
    public final ShowLevelStep step;

    public SwitchPanelCallback(ShowLevelStep step) {
        this.step = step;
    }

    @Override
    public void accept(int value) {
        try {
            QuestFrameController.switchPanel(this.step.controller, value);
        } catch (QuestFrameEventQueueCallbackException e) {
            ;
        }

    }
}
