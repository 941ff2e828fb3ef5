/*
 * View contract for the quest frame. It redeclares the quest-data observer callbacks and adds
 * display commands, such as showing a card, selecting a slot or resetting the bottom area, that
 * the step classes in this package call.
 */
package unnamed;

import base.extension.quests.Level;
import base.extension.quests.Quest;
import base.extension.quests.QuestSession;

import java.util.List;

public interface QuestFrameView extends QuestSession.IQuestDataObserver {
    @Override
    void changedSeenState();

    void refresh();

    @Override
    void qlogChanged(List<Quest> before, List<Quest> after);

    void showLevel(Level level);

    @Override
    void expChanged(int exp, int change);

    @Override
    void levelIncreased(Level oldLevel, Level newLevel);

    /**
     * ReadyStep changes the queue counter only when this returns true.
     */
    boolean isReady();

    @Override
    void initialLevel(Level level);

    @Override
    void changedSlot(int slot, Quest before, Quest after);

    @Override
    void initSlot(int slot, Quest quest);

    void setSlotCount(int count);

    void showCard(QuestCard card);

    void showDetail(QuestCard card);

    void setSelectedSlot(int slot);

    void clearSelection();

    void dismiss();

    void resetBottom();
}
