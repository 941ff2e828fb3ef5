// Stand-in for the host sprite engine's animatable property (host class, not part of this project).
package unnamed;

import ani.PaintContext;
import ani.Sprite;

/**
 * A value of a sprite that animations read and write as a double.
 */
public interface Property {

	/** The sprite's alpha, 0 (invisible) to 255 (opaque). */
	Property ALPHA = new PropertyAccessor() {
		@Override
		public Double getValue(PaintContext context, Sprite sprite) {
			return sprite.getAlpha();
		}

		@Override
		public void setValue(Double value, PaintContext context, Sprite sprite) {
			sprite.setAlpha(value);
		}
	};

	Double getValue(PaintContext context, Sprite sprite);

	void setValue(Double value, PaintContext context, Sprite sprite);
}
