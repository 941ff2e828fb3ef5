// Stand-in for the host's text rendering helper (host class, not part of this project).
package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class TextRenderingUtil {

	public static void setTextAntialiasing(Graphics2D g, boolean on) {
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
}
