/*
 * Composite that hands out one shared RasterCopyContext from a single static instance for every
 * request.
 */
package unnamed;

import base.extension.quests.sprites.SourceAlphaCompositeException;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public class SharedComposite implements Composite {

	public static SharedComposite instance;
	private final RasterCopyContext rasterContext = new RasterCopyContext();

	static {
		try {
			instance = new SharedComposite();
		} catch (SourceAlphaCompositeException e) {
			// do nothing
		}
	}

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
			RenderingHints hints) {
		// The colour models and hints are ignored, so every caller gets the same context object.
		return rasterContext;
	}
}
