// Stand-in for the host sprite engine's animation sequence (host class, not part of this project).
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects animations that run one after the other.
 */
public class AnimationSequence {

	private final List<Animation> steps = new ArrayList<Animation>();

	public void add(Animation step) {
		steps.add(step);
	}

	public Animation build() {
		final List<Animation> list = new ArrayList<Animation>(steps);
		return new Animation() {
			private int index;
			private long stepStart;

			@Override
			public boolean run(AnimationContext context, long elapsed) {
				while (index < list.size()) {
					if (!list.get(index).run(context, elapsed - stepStart)) {
						return false;
					}
					index++;
					stepStart = elapsed;
				}
				return true;
			}
		};
	}
}
