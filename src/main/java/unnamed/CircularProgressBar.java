/*
 * Paints a circular progress ring as a cached sprite: a white disc, a grey track ring, a coloured
 * arc that grows clockwise from twelve o'clock with progress, and a centre that shows a percent
 * icon, a check icon, a dot or text. setStage lazily loads the three icons from the stage's server
 * and passes the stage on to them. Three static Double-valued properties read and write progress
 * and the two opacities through the static accessors. contentHash folds in every field the paint
 * uses, so any change makes the base class redraw the image.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;

import base.GroupChat;
import base.extension.quests.sprites.CircularProgressSpriteException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class CircularProgressBar extends CachedImageSprite {

	/**
	 * Fraction of the ring to fill; setProgress caps it at 1.0, while writeProgress and the
	 * property store any value as given.
	 */
	private float progress = 0;
	private String text = null;
	private boolean completed = false;
	private Color color = new Color(0xFF8D07);
	private boolean smallCheck = false;
	private ImageSprite percentIcon;
	private ImageSprite checkIcon;
	private ImageSprite smallCheckIcon;
	private float iconOpacity = 1.0f;
	private float textOpacity = 1.0f;

	/**
	 * Each property boxes the float field as a Double on read and narrows the Double back to float
	 * on write.
	 */
	public static final Property PROGRESS_PROPERTY;
	public static final Property TEXT_OPACITY_PROPERTY;
	public static final Property ICON_OPACITY_PROPERTY;
	static {
		// a failure leaves the remaining properties null
		Property progressProperty = null;
		Property textOpacityProperty = null;
		Property iconOpacityProperty = null;
		try {
			progressProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readProgress((CircularProgressBar)sprite));
					} catch (CircularProgressSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeProgress((CircularProgressBar)sprite, value.floatValue());
					} catch (CircularProgressSpriteException e) {
						// do nothing
					}
				}
			};
			textOpacityProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readTextOpacity((CircularProgressBar)sprite));
					} catch (CircularProgressSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeTextOpacity((CircularProgressBar)sprite, value.floatValue());
					} catch (CircularProgressSpriteException e) {
						// do nothing
					}
				}
			};
			iconOpacityProperty = new PropertyAccessor() {
				@Override
				public Double getValue(PaintContext context, Sprite sprite) {
					try {
						return new Double(readIconOpacity((CircularProgressBar)sprite));
					} catch (CircularProgressSpriteException e) {
						return null;
					}
				}
				@Override
				public void setValue(Double value, PaintContext context, Sprite sprite) {
					try {
						writeIconOpacity((CircularProgressBar)sprite, value.floatValue());
					} catch (CircularProgressSpriteException e) {
						// do nothing
					}
				}
			};
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
		PROGRESS_PROPERTY = progressProperty;
		TEXT_OPACITY_PROPERTY = textOpacityProperty;
		ICON_OPACITY_PROPERTY = iconOpacityProperty;
	}


	public CircularProgressBar(String id) {
		super(0, id);
		setConsumesMouse(false);
	}

	@Override
	public void paintContent(PaintContext context) {
		Graphics2D g = context.getGraphics();
		GraphicsUtil.setAntialiasing(g, true);

		// About 3/22 of the height: a 44-pixel bar gets a 6-pixel ring, and the stroke never goes
		// below 1 pixel.
		float lineWidth = getHeight()*0.136363f;
		BasicStroke progressStroke = new BasicStroke(Math.max(lineWidth, 1f));

		g.setColor(Color.WHITE);
		// width-10+12 is width+2, so the disc starts at -1 and reaches one pixel past each edge,
		// into the cache margin; a 44-pixel sprite gets a 46-pixel disc.
		g.fillArc(-1, -1, getWidth()-10+12, getHeight()-10+12, 0, 360);
		g.drawArc(-1, -1, getWidth()-10+12, getHeight()-10+12, 0, 360);
		// The ring's centre line is inset 5 pixels, and the stroked outline is filled rather than
		// drawn so that the width set above applies.
		Arc2D arc = new Arc2D.Double(5.0d, 5.0d, getWidth()-10, getHeight()-10, 0, 360, Arc2D.OPEN);
		g.setColor(new Color(0xD9D9D9));
		g.fill(progressStroke.createStrokedShape(arc));

		g.setColor(color);
		// Java2D angles run counter-clockwise from three o'clock, so a start of 90 is the top and
		// a negative extent runs clockwise; progress 0.25 gives -90 degrees, from twelve to three
		// o'clock.
		arc = new Arc2D.Double(5.0d, 5.0d, getWidth()-10, getHeight()-10, 90, -(360f*progress), Arc2D.OPEN);
		g.fill(progressStroke.createStrokedShape(arc));

		ImageSprite centerIcon = null;
		// The small check wins only when smallCheck is set and its icon exists; otherwise a
		// completed bar falls back to the large check.
		if (completed && smallCheck && smallCheckIcon!=null) {
			centerIcon = smallCheckIcon;
		} else if (completed && checkIcon!=null) {
			centerIcon = checkIcon;
		}
		// The text "%" takes precedence over the check icons even when completed; percentIcon is
		// created in setStage, so this branch relies on the sprite having been given a stage.
		if ("%".equals(text)) {
			float showWidth = getWidth()*0.3f;
			float showHeight = getHeight()*0.3f;
			percentIcon.setWidth((int)showWidth);
			percentIcon.setHeight((int)showHeight);
			context.save();
			// Centres the icon plus a nudge of about 0.9 pixels: at width 40 the icon is 12 wide
			// and starts at x 14.9.
			context.translate((getWidth()-showWidth)/2+0.90000004f, (getHeight()-showHeight)/2+0.90000004f);
			context.setOpacity(iconOpacity);
			percentIcon.paint(context);
			context.reset();
		} else if (centerIcon!=null) {
			// The large check sits at the top and the small one 3% of the height lower; both are
			// scaled to 83% of the sprite and moved right by 23% of its width, 9.2 pixels at width
			// 40.
			float yOffset = centerIcon == checkIcon ? 0 : 0.03f;
			centerIcon.setWidth((int)(getWidth()*0.83f));
			centerIcon.setHeight((int)(getHeight()*0.83f));
			context.save();
			context.translate(getWidth()*0.23f, getHeight()*yOffset);
			context.setOpacity(iconOpacity);
			context.applyOpacity();
			centerIcon.paint(context);
			context.reset();
		} else if (completed) {
			// Completed with no icon to hand: a 9-pixel dot centred on the sprite, still in the
			// ring colour set above.
			g.fillArc(getWidth()/2-4, getHeight()/2-4, 9, 9, 0, 360);
		} else {
			context.save();
			context.setOpacity(textOpacity);
			context.applyOpacity();
			// Without explicit text the rounded percentage is shown: progress 0.456 becomes "46%".
			String text = this.text!=null?this.text:(Math.round(progress*100f)+"%");
			// Font size is 3/11 of the height, 2 less for texts longer than two characters, and
			// never under 7: height 44 gives 12 for "5" and 10 for "46%".
			g.setFont(FontFactory.getFont(true, false, Math.max(Math.round(getHeight()*0.272727f-(text.length()>2?2:0)), 7) ));
			FontMetrics f = g.getFontMetrics();
			int tw = f.stringWidth(text);
			// The text is centred, with two-character texts shifted 2 pixels right; the baseline
			// sits half the ascent-plus-leading below the middle, less one pixel.
			g.drawString(text, (getWidth()-tw)/2+(text.length()<=2 && text.length()!=1?2:0), getHeight()/2+(f.getHeight()-f.getDescent())/2-1);
			context.reset();
		}
	}

	/**
	 * Icons are created once per instance, on the first non-null stage; every existing icon then
	 * receives the same stage, including null, so icons follow the bar on and off a stage.
	 */
	@Override
	public void setStage(Stage stage) {
		try {
			super.setStage(stage);
			if (stage!=null) {
				if (percentIcon==null) {
					percentIcon = new ImageSprite(getZIndex(), ((GroupChat)stage.getServer()).getImage("pics/quests/percent_small.png", true, new Component[]{stage}));
					percentIcon.setSmoothScaling(true);
					percentIcon.setScaleToFit(true);
				}
				if (checkIcon==null) {
					checkIcon = new ImageSprite(getZIndex(), ((GroupChat)stage.getServer()).getImage("pics/quests/check.png", true, new Component[]{stage}));
					checkIcon.setSmoothScaling(true);
					checkIcon.setScaleToFit(true);
				}
				if (smallCheckIcon==null) {
					smallCheckIcon = new ImageSprite(getZIndex(), ((GroupChat)stage.getServer()).getImage("pics/quests/check_small.png", true, new Component[]{stage}));
					smallCheckIcon.setSmoothScaling(true);
					smallCheckIcon.setScaleToFit(true);
				}
			}
			if (percentIcon!=null) {
				percentIcon.setStage(stage);
			}
			if (checkIcon!=null) {
				checkIcon.setStage(stage);
			}
			if (smallCheckIcon!=null) {
				smallCheckIcon.setStage(stage);
			}
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		try {
			// Only the upper bound is applied: 1.4 becomes 1.0, and negative values are kept.
			this.progress = Math.min(progress, 1.0f);
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		try {
			this.text = text;
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	public void setCompleted(boolean completed) {
		try {
			this.completed = completed;
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	public void setColor(Color color) {
		try {
			this.color = color;
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	public void setSmallCheck(boolean smallCheck) {
		try {
			this.smallCheck = smallCheck;
		} catch (CircularProgressSpriteException e) {
			// do nothing
		}
	}

	/**
	 * Every field used by paintContent is folded in, icon image hashes included, so a changed
	 * value or icon image changes the cache key and forces a redraw.
	 */
	@Override
	public int contentHash() {
		try {
			int hash = 1;
			hash = 31 * hash + (text == null ? 0 : text.hashCode());
			hash = 31 * hash + (completed ? 1231 : 1237);
			hash = 31 * hash + (smallCheck ? 1231 : 1237);
			hash = 31 * hash + (percentIcon == null ? 0 : percentIcon.getImageHash());
			hash = 31 * hash + (checkIcon == null ? 0 : checkIcon.getImageHash());
			hash = 31 * hash + (smallCheckIcon == null ? 0 : smallCheckIcon.getImageHash());
			hash = 31 * hash + (color == null ? 0 : color.hashCode());
			hash = 31 * hash + Float.floatToIntBits(progress);
			hash = 31 * hash + Float.floatToIntBits(iconOpacity);
			hash = 31 * hash + Float.floatToIntBits(textOpacity);
			return hash;
		} catch (CircularProgressSpriteException e) {
			return 0;
		}
	}

	/**
	 * Bars are equal when text, completed flag, colour and progress bits match; smallCheck,
	 * opacities and icons are not compared, and comparing float bits makes NaN equal to NaN but
	 * 0.0 differ from -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CircularProgressBar other = (CircularProgressBar) obj;
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		if (completed != other.completed) {
			return false;
		}
		if (color == null) {
			if (other.color != null) {
				return false;
			}
		} else if (!color.equals(other.color)) {
			return false;
		}
		if (Float.floatToIntBits(progress) != Float.floatToIntBits(other.progress)) {
			return false;
		}
		return true;
	}

	public static float readProgress(CircularProgressBar object) {
		return object.progress;
	}

	/**
	 * Used by PROGRESS_PROPERTY; stores the value unclamped and returns it.
	 */
	public static float writeProgress(CircularProgressBar object, float progress) {
		try {
			object.progress = progress;
			return progress;
		} catch (CircularProgressSpriteException e) {
			return 0.0f;
		}
	}

	public static float readTextOpacity(CircularProgressBar object) {
		return object.textOpacity;
	}

	public static float writeTextOpacity(CircularProgressBar object, float textOpacity) {
		try {
			object.textOpacity = textOpacity;
			return textOpacity;
		} catch (CircularProgressSpriteException e) {
			return 0.0f;
		}
	}

	public static float readIconOpacity(CircularProgressBar object) {
		return object.iconOpacity;
	}

	public static float writeIconOpacity(CircularProgressBar object, float iconOpacity) {
		try {
			object.iconOpacity = iconOpacity;
			return iconOpacity;
		} catch (CircularProgressSpriteException e) {
			return 0.0f;
		}
	}
}
