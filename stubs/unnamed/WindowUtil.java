// Stand-in for the host's window helper (host class, not part of this project).
package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

public class WindowUtil {

	/** Shrinks and moves the window so it lies on the screen. */
	public static void fitToScreen(Window window) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Rectangle b = window.getBounds();
		b.width = Math.min(b.width, screen.width);
		b.height = Math.min(b.height, screen.height);
		b.x = Math.max(screen.x, Math.min(b.x, screen.x + screen.width - b.width));
		b.y = Math.max(screen.y, Math.min(b.y, screen.y + screen.height - b.height));
		window.setBounds(b);
	}

	/** Shows the window in front of the others. */
	public static void bringToFront(Window window) {
		window.setVisible(true);
		window.toFront();
	}
}
