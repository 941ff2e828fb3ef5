// Stand-in for the host sprite engine's event interceptor (host interface, not part of this project).
package ani.handler;

import java.awt.AWTEvent;

public interface EventInterceptor {
	boolean shouldDispatchEvent(AWTEvent event);

	void dispatchEvent(AWTEvent event);
}
