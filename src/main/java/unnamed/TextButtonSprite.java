/*
 * Draws a text label on a filled, rounded rectangle as a button sprite. The preferred size comes
 * from the label's width and the font height plus padding, and it is recomputed whenever a padding
 * changes. paintContent reads the mouse state from the paint context and shifts the button when it
 * is pressed. The background colour is used only while the sprite is clickable. contentHash and
 * equals compare the colours, font size, label and paddings that shape the drawing.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;

import base.extension.quests.sprites.ButtonSpriteException;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class TextButtonSprite extends CachedImageSprite {
    private final String label;
    private final int fontSize;
    private final Color textColor;
    private final Color backgroundColor;
    /**
     * Fill colour used instead of the background while the sprite is not clickable.
     */
    private Color disabledColor = new Color(190, 190, 190);
    private final Font font;
    /**
     * Metrics for the fixed font, computed once and used for both sizing and painting.
     */
    private final FontMetrics fontMetrics;
    /**
     * Each padding applies on both sides, so it counts twice in the size.
     */
    private int horizontalPadding = 8;
    private int verticalPadding = 10;

    public TextButtonSprite(
            int id, String name, Color backgroundColor, Color textColor, String label, int fontSize) {

        super(id, name);
        this.setConsumesMouse( false);
        this.fontSize = fontSize;
        this.label = label;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.font = FontFactory.getFont( false, false, this.fontSize);
        this.fontMetrics = TextMetrics.getMetrics(this.font);
        // Must run after the label, font and fontMetrics are set, because updateSize reads them.
        this.updateSize();
    }

    /**
     * Width is the label width plus both horizontal paddings, and height is the font height plus
     * both vertical paddings. For example, a 40-pixel label at height 16 with the default paddings
     * gives 56 by 36.
     */
    private final void updateSize() {
        try {
            this.setPreferredSize(
                    this.fontMetrics.stringWidth(this.label) + 2 * this.horizontalPadding,
                    this.fontMetrics.getHeight() + 2 * this.verticalPadding);
        } catch (ButtonSpriteException e) {
            ;
        }

    }

    @Override
    public void setClickFunction(Object clickFunction) {
        super.setClickFunction(clickFunction);
        // A non-null click function shows the hand cursor, and clearing it sets the cursor back to
        // null.
        this.setMouseCursor(clickFunction != null ? Sprite.HAND_CURSOR : null);
    }

    @Override
    public void paintContent(PaintContext context) {
        boolean mousePosValid = context.isMousePosValid();
        // Pressed requires a valid mouse position, the pointer inside the sprite and the mouse
        // button down.
        boolean hovered = mousePosValid && this.containsScreenPoint(context.getMouseXPos(), context.getMouseYPos());
        boolean pressed = mousePosValid && hovered && context.isMouseDown();
        Graphics2D graphics = context.getGraphics();
        GraphicsUtil.setAntialiasing(graphics, true);
        graphics.setFont(this.font);
        int textWidth = this.fontMetrics.stringWidth(this.label);
        // A pressed clickable button is drawn shifted by 2 pixels.
        int textX = this.horizontalPadding + (this.isClickable() && pressed ? 2 : 0);
        // The baseline sits one font height below the top padding, less the descent. For example,
        // padding 10, height 16 and descent 4 put it at 22, or at 24 when pressed.
        int textY =
                this.verticalPadding
                        + (this.isClickable() && pressed ? 2 : 0)
                        + this.fontMetrics.getHeight()
                        - this.fontMetrics.getDescent();
        // An unclickable sprite is filled with the disabled colour whatever the press state.
        graphics.setColor(this.isClickable() ? this.backgroundColor : this.disabledColor);
        int offset = this.isClickable() && pressed ? 2 : 0;
        // The rectangle matches the preferred size, is shifted by the same offset as the text, and
        // has 5 by 5 corner arcs.
        graphics.fillRoundRect(
                offset,
                offset,
                textWidth + 2 * this.horizontalPadding,
                (this.verticalPadding << 1) + this.fontMetrics.getHeight(),
                5,
                5);

        graphics.setColor(this.textColor);
        graphics.drawString(this.label, textX, textY);
    }

    /**
     * Does not resize, because the colour has no effect on the size.
     */
    public void setDisabledColor(Color disabledColor) {
        try {
            this.disabledColor = disabledColor;
        } catch (ButtonSpriteException e) {
            ;
        }

    }

    public int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    /**
     * Resizes at once, so the preferred size follows the new padding.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        try {
            this.horizontalPadding = horizontalPadding;
            this.updateSize();
        } catch (ButtonSpriteException e) {
            ;
        }

    }

    public int getVerticalPadding() {
        return this.verticalPadding;
    }

    /**
     * Resizes at once, so the preferred size follows the new padding.
     */
    public void setVerticalPadding(int verticalPadding) {
        try {
            this.verticalPadding = verticalPadding;
            this.updateSize();
        } catch (ButtonSpriteException e) {
            ;
        }

    }

    /**
     * Folds each drawing input into a 31-based hash: the background, disabled and text colours,
     * the font size, the label, both paddings, and clickability. Clickability adds 1231 or 1237,
     * the values Boolean.hashCode uses, and a null colour or label counts as 0.
     */
    @Override
    public int contentHash() {
        int hash = 1;
        hash = 31 * hash + (this.backgroundColor == null ? 0 : this.backgroundColor.hashCode());
        hash = 31 * hash + (this.disabledColor == null ? 0 : this.disabledColor.hashCode());
        hash = 31 * hash + this.fontSize;
        hash = 31 * hash + (this.label == null ? 0 : this.label.hashCode());
        hash = 31 * hash + this.horizontalPadding;
        hash = 31 * hash + this.verticalPadding;
        hash = 31 * hash + (this.textColor == null ? 0 : this.textColor.hashCode());
        hash = 31 * hash + (this.isClickable() ? 1231 : 1237);
        return hash;
    }

    /**
     * Equal only to an object of exactly this class with the same colours, font size, label and
     * paddings, where a null matches only a null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            TextButtonSprite sprite = (TextButtonSprite) other;
            if (this.backgroundColor == null) {
                if (sprite.backgroundColor != null) {
                    return false;
                }
            } else if (!this.backgroundColor.equals(sprite.backgroundColor)) {
                return false;
            }

            if (this.disabledColor == null) {
                if (sprite.disabledColor != null) {
                    return false;
                }
            } else if (!this.disabledColor.equals(sprite.disabledColor)) {
                return false;
            }

            if (this.fontSize != sprite.fontSize) {
                return false;
            } else {
                if (this.label == null) {
                    if (sprite.label != null) {
                        return false;
                    }
                } else if (!this.label.equals(sprite.label)) {
                    return false;
                }

                if (this.horizontalPadding != sprite.horizontalPadding) {
                    return false;
                } else if (this.verticalPadding != sprite.verticalPadding) {
                    return false;
                } else if (this.textColor == null) {
                    if (sprite.textColor != null) {
                        return false;
                    }
                } else if (!this.textColor.equals(sprite.textColor)) {
                    return false;
                }

                return true;
            }
        }
    }
}
