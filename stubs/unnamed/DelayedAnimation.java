// Stand-in for the host sprite engine's delay (host class, not part of this project).
package unnamed;

/**
 * Waits for a time.
 */
public class DelayedAnimation extends Animation {

	private final long delay;

	public DelayedAnimation(long delay) {
		this.delay = delay;
	}

	@Override
	public boolean run(AnimationContext context, long elapsed) {
		return elapsed >= delay;
	}

	/** This delay, then the given animation. */
	public Animation then(Animation next) {
		AnimationSequence sequence = new AnimationSequence();
		sequence.add(this);
		sequence.add(next);
		return sequence.build();
	}
}
