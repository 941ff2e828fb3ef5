// Stand-in for the host's text helpers (host class, not part of this project).
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Font metrics without a component, and the splitting of clickable command texts.
 */
public class TextMetrics {

	private static final BufferedImage SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	public static FontMetrics getMetrics(Font font) {
		return SCRATCH.getGraphics().getFontMetrics(font);
	}

	/** Splits at each separator; with trim, each part is trimmed. */
	public static String[] split(String text, char separator, boolean trim) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == separator) {
				String part = text.substring(start, i);
				parts.add(trim ? part.trim() : part);
				start = i + 1;
			}
		}
		return parts.toArray(new String[0]);
	}

	/** A clickable text's command, ready to send as typed. */
	public static String prepareCommand(String command) {
		return command.trim();
	}
}
