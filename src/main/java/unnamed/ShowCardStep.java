/*
 * Queue step that hands a quest card to the view's showCard, then calls pause(100) and leaves the
 * queue counter as it is. It differs from ShowDetailStep only in the view method it calls.
 */
package unnamed;

import base.extension.quests.QuestFrameEventQueueException;

public class ShowCardStep extends QuestFrameController.Step {
    public final QuestCard card;
    public final QuestFrameController controller;

    public ShowCardStep(
            QuestFrameController controller, QuestFrameController.Panel panel, QuestCard card) {

        controller.super(panel);
        this.card = card;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).showCard(this.card);
            pause(100);
        } catch (QuestFrameEventQueueException e) {
            ;
        }

    }
}
