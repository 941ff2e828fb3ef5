/*
 * Paints a quest card sprite in one of three layouts chosen in paintContent: a locked level band
 * when labelVisible is set, a message when title and description are both null and newQuestsText
 * is not, and otherwise the quest layout. Each layout stacks the same helpers in a fixed order:
 * background and glow, left progress fill, border, star, icons, text, and badge, so later layers
 * cover earlier ones. Setters only store state. Fonts are rebuilt by initFonts, and wrapped
 * description lines are computed lazily on the next paint. contentHash folds the drawing state
 * into one number, and three static Property objects expose opacity, background color and icon
 * size as doubles through static read and write helpers.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;

import base.GroupChat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.Raster;
import java.awt.image.VolatileImage;
import java.util.HashMap;
import java.util.List;

/**
 * A quest card sprite.
 *
 * <p>
 * The card has three layouts:
 * <ul>
 *   <li>Locked level band with lock icon.</li>
 *   <li>Empty state showing a message.</li>
 *   <li>Quest card with progress fill, star badge, title, description and progress badge.</li>
 * </ul>
 * </p>
 */
public class QuestCard extends CachedImageSprite {

    /** Gradient colors used for the glow of a selected card. */
    public static final Color[] blueGradientColors;

    /** Gradient positions used for the glow of a selected card. */
    public static final float[] blueGradientFractions;

    /** Gradient colors used for the glow of an unselected card. */
    public static final Color[] borderGradientColors;

    /** Gradient positions used for the glow of an unselected card. */
    public static final float[] borderGradientFractions;

    /**
     * Progress badge drawn in the top right corner of the card.
     */
    private final CircularProgressBar ratingBadge = new CircularProgressBar("");

    /** Text shown when the card has neither title nor description. */
    private String newQuestsText = "Neue Quests ab morgen";

    /** Text shown for the level band label. */
    private String levelText = "ab Stufe X";

    /** Whether the card is rendered as a locked level band. */
    private boolean labelVisible = false;

    /** Flag stored with the card; only part of the content hash. */
    private boolean flagged = false;

    /** Whether the card background is drawn. */
    private boolean showBackground = true;

    /** Whether the card is selected/active. */
    private boolean selected = false;

    /** Progress value shown on the star and used to pick the fill gradient. */
    private Integer progress = 0;

    /** Title text displayed on active quest cards. */
    private String title = null;

    /** Description text displayed on active quest cards. */
    private String description = null;

    /** Cached wrapped description lines for active quest cards. */
    private List<String> wrappedLines;

    /** Pressed state; only part of the content hash. */
    private boolean pressed = false;

    /** Whether the quest is marked as completed. */
    private boolean completed = false;

    /**
     * When false, the left progress fill is skipped and the text area uses the full content
     * height. If showBadge is also false, the text is centered and only 30 pixels are reserved
     * instead of the icon column.
     */
    private boolean showStars = true;
    /**
     * Controls the star drawn in the left column; together with showStars it decides whether text
     * starts after the icon column or is centered.
     */
    private boolean showBadge = true;
    /**
     * Controls the circular rating badge in the top right corner; when true, computeTextWidth
     * reserves 54 pixels for it.
     */
    private boolean showButton = true;
    /**
     * Despite its name, initFonts applies this size to the description font.
     */
    private int titleFontSize = 11;
    /**
     * Sizes the title font in initFonts; the level band label uses its own fixed 13-point font.
     */
    private int labelFontSize = 13;
    /**
     * Side of the square left column; the star polygon is laid out for 59 pixels and scaled by
     * iconSize / 59.
     */
    private int iconSize = 59;
    /**
     * Always 0; it is subtracted from the card width in computeTextWidth.
     */
    private final int topOffset = 0;
    /**
     * Left offset of the icon column; drawProgressFill switches from a rounded to a plain square
     * fill when it exceeds 1.
     */
    private int gap = 1;
    /**
     * Pixels at the bottom of the sprite left out of the card, so contentHeight is getHeight()
     * minus this.
     */
    private int bottomMargin = 10;
    private final int badgeSize = 44;
    /**
     * Extra space between the icon column and the text start, as a fraction of iconSize; 0.15 of
     * 59 adds 8.85 pixels.
     */
    private double bonusRatio = 0.15;
    private Color textColor = new Color(136, 136, 136);
    private Color backgroundColor = Color.white;
    /**
     * Passed as the first font flag when the description font is built.
     */
    private boolean compact = false;
    /**
     * Ten-point star polygon built in the static block; its bounds drive both the star centering
     * and the placement of the progress number.
     */
    public static final Shape starShape;
    /**
     * These fonts and metrics are all set together in initFonts, so each metrics object matches
     * the font it measures.
     */
    private Font titleFont;
    private Font descriptionFont;
    private FontMetrics titleMetrics;
    private FontMetrics descriptionMetrics;
    private Font labelFont;
    private FontMetrics labelMetrics;
    private Font headlineFont;
    private FontMetrics headlineMetrics;
    /**
     * Applies only to the new icon overlay; at 0 or below that overlay is not painted.
     */
    private float opacity = 1f;

    /**
     * Icons are loaded in setStage and stay null until the card first gets a non-null stage, so
     * each use of them is null-checked.
     */
    private ImageSprite lockIcon;
    private ImageSprite newIcon;
    private ImageSprite starsIcon;
    private ImageSprite smallGiftIcon;
    private ImageSprite giftIcon;

    /**
     * Takes effect on the next paint. It moves where text starts, while computeTextWidth uses its
     * own fixed 0.24 ratio of iconSize.
     */
    public void setBonusRatio(double bonusRatio) {
        this.bonusRatio = bonusRatio;
    }

    /**
     * Creates a new quest card sprite.
     *
     * @param name the sprite name/identifier
     */
    public QuestCard(String name) {
        super(0, name);
        setConsumesMouse(true);
        // Fonts must exist before the first paint, since every layout measures text with the
        // metrics built here.
        initFonts();
        // The badge is square, badgeSize by badgeSize.
        ratingBadge.setSize(badgeSize, badgeSize);
    }

    /**
     * Initializes all fonts and their metrics used by the card.
     */
    private void initFonts() {
        titleFont = FontFactory.getFont(true, false, labelFontSize);
        descriptionFont = FontFactory.getFont(compact, false, titleFontSize);
        titleMetrics = TextMetrics.getMetrics(titleFont);
        descriptionMetrics = TextMetrics.getMetrics(descriptionFont);

        // Label and headline fonts have fixed sizes and do not follow the font size setters.
        labelFont = FontFactory.getFont(true, false, 13);
        labelMetrics = TextMetrics.getMetrics(labelFont);

        headlineFont = FontFactory.getFont(true, false, 20);
        headlineMetrics = TextMetrics.getMetrics(headlineFont);
    }

    /**
     * Picks the layout by fixed precedence: labelVisible wins over everything, then the message
     * layout, then the quest layout. The save here and the reset at the end bracket all drawing
     * done for this card.
     */
    @Override
    public void paintContent(PaintContext context) {

        context.save();

        Graphics2D graphics = context.getGraphics();

        GraphicsUtil.setAntialiasing(graphics, true);
        TextRenderingUtil.setTextAntialiasing(graphics, true);
        // Example: height 80 with bottomMargin 10 leaves a 70-pixel card. The unselected glow
        // spilling up to 3.25 pixels below the card lands in this margin.
        int contentHeight = getHeight() - bottomMargin;
        if (showBackground) {
            drawCardBackground(context, 0, contentHeight);
        }

        // In the level band, the fill takes the gray label gradient, the star uses fixed gray
        // tones, and drawSelectionBorder suppresses the hover highlight.
        if (labelVisible) {
            if (showStars) {
                drawProgressFill(context, graphics, contentHeight, gap);
            }
            if (showBackground) {
                drawSelectionBorder(context, 0, contentHeight);
            }
            if (showBadge) {
                drawStar(context, contentHeight, gap, new Color(250, 250, 250), new Color(227, 227, 227), new Color(141, 141, 141));
            }

            graphics.setColor(textColor);
            graphics.setFont(labelFont);

            int textWidth = labelMetrics.stringWidth(levelText);
            // Centers the label 24 pixels right of the card center to clear the left column; width
            // 300 and text width 80 give 174 - 40 = 134.
            int textX = (getWidth() + 48) / 2 - textWidth / 2;
            // Centers the text ascent on the middle; contentHeight 60, metrics height 16 and
            // descent 4 give 30 + 6 = 36.
            int textY = contentHeight / 2 + (labelMetrics.getHeight() - labelMetrics.getDescent()) / 2;

            graphics.drawString(levelText, textX, textY);

            if (lockIcon != null) {
                drawIcon(context, contentHeight, lockIcon);
            }

        } else if ((title == null && description == null && newQuestsText != null)) {
            if (showBackground) {
                drawSelectionBorder(context, 0, contentHeight);
            }
            graphics.setFont(headlineFont);

            int textWidth = headlineMetrics.stringWidth(newQuestsText);
            // Centered on the full card width, unlike the level band label.
            int textX = getWidth() / 2 - textWidth / 2;
            int textY = contentHeight / 2 + (headlineMetrics.getHeight() - headlineMetrics.getDescent()) / 2;

            graphics.drawString(newQuestsText, textX, textY);

        } else {

            if (showStars) {
                drawProgressFill(context, graphics, contentHeight, gap);
            }

            if (showBackground) {
                drawSelectionBorder(context, 0, contentHeight);
            }

            if (showBadge) {
                // Completed quests get a white to gray star; open quests get the colored star.
                if (completed) {
                    drawStar(context, contentHeight, gap, new Color(255, 255, 255), new Color(237, 237, 237), new Color(201, 201, 201));
                } else {
                    drawStar(context, contentHeight, gap, new Color(203, 223, 231), new Color(255, 255, 6), new Color(197, 140, 30));
                }
            }

            // Cards taller than 70 pixels get the large gift image and skip the overlays below.
            // Cards of 70 or less get the small gift plus the stars and new overlays.
            ImageSprite gift = getHeight() > 70 ? giftIcon : smallGiftIcon;
            if (gift != null) {
                // The gift marks only quests with zero progress and a title. progress is unboxed
                // here, so a null progress throws NullPointerException whenever a gift icon is
                // loaded.
                if (progress == 0 && title != null) {
                    drawIcon(context, contentHeight, gift);
                }
            }

            if (getHeight() <= 70) {
                drawOverlays(context, contentHeight);
            }

            // With a null description the title is not drawn either, because drawText paints both.
            if (description != null) {
                drawText(graphics, contentHeight);
            }

            // The badge is painted last, so it sits above the text.
            if (showButton) {
                drawBadge(context);
            }
        }
        context.reset();
    }

    private void drawIcon(PaintContext context, int contentHeight, ImageSprite icon) {
        context.save();
        // The icon is centred in the iconSize column after the gap, with 2 extra pixels on small
        // cards. For example, a 40-pixel icon gives 19/2 = 9, plus 1 plus 2, for x = 12.
        context.translate(Math.round((iconSize - icon.getWidth()) / 2 + gap + (getHeight() > 70 ? 0 : 2)), (int) Math.round((contentHeight - icon.getHeight()) / 2 + 2.0));
        icon.paint(context);
        context.reset();
    }

    /**
     * Draws the title and wrapped description text centered vertically.
     */
    private void drawText(Graphics2D graphics, int contentHeight) {

        // With the star column shown, text is centered in a band from the top of height iconSize -
        // 5 (54 for 59) rather than in the whole card.
        int textAreaHeight = showStars ? iconSize - 5 : contentHeight;
        int textWidth = computeTextWidth();

        // Wrapped lines are cached across paints; the cache is cleared only by setDescription.
        if (wrappedLines == null) {
            updateWrappedLines();
        }

        List<String> lines = wrappedLines;

        int textX;
        int titleHeight = title != null ? titleMetrics.getHeight() - titleMetrics.getDescent() + 2: 0;
        int descriptionLineHeight = descriptionMetrics.getHeight();
        // Example: a textAreaHeight of 54, a title height of 16 with descent 4 (titleHeight 14),
        // and two description lines of 14 give leftover 54 - 14 - 28 = 12. That makes startY 6 +
        // 16 = 22, the title baseline.
        int leftover = textAreaHeight - titleHeight - descriptionLineHeight * lines.size();

        int startY = leftover / 2;
        startY += title != null ? titleMetrics.getHeight() : 0;

        if (!showStars && !showBadge) {
            textX = (getWidth() - textWidth) / 2;
        } else {
            // Example: gap 1, iconSize 59 and bonusRatio 0.15 give 1 + 59 + 8.85, truncated to 68.
            textX = (int) (gap + iconSize + iconSize * bonusRatio);
        }

        graphics.setColor(Color.BLACK);
        if (title != null) {

            graphics.setFont(titleFont);
            graphics.drawString(title, textX, startY);
        }

        graphics.setColor(textColor);
        graphics.setFont(descriptionFont);


        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Line i sits i + 1 line heights below the title baseline, plus 2; with startY 22 and
            // line height 14, the lines land at 38 and 52.
            int y = startY + descriptionLineHeight + i * descriptionLineHeight + 2;
            line = TextWrapper.fitToWidth(line, descriptionMetrics, textWidth);
            int descriptionX = textX;
            // Without stars and without a title, each description line is centered on its own
            // measured width.
            if (!showStars && title == null) {
                descriptionX = (getWidth() - descriptionMetrics.stringWidth(line)) / 2;
            }
            graphics.drawString(line, descriptionX, y);
        }
    }

    private void drawBadge(PaintContext context) {
        context.save();
        // Places the 44-pixel badge 8 pixels from the top and right edges; a width of 300 gives x
        // = 248.
        context.translate(getWidth() - badgeSize - 8, 8);
        ratingBadge.paintContent(context);
        context.reset();
    }

    private void drawOverlays(PaintContext context, int heightForAlignment) {


        // The stars overlay is drawn at the card origin only at zero progress or above 75.
        if (starsIcon != null && (progress == 0 || progress > 75)) {
            context.save();
            starsIcon.paint(context);
            context.reset();
        }

        if (newIcon != null) {
            // Opacity is applied only to the new icon, which is inset 1 pixel from the corner.
            if (opacity > 0) {
                context.save();
                context.translate(1, 1);
                context.setOpacity(opacity);
                newIcon.paint(context);
                context.reset();
            }
        }
    }


    /**
     * Computes the available width for text rendering based on the current layout.
     *
     * @return available text width in pixels
     */
    private int computeTextWidth() {
        double textWidth = getWidth() - topOffset;
        // Example: width 300 with showStars on, gap 1 and iconSize 59 gives 300 - 74.16 = 225.84.
        // Subtracting 54 for the button and truncating leaves 171.
        textWidth -= (!showStars && !showBadge) ? 30 : gap + iconSize + iconSize * .24;
        textWidth -= showButton ? 54 : 0;
        return (int) textWidth;
    }

    /**
     * Draws the selection outline for active/hover states.
     *
     * @param context  the paint context
     * @param inset    border inset from the card edge
     * @param baseSize base card height used for sizing
     */
    private void drawSelectionBorder(PaintContext context, int inset, int baseSize) {
        context.save();

        Graphics2D graphics = context.getGraphics();

        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(
                0 + inset,
                0 + inset,
                getWidth() - (inset << 1),
                baseSize - (inset << 1),
                5, 5
        );

        boolean hover = isOwnedMouseInside(context);
        Color borderColor = new Color(156, 178, 170, 255);

        float stroke = 1.0f;
        // Selected wins over hover. Hover shows only on cards that are not level bands, as a
        // half-transparent blue at 1.5 pixels. Otherwise the border is a 1-pixel gray-green line.
        if (selected) {
            borderColor = new Color(46, 96, 213, 255);
        } else if (hover && !labelVisible) {
            borderColor = new Color(40, 90, 207, 127);
            stroke = 1.5f;
        }

        graphics.setColor(borderColor);
        graphics.setStroke(new BasicStroke(stroke));
        graphics.draw(rect);

        context.reset();
    }

    /**
     * Draws the card's base background and its glow.
     *
     * @param context  the paint context
     * @param inset    border inset from the card edge
     * @param baseSize base card height used for sizing
     */
    private void drawCardBackground(PaintContext context, int inset, int baseSize) {
        context.save();

        Graphics2D graphics = context.getGraphics();

        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(
                0 + inset,
                0 + inset,
                getWidth() - (inset << 1),
                baseSize - (inset << 1),
                5, 5
        );
        // Selected cards get a blue glow of radius 8 around the full card; all others get a
        // gray-green glow of 6.5 around a smaller mask.
        if (selected) {
            drawGradientGlow(graphics, rect, 8f, blueGradientFractions, blueGradientColors);
        }
        if (!selected) {
            // The mask is inset 2 pixels at the sides and 4 at the top, but ends at the same
            // bottom. Half the 6.5 stroke reaches 3.25 pixels, so after the fill covers it, the
            // glow stays hidden at the top (4 - 3.25) and shows 1.25 pixels at the sides and 3.25
            // below.
            RoundRectangle2D.Float mask = new RoundRectangle2D.Float(
                    0 + inset + 2,
                    0 + inset + 4,
                    getWidth() - (inset << 1) - 4,
                    baseSize - (inset << 1) - 4,
                    5, 5
            );
            drawGradientGlow(graphics, mask, 6.5f, borderGradientFractions, borderGradientColors);
        }
        // The fill is drawn after the glow, so it covers the inner half of every glow stroke.
        graphics.setColor(backgroundColor);
        graphics.fillRoundRect(0 + inset, 0 + inset, getWidth() - (inset << 1), baseSize - (inset << 1), 5, 5);
        context.reset();
    }

    /**
     * Draws a blurred glow around the provided shape.
     *
     * @param gfx           graphics context
     * @param rect          target shape
     * @param power         glow radius
     * @param fractions     gradient stop positions
     * @param finalColors   gradient stop colors
     */
    public static void drawGradientGlow(Graphics2D gfx, Shape rect, float power, float[] fractions, Color[] finalColors) {
        // Renders into an off-screen translucent image padded by power on every side, then copies
        // it back shifted by -power so image coordinates line up with rect.
        GraphicsConfiguration deviceConfig = gfx.getDeviceConfiguration();

        VolatileImage image = deviceConfig.createCompatibleVolatileImage(
                (int) (rect.getBounds().width + power * 2),
                (int) (rect.getBounds().height + power * 2),
                Transparency.TRANSLUCENT);
        Graphics2D bufferGraphics = (Graphics2D) image.getGraphics();
        bufferGraphics.setComposite(SharedComposite.instance);

        // Clears the whole buffer to fully transparent before any strokes are drawn.
        bufferGraphics.setColor(new Color(0, 0, 0, 0));
        bufferGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());

        float offset = power;
        bufferGraphics.translate(offset, offset);

        LinearGradientPaint gradient = new LinearGradientPaint(0, 0, 0, power, fractions, finalColors);
        // Samples the gradient once into a 1-pixel-wide column of ceil(power) rows, where row r
        // holds the color at r / power along the gradient.
        Raster gradientRaster = gradient.createContext(null, new Rectangle((int) offset, (int) offset),
                new Rectangle((int) offset, (int) offset), new AffineTransform(),
                new RenderingHints(new HashMap())).getRaster(0, 0, 1, (int) Math.ceil(power));

        // Strokes the shape from widest to narrowest, each with the color at row ceil(power - 1).
        // For power 8, the 8-pixel stroke uses row 7 and the 1-pixel stroke row 0, giving eight
        // strokes. For 6.5, rows 6 down to 0 give seven strokes, the last 0.5 wide.
        while (power > 0) {
            int pixels[] = gradientRaster.getPixel(0, (int) Math.ceil(power - 1), (int[]) null);
            // A raster without an alpha band yields alpha 0.
            bufferGraphics.setColor(new Color(pixels[0], pixels[1], pixels[2], pixels.length > 3 ? pixels[3] : 0));
            bufferGraphics.setStroke(new BasicStroke(power));
            bufferGraphics.draw(rect);
            power -= 1;
        }
        bufferGraphics.dispose();
        gfx.drawImage(image, (int) -offset, (int) -offset, null);
        // A new volatile image is created on every call, so it is flushed right after being
        // copied.
        image.flush();
    }

    /**
     * Draws the card's star badge and, for a positive progress, the progress number on it.
     *
     * @param context        the paint context
     * @param contentHeight  drawable area height
     * @param offsetX        horizontal offset for the badge
     */
    private void drawStar(PaintContext context, int contentHeight, int offsetX, Color topColor, Color middleColor, Color bottomColor) {
        Graphics2D gfx = context.getGraphics();

        // The star polygon is laid out for a 59-pixel column; iconSize 59 gives a scale of 1.
        float scaleFactor = iconSize / 59f;

        Rectangle starBounds = starShape.getBounds();
        // Centers the star bounds in 59 pixels before scaling; bounds x 4, width 40, y 2 and
        // height 38 give offsets 7 and 9.
        int starOffsetX = (59 - starBounds.width - starBounds.x) / 2;
        int starOffsetY = (59 - starBounds.height - starBounds.y) / 2;

        context.save();
        context.translate(starOffsetX, starOffsetY);
        context.scale(scaleFactor, scaleFactor);

        // starSave marks the translated and scaled state, and each layer returns to it with
        // reset(starSave).
        int starSave = context.save();
        gfx.setColor(new Color(220, 220, 220));
        gfx.setStroke(new BasicStroke(2f));
        gfx.draw(starShape);

        // The layers are a 2-pixel light gray outline, a translucent dark shadow shifted right 0.5
        // and down 4 - scaleFactor (3 at scale 1), a white copy one pixel down, then the gradient
        // fill at the original position.
        gfx.setColor(new Color(0, 0, 0, 60));
        gfx.setStroke(new BasicStroke(1f));

        context.translate(0.5, 4f - scaleFactor);
        gfx.fill(starShape);

        gfx.setColor(Color.white);
        context.reset(starSave);
        context.translate(0, 1);
        gfx.fill(starShape);

        context.reset(starSave);

        // The gradient runs from y 0 to 40 in star space, covering the star bounds, with stops at
        // 0, 0.55 and 0.95.
        LinearGradientPaint gradientPaint = new LinearGradientPaint(new Point(starOffsetX, 0),
                new Point(starOffsetX, 40),
                new float[]{0, 0.55f, 0.95f},
                new Color[]{topColor, middleColor, bottomColor});
        gfx.setPaint(gradientPaint);
        gfx.fill(starShape);

        // A null or zero progress draws no number.
        if (progress != null && progress > 0) {

            Font font = FontFactory.getFont(true, false, 15);
            FontMetrics metrics = TextMetrics.getMetrics(font);

            gfx.setFont(font);
            String progressStr = progress + "";
            double progressStrLength = metrics.stringWidth(progressStr);
            // Centers the number in the star bounds, plus 2 pixels. A 16-pixel string gives (44 -
            // 16) / 2 + 2 = 16. With metrics height 18 and descent 4, the baseline is (40 + 14) /
            // 2 + 2 = 29.
            int progressStrX = (int) (starBounds.width + starBounds.x - progressStrLength) / 2 + 2;
            int progressStrY = (starBounds.height + starBounds.y + metrics.getHeight() - metrics.getDescent()) / 2 + 2;

            GlyphVector gv = font.createGlyphVector(metrics.getFontRenderContext(), progressStr);

            gfx.setColor(completed ? new Color(255, 255, 255, 100) : Color.WHITE);
            // A 3-pixel stroke of the glyph outline, half a pixel up and left, forms a halo behind
            // the digits; completed quests get a faded halo and gray text.
            context.translate(progressStrX - .5, progressStrY - .5);

            gfx.setStroke(new BasicStroke(3f));

            gfx.draw(gv.getOutline());

            context.reset(starSave);
            context.translate(progressStrX, progressStrY);
            gfx.setColor(completed ? new Color(105, 105, 105, 130) : Color.BLACK);
            gfx.drawString(progressStr, 0, 0);
            context.reset(starSave);

        }
        // These two resets balance the two saves made after the star offsets are computed.
        context.reset();
        context.reset();
    }


    /**
     * Draws the progress fill on the left side of the card.
     *
     * @param context        the paint context
     * @param gfx            graphics context
     * @param contentHeight  drawable area height
     * @param offsetX        horizontal offset for the fill
     */
    private void drawProgressFill(PaintContext context, Graphics2D gfx, int contentHeight, int offsetX) {
        MultipleGradientPaint gradient = createGradientPaint(computeGradientCenter(contentHeight, offsetX));
        gfx.setPaint(gradient);

        // With a gap of 1 or less, the fill touches the card's left edge, so it is rounded like
        // the card and a 5-pixel patch squares off the right corners. With iconSize 59 and gap 1,
        // the rounded part spans 0 to 60 and the patch 54 to 60.
        if (offsetX <= 1) {

            // Vertically centered; contentHeight 70 and iconSize 59 give a top of 35 - 29 = 6.
            gfx.fillRoundRect(0, contentHeight / 2 - iconSize / 2, iconSize + offsetX, iconSize, 5, 5);
            gfx.fillRect(0 + iconSize - 5, contentHeight / 2 - iconSize / 2, 5 + offsetX, iconSize);
        } else {
            gfx.fillRect(offsetX, contentHeight / 2 - iconSize / 2, iconSize, iconSize);
        }

    }

    /**
     * Creates the gradient paint used to fill the progress area.
     *
     * @param center gradient center point
     * @return multi-stop gradient paint
     */
    private MultipleGradientPaint createGradientPaint(Point center) {
        float[] fractions;
        Color[] colors;

        // The transform moves each gradient's origin to the computed center, so every gradient
        // below is built around (0, 0).
        AffineTransform transform = new AffineTransform();
        transform.translate(center.getX(), center.getY());

        // Cases in order: level band is gray radial; progress 0 or at least 200 is black to
        // lavender, linear from top to bottom over iconSize; 1 to 25 is green, 26 to 75 blue, and
        // 76 to 199 yellow/orange radial. progress is unboxed, so it must be non-null unless the
        // card is a level band.
        if (labelVisible) {
            fractions = new float[]{0.35f, 1};
            colors = new Color[]{new Color(255, 255, 255), new Color(205, 205, 205)};
        } else if (progress >= 200 || progress == 0) {
            // black to lavender
            fractions = new float[]{0.15f, 0.86f};
            colors = new Color[]{new Color(0, 0, 0), new Color(167, 154, 220)};
            return new LinearGradientPaint(new Point(), new Point(0, iconSize), fractions, colors,
                    MultipleGradientPaint.CycleMethod.NO_CYCLE, MultipleGradientPaint.ColorSpaceType.SRGB, transform);
        } else {

            if (progress <= 25) {
                // green
                fractions = new float[]{0.27f, 0.65f};
                colors = new Color[]{new Color(219, 245, 179), new Color(69, 214, 96)};
            } else if (progress <= 75) {
                // blue
                fractions = new float[]{0.19f, 0.67f};
                colors = new Color[]{new Color(158, 235, 240), new Color(87, 140, 237)};
            } else {
                // yellow/orange
                fractions = new float[]{0.27f, 0.75f};
                colors = new Color[]{new Color(252, 208, 33), new Color(206, 78, 33)};
            }
        }

        // Radial gradient of radius iconSize, with center and focus at the translated origin.
        return new RadialGradientPaint(new Point(), iconSize, new Point(),
                fractions, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE,
                MultipleGradientPaint.ColorSpaceType.SRGB, transform);
    }

    /**
     * Computes the center point for the progress gradient.
     *
     * @param height  drawable height
     * @param offsetX left offset
     * @return gradient center point
     */
    private Point computeGradientCenter(int height, int offsetX) {
        // With iconSize 59, 0.17 of it truncates to 10, so the centers are: level band (29, 0),
        // green (29, 10), blue (59, 49) and yellow (49, 59). Progress 0 or at least 200 returns
        // the origin, leaving the linear gradient untranslated.
        if (labelVisible) {
            return new Point(iconSize / 2, 0);
        }
        if (progress >= 200 || progress == 0) {
            return new Point();
        }
        if (progress <= 25) {
            return new Point(iconSize / 2, ((int) (iconSize * 0.17)));
        }

        if (progress <= 75) {
            return new Point(iconSize, iconSize - (int) (iconSize * 0.17));
        }
        return new Point(iconSize - (int) (iconSize * 0.17), iconSize);

    }

    /**
     * Loads the five icon images the first time a non-null stage is set and keeps them for later
     * stages. It then passes the stage, including null, to each icon and the rating badge. The
     * stage's server must be a GroupChat, or the cast throws ClassCastException.
     */
    @Override
    public void setStage(Stage st) {
        super.setStage(st);
        if (st != null) {
            if (lockIcon == null) {
                lockIcon = new ImageSprite(getZIndex(), ((GroupChat) st.getServer()).getImage("pics/quests/padlock.png", true, new Component[]{st}));
                lockIcon.setAutoSize(true);

            }
            if (smallGiftIcon == null) {
                smallGiftIcon = new ImageSprite(getZIndex(), ((GroupChat) st.getServer()).getImage("pics/quests/gift_small.png", true, new Component[]{st}));
                smallGiftIcon.setAutoSize(true);

            }
            if (giftIcon == null) {
                giftIcon = new ImageSprite(getZIndex(), ((GroupChat) st.getServer()).getImage("pics/quests/gift.png", true, new Component[]{st}));
                giftIcon.setAutoSize(true);
            }
            if (newIcon == null) {

                newIcon = new ImageSprite(getZIndex(), ((GroupChat) st.getServer()).getImage("pics/quests/new.png", true, new Component[]{st}));
                newIcon.setAutoSize(true);
            }
            if (starsIcon == null) {

                starsIcon = new ImageSprite(getZIndex(), ((GroupChat) st.getServer()).getImage("pics/quests/stars.png", true, new Component[]{st}));
                starsIcon.setAutoSize(true);
            }
        }

        if (lockIcon != null) {
            lockIcon.setStage(st);
        }

        if (smallGiftIcon != null) {
            smallGiftIcon.setStage(st);
        }

        if (giftIcon != null) {
            giftIcon.setStage(st);
        }

        if (newIcon != null) {
            newIcon.setStage(st);
        }
        if (starsIcon != null) {
            starsIcon.setStage(st);
        }
        if (ratingBadge != null) {
            ratingBadge.setStage(st);
        }
    }

    /**
     * Wraps the description into lines that fit in the available width.
     */
    private void updateWrappedLines() {
        // Uses the description metrics and computeTextWidth as they are at the time of the call,
        // which is the first paint after the cache was cleared.
        wrappedLines = TextWrapper.wrapLines(description, descriptionMetrics, computeTextWidth(), 2);
    }

    // ---------------------------------------------------------
    // State and property accessors
    // ---------------------------------------------------------

    public String getNewQuestsText() {
        return newQuestsText;
    }

    public void setNewQuestsText(String newQuestsText) {
        this.newQuestsText = newQuestsText;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        // A null is stored as given; drawStar then skips the number, but the fill and gift checks
        // unbox the value.
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Clearing the cache makes drawText rewrap the new description on its next paint.
        this.wrappedLines = null;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
        // The badge turns green here whichever flag is passed; a later setBadgeValue recolors it
        // by its value.
        ratingBadge.setCompleted(completed);
        ratingBadge.setColor(new Color(178, 203, 57, 255));
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setPressed(boolean isPressed) {
        this.pressed = isPressed;
    }

    public void setBadgeValue(float value) {
        ratingBadge.setProgress(value);
        // Values of 1 or more show green and lower values orange.
        ratingBadge.setColor(value >= 1 ? new Color(178, 203, 57, 255) : new Color(255, 141, 7, 255));
    }

    public float getBadgeValue() {
        return ratingBadge.getProgress();
    }

    public void setShowStars(boolean showStars) {
        this.showStars = showStars;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
        // Each font-related setter rebuilds all fonts and metrics at once, so they stay in step.
        initFonts();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        initFonts();
    }

    public void setLabelFontSize(int labelFontSize) {
        this.labelFontSize = labelFontSize;
        initFonts();
    }

    public void setIconSize(int iconSize) {
        // Rescales the star and resizes the fill, gradients and text column on the next paint.
        this.iconSize = iconSize;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    static {
        // Both glow palettes fade one hue from opaque to fully transparent, so the widest strokes
        // in drawGradientGlow are the faintest.
        blueGradientColors = new Color[]{
                new Color(46, 96, 213, 255),
                new Color(46, 96, 213, 0)
        };
        blueGradientFractions = new float[]{0.2f, 0.9f};

        borderGradientColors = new Color[]{
                new Color(156, 178, 170, 255),
                new Color(156, 178, 170, 0)
        };
        borderGradientFractions = new float[]{0f, 1f};

        // Alternates outer and inner points of a five-pointed star whose bounds span x 4 to 44 and
        // y 2 to 40.
        starShape = new Polygon(
                new int[]{24, 30, 44, 34, 37, 24, 13, 15, 4, 19},
                new int[]{2, 15, 17, 26, 40, 33, 40, 26, 17, 15}, 10);
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /**
     * Folds the card state into one int with the usual multiply-by-31 scheme. Booleans map to 1231
     * and 1237 as Boolean.hashCode does, and opacity contributes its float bits. pressed and
     * flagged are included even though no drawing code reads them.
     */
    @Override
    public int contentHash() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (pressed ? 1231 : 1237);
        result = prime * result + (completed ? 1231 : 1237);
        result = prime * result + (showBackground ? 1231 : 1237);
        result = prime * result + (showStars ? 1231 : 1237);
        result = prime * result + (showButton ? 1231 : 1237);
        result = prime * result + ((progress == null) ? 0 : progress.hashCode());
        result = prime * result + ((newQuestsText == null) ? 0 : newQuestsText.hashCode());
        // Icons count by their image hash, so the value changes once setStage has loaded them.
        result = prime * result + ((lockIcon == null) ? 0 : lockIcon.getImageHash());
        result = prime * result + ((newIcon == null) ? 0 : newIcon.getImageHash());
        result = prime * result + ((starsIcon == null) ? 0 : starsIcon.getImageHash());
        result = prime * result + ((smallGiftIcon == null) ? 0 : smallGiftIcon.getImageHash());
        result = prime * result + gap;
        result = prime * result + iconSize;
        result = prime * result + topOffset;
        result = prime * result + bottomMargin;
        result = prime * result + (flagged ? 1231 : 1237);
        result = prime * result + (labelVisible ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(opacity);
        result = prime * result + ((ratingBadge == null) ? 0 : ratingBadge.contentHash());
        result = prime * result + badgeSize;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((wrappedLines == null) ? 0 : wrappedLines.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((textColor == null) ? 0 : textColor.hashCode());
        result = prime * result + ((backgroundColor == null) ? 0 : backgroundColor.hashCode());
        result = prime * result + titleFontSize;
        result = prime * result + labelFontSize;
        result = prime * result + ((levelText == null) ? 0 : levelText.hashCode());
        result = prime * result + (showBadge ? 1231 : 1237);
        result = prime * result + (compact ? 1231 : 1237);
        result = prime * result + Double.hashCode(bonusRatio);
        return result;
    }

    /**
     * Exposes opacity as a double for generic property access; writes narrow the value to float.
     */
    public static final Property opacityAccessor = new PropertyAccessor() {
        public Double getValue(PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            return (double) QuestCard.readOpacity(card);
        }

        public void setValue(Double val, PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            QuestCard.writeOpacity(card, val.floatValue());
        }
    };
    public static final Property colorAccessor = new PropertyAccessor() {
        public Double getValue(PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            // Packs ARGB into a double via getRGB. Opaque white is -1, which is written back as
            // new Color(-1, true) with alpha 255.
            return (double) QuestCard.readBackgroundColor(card).getRGB();
        }

        public void setValue(Double val, PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            QuestCard.writeBackgroundColor(card, new Color(val.intValue(), true));
        }
    };
    public static final Property iconSizeAccessor = new PropertyAccessor() {
        public Double getValue(PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            return (double) QuestCard.readIconSize(card);
        }

        public void setValue(Double val, PaintContext context, Sprite sprite) {
            QuestCard card = (QuestCard) sprite;
            // intValue truncates, so 59.9 becomes 59.
            QuestCard.writeIconSize(card, val.intValue());
        }
    };

    /**
     * These static helpers read and write the fields directly, without the side effects of the
     * instance setters; each write returns the stored value.
     */
    public static float readOpacity(QuestCard card) {
        return card.opacity;
    }

    public static float writeOpacity(QuestCard card, float value) {
        return card.opacity = value;
    }

    public static Color readBackgroundColor(QuestCard card) {
        return card.backgroundColor;
    }

    public static Color writeBackgroundColor(QuestCard card, Color value) {
        return card.backgroundColor = value;
    }

    public static int readIconSize(QuestCard card) {
        return card.iconSize;
    }

    public static int writeIconSize(QuestCard card, int value) {
        return card.iconSize = value;
    }

}
