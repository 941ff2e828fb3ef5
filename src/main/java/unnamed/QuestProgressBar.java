/*
 * Paints a horizontal quest progress bar as a cached sprite: a grey track of fixed bar width and
 * height, a filled part proportional to progress in one colour or a gradient, and to its right a
 * label or "current/max" text followed by a star icon. The bar is sized by barWidth and barHeight
 * rather than by the sprite, and the text is placed relative to barWidth. setStage lazily loads
 * the star icon. Four static Double-valued properties read and write progress, both colours as
 * ARGB integers, and the current value. contentHash covers all painted fields so that the base
 * class refreshes its cached image.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;

import base.GroupChat;
import base.extension.quests.sprites.ProgressBarSpriteException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.font.TextAttribute;
import java.util.Map;

public class QuestProgressBar extends CachedImageSprite {

	/**
	 * Bar thickness in pixels, centred vertically in the sprite.
	 */
	private int barHeight = 13;
	private float progress = 0;
	private String label = null;
	private ImageSprite starIcon;
	/**
	 * Track length in pixels; the text starts 20 pixels past it, so the sprite must be wider than
	 * this to show the text.
	 */
	private int barWidth = 310;
	private Color fillColor = new Color(0xFF8D07);
	/**
	 * Starts as the same colour as the fill, so no gradient is painted until a different colour is
	 * set.
	 */
	private Color gradientColor = fillColor;
	private boolean underlined;
	/**
	 * When no label is set, a non-null currentValue makes the bar show "current/max" text.
	 */
	private Integer currentValue;
	private Integer maxValue;

	/**
	 * Colours travel through these properties as their packed ARGB value in a Double and come back
	 * through Color(int, true), which keeps the alpha.
	 */
	public static final Property PROGRESS_PROPERTY;
	public static final Property FILL_COLOR_PROPERTY;
	public static final Property GRADIENT_COLOR_PROPERTY;
	public static final Property CURRENT_VALUE_PROPERTY;
	static {
		// a failure leaves the remaining properties null
		Property progressProperty = null;
		Property fillColorProperty = null;
		Property gradientColorProperty = null;
		Property currentValueProperty = null;
		try {
			progressProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readProgress((QuestProgressBar)sprite));
					} catch (ProgressBarSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeProgress((QuestProgressBar)sprite, value.floatValue());
					} catch (ProgressBarSpriteException e) {
						// do nothing
					}
				}
			};
			fillColorProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readFillColor((QuestProgressBar)sprite).getRGB());
					} catch (ProgressBarSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						// intValue narrows the Double to the packed int, and the true flag reads
						// its top byte as alpha.
						writeFillColor((QuestProgressBar)sprite, new Color(value.intValue(), true));
					} catch (ProgressBarSpriteException e) {
						// do nothing
					}
				}
			};
			gradientColorProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readGradientColor((QuestProgressBar)sprite).getRGB());
					} catch (ProgressBarSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeGradientColor((QuestProgressBar)sprite, new Color(value.intValue(), true));
					} catch (ProgressBarSpriteException e) {
						// do nothing
					}
				}
			};
			currentValueProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readCurrentValue((QuestProgressBar)sprite).intValue());
					} catch (ProgressBarSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeCurrentValue((QuestProgressBar)sprite, value.intValue());
					} catch (ProgressBarSpriteException e) {
						// do nothing
					}
				}
			};
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
		PROGRESS_PROPERTY = progressProperty;
		FILL_COLOR_PROPERTY = fillColorProperty;
		GRADIENT_COLOR_PROPERTY = gradientColorProperty;
		CURRENT_VALUE_PROPERTY = currentValueProperty;
	}


	public QuestProgressBar(String id) {
		super(0, id);
		setConsumesMouse(false);
	}

	@Override
	public void paintContent(PaintContext context) {
		Graphics2D g = context.getGraphics();
		GraphicsUtil.setAntialiasing(g, true);

		g.setColor(new Color(0xD1D1D1));
		// A 30-pixel sprite with the default 13-pixel bar gives y = 15 - 6 = 9.
		int y = getHeight()/2-barHeight/2;
		g.fillRect(0, y, barWidth, barHeight);
		g.setColor(fillColor);
		// Truncated to whole pixels: 310 * 0.5 gives 155, and progress above 1 through
		// writeProgress would run past the track.
		int w = (int)(barWidth*progress);
		// The gradient holds the fill colour up to 30% of the filled width and reaches the
		// gradient colour at 90%; ending at w+1 keeps the two gradient points apart when w is 0,
		// which LinearGradientPaint requires.
		if (!fillColor.equals(gradientColor))
			g.setPaint(new LinearGradientPaint(0, y, w+1, y, new float[]{ 0.3f, 0.9f }, new Color[]{fillColor, gradientColor}));
		g.fillRect(0, y, w, barHeight);
		

		// A non-empty label wins, then current/max, otherwise no text and no star are drawn.
		String text = label!=null && label.length()>0 ? label: currentValue!=null?(currentValue+"/"+maxValue):null;
		if (text!=null) {
			Font valueTextFont = FontFactory.getFont(true, false, 15);
			// Underlining needs both the flag and the mouse inside by ownership; the base class
			// key includes hover state, so the cached image is redrawn when the mouse enters or
			// leaves.
			if (underlined && isOwnedMouseInside(context)) {
				Map fontAttributes = valueTextFont.getAttributes();
				fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL); 
				g.setFont(valueTextFont.deriveFont(fontAttributes));
			} else {
				g.setFont(valueTextFont);
			}

			g.setColor(Color.BLACK);
			// Measurement uses the plain font; the underline attribute is only added to the font
			// used for drawing.
			FontMetrics fontMetrics = TextMetrics.getMetrics(valueTextFont);
			int sw = fontMetrics.stringWidth(text);

			// Vertically centres the line box and then moves down by the ascent to reach the
			// baseline.
			g.drawString(text, barWidth+20, (getHeight()-fontMetrics.getHeight())/2+fontMetrics.getAscent());
			if (starIcon!=null) {
				context.save();
				// The star sits 2 pixels after the text, plus 2 more: with text 40 wide it starts
				// at x 374, vertically centred and one pixel lower.
				context.translate(barWidth+20+2+sw+2, (getHeight()-starIcon.getHeight())/2+1);
				starIcon.paint(context);
				context.reset();
			}
		}
	}


	/**
	 * The star is created once, on the first non-null stage, with smooth scaling; the current
	 * stage, including null, is then passed on to it.
	 */
	@Override
	public void setStage(Stage stage) {
		try {
			super.setStage(stage);
			if (stage!=null) {
				if (starIcon==null) {
					starIcon = new ImageSprite(getZIndex(), ((GroupChat)stage.getServer()).getImage("pics/quests/star_small.png", true, new Component[]{stage}));
					starIcon.setSmoothScaling(true);
				}
			}
			if (starIcon!=null) {
				starIcon.setStage(stage);
			}
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public int getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(int barHeight) {
		try {
			this.barHeight = barHeight;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		try {
			// Caps only the top: 1.2 becomes 1.0, and negative values are kept.
			this.progress = Math.min(progress, 1.0f);
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		try {
			this.label = label;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int barWidth) {
		try {
			this.barWidth = barWidth;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public void setFillColor(Color fillColor) {
		try {
			this.fillColor = fillColor;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public void setGradientColor(Color gradientColor) {
		try {
			this.gradientColor = gradientColor;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public void setUnderlined(boolean underlined) {
		try {
			this.underlined = underlined;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	/**
	 * Includes bar size, underline flag and both values as well as the colours, so any change to
	 * what paintContent draws changes the cache key.
	 */
	@Override
	public int contentHash() {
		int hash = 1;
		hash = 31 * hash + (label == null ? 0 : label.hashCode());
		hash = 31 * hash + (starIcon == null ? 0 : starIcon.getImageHash());
		hash = 31 * hash + Float.floatToIntBits(progress);
		hash = 31 * hash + (fillColor == null ? 0 : fillColor.hashCode());
		hash = 31 * hash + (gradientColor == null ? 0 : gradientColor.hashCode());
		hash = 31 * hash + barHeight;
		hash = 31 * hash + barWidth;
		hash = 31 * hash + (underlined ? 1231 : 1237);
		hash = 31 * hash + (currentValue == null ? 0 : currentValue.hashCode());
		hash = 31 * hash + (maxValue == null ? 0 : maxValue.hashCode());
		return hash;
	}

	/**
	 * Bars are equal when label, progress bits and bar height match; colours, width, values and
	 * underline flag are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			QuestProgressBar other = (QuestProgressBar) obj;
			if (label == null) {
				if (other.label != null) {
					return false;
				}
			} else if (!label.equals(other.label)) {
				return false;
			}
			if (Float.floatToIntBits(progress) != Float.floatToIntBits(other.progress)) {
				return false;
			}
			if (barHeight != other.barHeight) {
				return false;
			}
			return true;
		} catch (ProgressBarSpriteException e) {
			return false;
		}
	}

	public void setCurrentValue(Integer currentValue) {
		try {
			this.currentValue = currentValue;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public void setMaxValue(Integer maxValue) {
		try {
			this.maxValue = maxValue;
		} catch (ProgressBarSpriteException e) {
			// do nothing
		}
	}

	public static float readProgress(QuestProgressBar object) {
		return object.progress;
	}

	/**
	 * Used by PROGRESS_PROPERTY; stores the value without the cap setProgress applies.
	 */
	public static float writeProgress(QuestProgressBar object, float progress) {
		try {
			object.progress = progress;
			return progress;
		} catch (ProgressBarSpriteException e) {
			return 0.0f;
		}
	}

	public static Color readFillColor(QuestProgressBar object) {
		return object.fillColor;
	}

	public static Color writeFillColor(QuestProgressBar object, Color fillColor) {
		try {
			object.fillColor = fillColor;
			return fillColor;
		} catch (ProgressBarSpriteException e) {
			return null;
		}
	}

	public static Color readGradientColor(QuestProgressBar object) {
		return object.gradientColor;
	}

	public static Color writeGradientColor(QuestProgressBar object, Color gradientColor) {
		try {
			object.gradientColor = gradientColor;
			return gradientColor;
		} catch (ProgressBarSpriteException e) {
			return null;
		}
	}

	public static Integer readCurrentValue(QuestProgressBar object) {
		return object.currentValue;
	}

	public static Integer writeCurrentValue(QuestProgressBar object, Integer currentValue) {
		try {
			object.currentValue = currentValue;
			return currentValue;
		} catch (ProgressBarSpriteException e) {
			return null;
		}
	}
}
