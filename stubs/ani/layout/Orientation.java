// Stand-in for the host sprite engine's layout orientation (host class, not part of this project).
package ani.layout;

public enum Orientation {
	Horizontal, Vertical
}
