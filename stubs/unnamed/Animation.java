// Stand-in for the host sprite engine's animation (host class, not part of this project).
package unnamed;

/**
 * One animation of a sprite, advanced by its {@link AnimationContext}.
 */
public abstract class Animation {

	/**
	 * Brings the animation to the given time.
	 *
	 * @param elapsed milliseconds since the animation started
	 * @return true once it is over
	 */
	public abstract boolean run(AnimationContext context, long elapsed);
}
