// Stand-in for the chat client's interface to extensions (host interface, not part of this project).
package base;

import base.channelButtons.ChannelButtonManager;
import base.event.EventObservers;
import base.extension.ClientConfiguration;
import base.module.Protocol;
import base.module.ProtocolTranscoder;

public interface IGroupChat {
	EventObservers getEventObservers();

	ClientConfiguration getClientConfig();

	String getNick();

	void addAppletCommandObserver(String command, AppletCommandObserver observer);

	void removeAppletCommandObserver(String command, AppletCommandObserver observer);

	ChannelButtonManager getChannelButtonManager();

	ProtocolTranscoder getProtocolTranscoder();

	/** Sends a message to the chat server. */
	void put(Protocol p);

	void logStat(String group, String name, int value);

	GroupChat getGroupChat();
}
