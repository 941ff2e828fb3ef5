// Stand-in for the host sprite engine's property animation (host class, not part of this project).
package unnamed;

/**
 * Moves a property linearly to a value over a duration; without a duration it jumps there.
 */
public class PropertyAnimation extends Animation {

	private final Property property;
	private Double from;
	private final double to;
	private final long duration;

	public PropertyAnimation(Property property, double to) {
		this(property, null, to, 0);
	}

	public PropertyAnimation(Property property, double to, long duration) {
		this(property, null, to, duration);
	}

	public PropertyAnimation(Property property, double from, double to, long duration) {
		this(property, Double.valueOf(from), to, duration);
	}

	private PropertyAnimation(Property property, Double from, double to, long duration) {
		this.property = property;
		this.from = from;
		this.to = to;
		this.duration = duration;
	}

	@Override
	public boolean run(AnimationContext context, long elapsed) {
		if (from == null) {
			from = context.getValue(property);
		}
		double t = duration <= 0 || from == null ? 1 : Math.min(1, (double) elapsed / duration);
		property.setValue(t >= 1 ? to : from + (to - from) * t, null, context.getSprite());
		return t >= 1;
	}
}
