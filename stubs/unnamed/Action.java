// Stand-in for the host sprite engine's action step (host class, not part of this project).
package unnamed;

/**
 * An animation step that does one thing and is over.
 */
public abstract class Action extends Animation {

	public abstract void perform();

	@Override
	public boolean run(AnimationContext context, long elapsed) {
		perform();
		return true;
	}
}
