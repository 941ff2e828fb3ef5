package unnamed;

public class QuestFrameController$7 extends QuestFrameController.Step {
    public final QuestFrameController controller;

    public QuestFrameController$7(QuestFrameController controller, QuestFrameController.Panel panel) {
        controller.super(panel);
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            QuestFrameController.getView(this.controller).dismiss();
            pause(100);
        } finally {
            // The finally block restores the saved panel count even when dismissing or the pause
            // throws.
            QuestFrameController.getQueue(this.controller).setCount(QuestFrameController.getSavedPanel(this.controller));
        }
    }
}
