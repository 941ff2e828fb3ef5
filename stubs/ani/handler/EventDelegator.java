// Stand-in for the host sprite engine's event delegator (host class, not part of this project).
package ani.handler;

import java.awt.AWTEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands events to the interceptors that want them. */
public class EventDelegator {
	private final List<EventInterceptor> interceptors = new CopyOnWriteArrayList<EventInterceptor>();

	public void addEventInterceptor(EventInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	public void removeEventInterceptor(EventInterceptor interceptor) {
		interceptors.remove(interceptor);
	}

	/** @return whether an interceptor took the event */
	public boolean dispatch(AWTEvent event) {
		boolean taken = false;
		for (EventInterceptor i : interceptors) {
			if (i.shouldDispatchEvent(event)) {
				i.dispatchEvent(event);
				taken = true;
			}
		}
		return taken;
	}
}
