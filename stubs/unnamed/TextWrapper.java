// Stand-in for the host's text wrapping helper (host class, not part of this project).
package unnamed;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into lines that fit a width.
 */
public class TextWrapper {

	/** Word-wraps the text into at most maxLines lines; the last line takes the rest. */
	public static List<String> wrapLines(String text, FontMetrics metrics, int width, int maxLines) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		String line = "";
		for (String word : text.trim().split("\\s+")) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && metrics.stringWidth(candidate) > width && lines.size() < maxLines - 1) {
				lines.add(line);
				line = word;
			} else {
				line = candidate;
			}
		}
		if (!line.isEmpty()) {
			lines.add(line);
		}
		return lines;
	}

	/** Cuts the line, with an ellipsis, until it fits the width. */
	public static String fitToWidth(String line, FontMetrics metrics, int width) {
		if (metrics.stringWidth(line) <= width) {
			return line;
		}
		String cut = line;
		while (!cut.isEmpty() && metrics.stringWidth(cut + "\u2026") > width) {
			cut = cut.substring(0, cut.length() - 1);
		}
		return cut + "\u2026";
	}
}
