/*
 * An animation action that marks a circular progress bar completed; the detail view adds it last
 * in its sequence, and only for a quest at 100 or more completeness.
 */
package unnamed;

import base.extension.quests.QuestFrameException;

public class CompleteProgressAction extends Action {
    public final CircularProgressBar progressBar;
    public final NotificationStyler styler;

    public CompleteProgressAction(NotificationStyler styler, CircularProgressBar progressBar) {
        this.styler = styler;
        this.progressBar = progressBar;
    }

    /**
     * Marks the progress bar completed when the action is performed.
     */
    @Override
    public void perform() {
        try {
            this.progressBar.setCompleted( true);
        } catch (QuestFrameException e) {
            ;
        }

    }
}
