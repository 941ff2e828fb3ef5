/*
 * Action that fills a quest card from a quest when performed. The styler, card and quest are fixed
 * at construction, and perform passes the card and quest to the static
 * NotificationStyler.fillCard.
 */
package unnamed;

import base.extension.quests.Quest;
import base.extension.quests.QuestFrameException;

public class FillCardAction extends Action {
    public final QuestCard card;
    public final Quest quest;
    public final NotificationStyler styler;

    public FillCardAction(NotificationStyler styler, QuestCard card, Quest quest) {
        this.styler = styler;
        this.card = card;
        this.quest = quest;
    }

    @Override
    public void perform() {
        try {
            NotificationStyler.fillCard(this.card, this.quest);
        } catch (QuestFrameException e) {
            ;
        }

    }
}
