// Stand-in for the chat client's event observer registry (host class, not part of this project).
package base.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Observers by token; an event goes to those registered for its token until one takes it. */
public class EventObservers {
	private final Map<Object, List<IEventObserver>> observers = new LinkedHashMap<Object, List<IEventObserver>>();

	public synchronized void registerObserver(Object[] tokens, IEventObserver observer) {
		for (Object token : tokens) {
			observers.computeIfAbsent(token, t -> new ArrayList<IEventObserver>()).add(observer);
		}
	}

	/** @return whether an observer took the event */
	public boolean fire(IEventToken event) {
		List<IEventObserver> list;
		synchronized (this) {
			list = new ArrayList<IEventObserver>(observers.getOrDefault(event.getToken(), List.of()));
		}
		for (IEventObserver o : list) {
			if (o.treat(event)) {
				return true;
			}
		}
		return false;
	}

	/** @return the first registered observer of that class, or null */
	public synchronized <T> T find(Class<T> type) {
		for (List<IEventObserver> list : observers.values()) {
			for (IEventObserver o : list) {
				if (type.isInstance(o)) {
					return type.cast(o);
				}
			}
		}
		return null;
	}
}
