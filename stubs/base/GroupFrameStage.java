// Stand-in for the chat client's channel window drawn on a sprite stage (host class, not part of this project).
package base;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;
import base.channelButtons.ChannelButtonDisplay;

/**
 * A channel window whose centre is a stage filled by the "chatArea" sprite, which paints the text
 * panel and hands it its mouse events. It shows the navigation's channel buttons.
 */
public class GroupFrameStage extends GroupFrame {
	private final Stage stage;

	GroupFrameStage(GroupChat chat, String channelName) {
		super(chat, channelName);
		TextPanel panel = getTextPanel();
		stage = new Stage(chat);
		Sprite chatArea = new Sprite(0, "chatArea") {
			@Override
			public void doPaint(PaintContext context) {
				Graphics g = context.getGraphics().create(0, 0, getWidth(), getHeight());
				panel.paint(g);
				g.dispose();
			}

			@Override
			public void dispatchMouseEvent(MouseEvent e) {
				panel.mouse(new MouseEvent(panel, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - getX(), e.getY() - getY(),
						e.getClickCount(), e.isPopupTrigger(), e.getButton()));
			}
		};
		chatArea.setConsumesMouse(true);
		stage.addSprite(chatArea);
		stage.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				panel.setSize(stage.getWidth(), stage.getHeight());
				chatArea.setBounds(0, 0, stage.getWidth(), stage.getHeight());
			}
		});
		panel.showIn(stage);
		remove(panel);
		add(stage, BorderLayout.CENTER);
	}

	public Stage getStage() {
		return stage;
	}

	@Override
	ChannelButtonDisplay display() {
		return ChannelButtonDisplay.NEW_GUI_NAVIGATION;
	}
}
