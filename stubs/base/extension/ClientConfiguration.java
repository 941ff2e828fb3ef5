// Stand-in for the chat client's configuration (host class, not part of this project).
package base.extension;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** The features the server switched on for this client. */
public class ClientConfiguration {
	private final Set<String> features;

	public ClientConfiguration(Collection<String> features) {
		this.features = new HashSet<String>(features);
	}

	public boolean hasFeature(String name) {
		return features.contains(name);
	}
}
