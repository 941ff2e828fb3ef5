// Stand-in for the host sprite engine's animation factory (host class, not part of this project).
package unnamed;

/**
 * Makes the animation that brings a sprite's property to a new value.
 */
public interface AnimationFactory {
	Animation create(AnimationContext context, Property property, double to);
}
