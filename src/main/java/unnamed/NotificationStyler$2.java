package unnamed;

import base.extension.quests.QuestFrameException;

public class NotificationStyler$2 extends Action {
    public final CircularProgressBar progressBar;
    public final NotificationStyler styler;

    public NotificationStyler$2(NotificationStyler styler, CircularProgressBar progressBar) {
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
