// Stand-in for the chat client's channel button placement (host enum, not part of this project).
package base.channelButtons;

/** Where a channel button shows: plain channel windows, or the navigation of stage windows. */
public enum ChannelButtonDisplay {
	NORMAL_CHANNEL, NEW_GUI_NAVIGATION, EMBEDDED_NAVIGATION
}
