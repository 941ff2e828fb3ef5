// Stand-in for the host's graphics helper (host class, not part of this project).
package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class GraphicsUtil {

	public static void setAntialiasing(Graphics2D g, boolean on) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}
}
