// Stand-in for the host sprite engine's property base class (host class, not part of this project).
package unnamed;

/**
 * A property read and written through its two methods.
 */
public abstract class PropertyAccessor implements Property {
}
