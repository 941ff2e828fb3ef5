// Stand-in for the host sprite engine's layout member type (host class, not part of this project).
package unnamed;

/**
 * A sprite as a layout holds it; every sprite is one.
 */
public interface LayoutSprite {
}
