/*
 * Composites by copying the source raster straight into the output raster, so the existing
 * destination pixels never affect the result.
 */
package unnamed;

import base.extension.quests.sprites.SourceAlphaContextException;

import java.awt.CompositeContext;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class RasterCopyContext implements CompositeContext {
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        try {
            // Only the area where both rasters overlap is copied, and dstIn is never read.
            dstOut.setRect(src);
        } catch (SourceAlphaContextException e) {
            // the copy is skipped on failure
        }
    }

    /**
     * No state is kept between calls, so there is nothing to release.
     */
    @Override
    public void dispose() {}
}
