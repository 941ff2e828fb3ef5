/*
 * Action that colours a circular progress bar by the quest's completeness.
 */
package unnamed;

import base.extension.quests.Quest;

import java.awt.Color;

public class ProgressColorAction extends Action {
    public final CircularProgressBar progressBar;
    public final Quest quest;
    public final NotificationStyler styler;

    public ProgressColorAction(
            NotificationStyler styler, CircularProgressBar progressBar, Quest quest) {
        this.styler = styler;
        this.progressBar = progressBar;
        this.quest = quest;
    }

    @Override
    public void perform() {
        // A completeness of 100 or more picks the first opaque colour and anything lower picks the
        // second. For example, 100 gives the first colour and 99 gives the second.
        this.progressBar.setColor(
                this.quest.getCompleteness() >= 100
                        ? new Color(178, 203, 57, 255)
                        : new Color(255, 141, 7, 255));
    }
}
