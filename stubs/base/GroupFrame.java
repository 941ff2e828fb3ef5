// Stand-in for the chat client's channel window (host class, not part of this project).
package base;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import base.channelButtons.ChannelButtonData;
import base.channelButtons.ChannelButtonDisplay;

/**
 * A channel window: the channel buttons on top (a click runs the button's command), the channel's
 * text panel in the centre, and an input line at the bottom whose lines run as typed.
 */
public class GroupFrame extends Frame {
	private final GroupChat chat;
	private final String channelName;
	private final TextPanel textPanel = new TextPanel();
	private final Panel buttonBar = new Panel(new FlowLayout(FlowLayout.LEFT, 4, 2));

	GroupFrame(GroupChat chat, String channelName) {
		super(channelName);
		this.chat = chat;
		this.channelName = channelName;
		TextField input = new TextField();
		input.addActionListener(e -> {
			String line = input.getText().trim();
			input.setText("");
			if (!line.isEmpty()) {
				chat.command(this, line);
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				chat.close(GroupFrame.this);
			}
		});
		buttonBar.setBackground(SystemColor.control);
		add(buttonBar, BorderLayout.NORTH);
		add(textPanel, BorderLayout.CENTER);
		add(input, BorderLayout.SOUTH);
		setSize(640, 480);
	}

	public String getChannelName() {
		return channelName;
	}

	public TextPanel getTextPanel() {
		return textPanel;
	}

	/** The buttons this kind of window shows. */
	ChannelButtonDisplay display() {
		return ChannelButtonDisplay.NORMAL_CHANNEL;
	}

	void showButtons(List<ChannelButtonData> buttons) {
		buttonBar.removeAll();
		for (ChannelButtonData b : buttons) {
			if (b.getDisplay().contains(display())) {
				Button button = new Button(b.getLabel());
				button.addActionListener(e -> chat.command(this, b.getCommand()));
				buttonBar.add(button);
			}
		}
		validate();
	}
}
