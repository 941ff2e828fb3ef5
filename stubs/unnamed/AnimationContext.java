// Stand-in for the host sprite engine's animation context (host class, not part of this project).
package unnamed;

import ani.Sprite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The running animations of one sprite. An animation takes its first step when it is added; the
 * stage's timer advances the rest.
 */
public class AnimationContext {

	private final Sprite sprite;
	private final List<Animation> running = new ArrayList<Animation>();
	private final List<Long> starts = new ArrayList<Long>();

	public AnimationContext(Sprite sprite) {
		this.sprite = sprite;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public Double getValue(Property property) {
		return property.getValue(null, sprite);
	}

	public synchronized void add(Animation animation) {
		if (!animation.run(this, 0)) {
			running.add(animation);
			starts.add(System.currentTimeMillis());
		}
	}

	/** Drops the running animations for the given one. */
	public synchronized void replace(Animation animation) {
		running.clear();
		starts.clear();
		add(animation);
	}

	/**
	 * Advances every running animation to now and drops those that are over.
	 *
	 * @return whether any animation ran
	 */
	public synchronized boolean tick() {
		boolean ran = !running.isEmpty();
		long now = System.currentTimeMillis();
		Iterator<Animation> animations = new ArrayList<Animation>(running).iterator();
		Iterator<Long> times = new ArrayList<Long>(starts).iterator();
		while (animations.hasNext()) {
			Animation animation = animations.next();
			Long start = times.next();
			if (animation.run(this, now - start)) {
				int i = running.indexOf(animation);
				if (i >= 0) {
					running.remove(i);
					starts.remove(i);
				}
			}
		}
		return ran;
	}
}
