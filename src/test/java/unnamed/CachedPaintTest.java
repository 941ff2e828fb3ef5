/*
 * Each test paints a sprite into an ARGB image of its own size, changes one property and paints
 * again. It then asserts that the pixels differ, so every setter under test must show in the next
 * paint of the cached image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ani.PaintContext;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The cards and bars of the quest window and the popups: a change after a paint is painted. */
class CachedPaintTest {

	/**
	 * Calls doPaint directly, so Sprite.paint's translation and alpha are not applied. The context
	 * has no image observer, time 0 and no mouse position.
	 */
	private static int[] paint(CachedImageSprite sprite) {
		BufferedImage image = new BufferedImage(sprite.getWidth(), sprite.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		sprite.doPaint(new PaintContext(g, null, 0L));
		g.dispose();
		// The pixels come back as ARGB ints, row by row, so Arrays.equals compares two whole
		// paints.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void aCardRepaintsANewLevelTextAndTitleFontSize() {
		QuestCard band = new QuestCard("band");
		band.setSize(300, 80);
		// The label is made visible before the first paint, so the level text set afterwards is
		// the only change between the two paints.
		band.setLabelVisible(true);
		int[] before = paint(band);
		band.setLevelText("ab Stufe 9");
		assertFalse(Arrays.equals(before, paint(band)), "level text");

		QuestCard card = new QuestCard("card");
		card.setSize(300, 80);
		card.setTitle("Sag Hallo");
		card.setDescription("Kurz Sag Hallo");
		before = paint(card);
		card.setLabelFontSize(24);
		assertFalse(Arrays.equals(before, paint(card)), "title font size");
	}

	@Test
	void anAnimatedOpacityKeepsItsFraction() {
		QuestCard card = new QuestCard("card");
		// Sets the opacity through the animation accessor; the double 0.5 must come back as
		// exactly 0.5f.
		QuestCard.opacityAccessor.setValue(0.5, null, card);
		assertEquals(0.5f, card.getOpacity());
	}

	@Test
	void aBarRepaintsANewWidth() {
		QuestProgressBar bar = new QuestProgressBar("bar");
		bar.setSize(400, 20);
		// Progress is set before the first paint, so only the new bar width separates the two
		// images.
		bar.setProgress(1f);
		int[] before = paint(bar);
		bar.setBarWidth(200);
		assertFalse(Arrays.equals(before, paint(bar)));
	}
}
