// Stand-in for the host's font factory (host class, not part of this project).
package unnamed;

import java.awt.Font;
import java.awt.Frame;

/**
 * The client's fonts.
 */
public class FontFactory {

	public static Font getFont(boolean bold, boolean italic, int size) {
		return new Font(Font.SANS_SERIF, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
	}

	/** Gives a window the client's plain font. */
	public static void applyFonts(Frame frame) {
		frame.setFont(getFont(false, false, 12));
	}
}
