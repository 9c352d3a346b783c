/*
 * Renders a text or shape stamp annotation as an Android Drawable. The constructor picks a stamp
 * category from the stamp type and subtitle and converts the dp sizes to pixels. Nothing is laid
 * out until the bounds become non-empty, at which point onBoundsChange calls refresh. For accepted
 * and rejected stamps, refresh scales a vector path from a 100x100 space. For the other
 * categories, it builds a rounded or arrow-shaped frame and fits and centers the title and
 * subtitle boxes. draw paints only the parts that have been prepared, so a drawable that has never
 * had non-empty bounds draws nothing.
 */
package com.pspdfkit.internal.annotations.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StampDrawable extends Drawable {

    /**
     * Signature-style stamps are drawn with an arrow on their left side that takes a fifth of the
     * width.
     */
    private static final Set<PredefinedStampType> SIGNATURE_STAMP_TYPES =
            new HashSet<>(Arrays.asList(PredefinedStampType.INITIAL_HERE, PredefinedStampType.SIGN_HERE, PredefinedStampType.WITNESS));

    /**
     * ACCEPTED and REJECTED are drawn as scaled vector shapes with no text. SIGNATURE and
     * ROUND_RECT both go through prepareGenericStamp and differ only in frame shape and text
     * offset.
     */
    private enum StampCategory {
        ACCEPTED,
        REJECTED,
        SIGNATURE,
        ROUND_RECT
    }

    // Stamp category, that will be automatically detected from StampAnnotation according to
    // stamp type.
    private final StampCategory stampCategory;

    private static final float CORNER_RADIUS_DP = 6.0f;
    // Stamp rect border width in dp.
    private static final float BORDER_WIDTH_DP = 1.0f;
    private static final float TEXT_PADDING_HORIZONTAL_DP = 6.0f;
    private static final float SUBJECT_PADDING_VERTICAL_DP = 4.0f;
    private static final float SUBTEXT_PADDING_VERTICAL_DP = 2.0f;
    /**
     * Upper bound of the subtitle band. The band can shrink to half the stamp height on small
     * stamps.
     */
    private static final float SUB_TEXT_HEIGHT_DP = 26.0f;
    // These two variables control how much space subject and subtext will take
    // from stamp heights.
    private static final float SUBJECT_FONT_SIZE_TO_HEIGHT_RATIO = 2.0f / 3.0f;
    /**
     * The box height is multiplied by these ratios before fitting the font. For example, a 20px
     * subtext box is fitted to a 15px target height.
     */
    private static final float SUBTEXT_FONT_SIZE_TO_HEIGHT_RATIO = 3.0f / 4.0f;

    // Radius of stamp round rect corners.
    private final float cornerRadius;
    // Stamp rect border width.
    private final float borderWidth;

    // Space between stamp rect and it's text.
    private final float textPaddingHorizontal;

    /**
     * Vertical inset in pixels applied to the title box.
     */
    private final float subjectPaddingVertical;

    /**
     * Vertical inset in pixels applied to the subtitle box.
     */
    private final float subtextPaddingVertical;

    /**
     * Used to convert box sizes from pixels to points and back when fitting font sizes.
     */
    private final DisplayMetrics displayMetrics;

    // The height of the subtext is limited to this value but can be smaller to fit other stamp's
    // elements.
    private final float subtextTextHeight;

    private final StampAnnotation annotation;

    // Stamp color, will be calculated according to annotation color.
    private Paint fillPaint;
    /**
     * For generic stamps this is a FILL paint drawn over a ring-shaped path. For accepted and
     * rejected stamps it is a STROKE paint.
     */
    private Paint outlinePaint;

    // Stamp subject and subtext paint.
    private Paint subjectPaint;
    private Paint subtextPaint;

    /**
     * Shared by all instances. Standard stamp types use the italic variant for their title.
     */
    private static final Typeface textTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface textItalicTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

    /**
     * For accepted and rejected stamps, this field and stampOutlinePath refer to the same Path
     * object.
     */
    private Path stampFillPath;
    private Path stampOutlinePath;

    /**
     * After centerText has run, left and bottom of these boxes are used directly as the text
     * origin and baseline.
     */
    private RectF subjectBoundingBox;
    private RectF subtextBoundingBox;

    /**
     * Stays -1 until setIntrinsicSize is called.
     */
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    /**
     * A stamp with neither a stamp type nor a title is rejected with an IllegalArgumentException.
     */
    public StampDrawable(Context context, StampAnnotation annotation) {
        // We don't support image stamps in this drawable.
        if (annotation.getStampType() == null && annotation.getTitle() == null) {
            throw new IllegalArgumentException("StampDrawable can't be used with image stamps.");
        }
        this.annotation = annotation;

        final PredefinedStampType stampType = PredefinedStampType.fromStampType(annotation.getStampType());
        // If there is no subtext, draw approved/rejected stamp with vector shape. If this stamp has a subtext,
        // it should be rendered as regular round rect stamp.
        if (stampType == PredefinedStampType.ACCEPTED && annotation.getSubtitle() == null) {
            // An accepted stamp with a subtitle is not in the signature set, so it falls through
            // to ROUND_RECT and is drawn as a framed text stamp.
            stampCategory = StampCategory.ACCEPTED;
        } else if (stampType == PredefinedStampType.REJECTED && annotation.getSubtitle() == null) {
            stampCategory = StampCategory.REJECTED;
        } else if (SIGNATURE_STAMP_TYPES.contains(stampType)) {
            stampCategory = StampCategory.SIGNATURE;
        } else {
            stampCategory = StampCategory.ROUND_RECT;
        }

        // All dp measurements are converted to pixels once, using the context's density at
        // construction.
        cornerRadius = ViewUtils.dpToPx(context, CORNER_RADIUS_DP);
        borderWidth = ViewUtils.dpToPx(context, BORDER_WIDTH_DP);
        textPaddingHorizontal = ViewUtils.dpToPx(context, TEXT_PADDING_HORIZONTAL_DP);
        subjectPaddingVertical = ViewUtils.dpToPx(context, SUBJECT_PADDING_VERTICAL_DP);
        subtextPaddingVertical = ViewUtils.dpToPx(context, SUBTEXT_PADDING_VERTICAL_DP);
        displayMetrics = context.getResources().getDisplayMetrics();
        subtextTextHeight = ViewUtils.dpToPx(context, SUB_TEXT_HEIGHT_DP);
    }

    /**
     * Fill is painted before outline so the border covers the fill's edge, and text comes last so
     * it sits on top.
     */
    @Override
    public void draw(final Canvas canvas) {
        if (stampFillPath != null && fillPaint != null) {
            canvas.drawPath(stampFillPath, fillPaint);
        }
        if (stampOutlinePath != null && outlinePaint != null) {
            canvas.drawPath(stampOutlinePath, outlinePaint);
        }

        if (subjectPaint != null && subjectBoundingBox != null) {
            final String title = StampDrawableUtils.getStampTitle(annotation);

            // The y argument of drawText is the baseline, so the bottom of the centered box places
            // the text inside it.
            canvas.drawText(
                    title,
                    subjectBoundingBox.left,
                    subjectBoundingBox.bottom,
                    subjectPaint
            );
        }

        if (subtextPaint != null && subtextBoundingBox != null && annotation.getSubtitle() != null) {
            canvas.drawText(
                    annotation.getSubtitle(),
                    subtextBoundingBox.left,
                    subtextBoundingBox.bottom,
                    subtextPaint
            );
        }
    }

    /**
     * Empty bounds are skipped because laying out text in a zero-sized box cannot produce a usable
     * font size.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        // When bounds are set for the first time (bounds will be an empty rect at the beginning),
        // we need to recalculate all drawing variables. Also, if bounds changes for some other reason,
        // recalculate those variables again.
        if (bounds.width() > 0 && bounds.height() > 0) {
            refresh();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * The stamp shape does not cover its whole bounds, so the remaining pixels stay transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    /**
     * Replaces every path, paint and box for the current bounds, then asks the host to redraw.
     */
    private void refresh() {
        if (getBounds().width() > 0 && getBounds().height() > 0) {
            switch (stampCategory) {
                case ACCEPTED:
                    setStampPath(StampDrawableUtils.getAcceptedStampPath(), StampDrawableUtils.DEFAULT_COLOR_GREEN);
                    break;
                case REJECTED:
                    setStampPath(StampDrawableUtils.getRejectedStampPath(), StampDrawableUtils.DEFAULT_COLOR_RED);
                    break;
                default:
                    prepareGenericStamp();
                    break;
            }

            invalidateSelf();
        }
    }

    /**
     * Maps the 100x100 path into the bounds and flips the y axis. For bounds of 200x50, scaleX is
     * 2 and scaleY is 0.5, so the point (30.7, 6.52) lands at (61.4, 46.74), near the bottom edge.
     */
    private void setStampPath(Path path, int fillColor) {
        // The getter builds a new Path on each call, so repeated refreshes do not stack
        // transforms. Because both fields share the object, the single transform below moves the
        // outline too.
        stampFillPath = path;
        stampOutlinePath = path;

        final int width = getBounds().width();
        final int height = getBounds().height();

        final float scaleX = width / 100.0f;
        final float scaleY = height / 100.0f;

        // The larger scale factor is used so the stroke stays visible when the stamp is stretched
        // in one direction. With 200x50 bounds the stroke is 2 * 2 = 4px.
        final float strokeWidth = Math.max(scaleX, scaleY);

        final Matrix scaleAndMoveMatrix = new Matrix();
        // Negative y scaling turns the path's upward y axis into screen coordinates. The
        // translation then shifts the flipped shape back into the bounds.
        scaleAndMoveMatrix.setScale(scaleX, -scaleY);
        scaleAndMoveMatrix.postTranslate(0, height);

        stampFillPath.transform(scaleAndMoveMatrix);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill uses a lightened color, while the outline below keeps the full color.
        fillPaint.setColor(ColorUtils.lightenColor(fillColor, 0.35f));
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * strokeWidth);
        outlinePaint.setColor(fillColor);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
    }

    /**
     * The outline paint is a FILL paint because the outline path already encloses only the border
     * ring.
     */
    private void prepareGenericStamp() {
        final boolean isSignature = (stampCategory == StampCategory.SIGNATURE);
        final int stampColor = StampDrawableUtils.getStampColor(annotation);
        fillPaint = getFillPaint(ColorUtils.lightenColor(stampColor, 0.5f));
        outlinePaint = getFillPaint(stampColor);

        final RectF stampRect = new RectF(getBounds());

        if (isSignature) {
            setSignatureArrowRectPath(stampRect, cornerRadius, cornerRadius, borderWidth);
        } else {
            setRoundedRectPath(stampRect, cornerRadius, cornerRadius, borderWidth);
        }

        // The text area starts halfway into the border. A 2px border insets the rect by 1px on
        // each side.
        stampRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);

        prepareGenericStampText(stampRect);
    }

    /**
     * Splits the rect into a title box and an optional subtitle band at its bottom. Each font size
     * is fitted to its box, and each box is then shrunk around its text.
     */
    private void prepareGenericStampText(RectF stampRect) {
        final boolean isSignature = (stampCategory == StampCategory.SIGNATURE);
        final int stampColor = StampDrawableUtils.getStampColor(annotation);
        final String title = StampDrawableUtils.getStampTitle(annotation);
        final String subtitle = annotation.getSubtitle();

        // Prepare subject bounding box.
        subjectBoundingBox = new RectF(stampRect);
        if (isSignature) {
            // Skips the arrow, which takes a fifth of the width in getSignatureRectPath.
            subjectBoundingBox.left += stampRect.width() / 5.0f;
        }

        subtextBoundingBox = new RectF(stampRect);
        if (isSignature) {
            subtextBoundingBox.left += stampRect.width() / 5.0f;
        }

        // Prepare subtext if we have it.
        if (subtitle != null) {
            // Reserve space for the subtext, at most half of the stamp rect's height.
            final float reservedHeightForSubtext = Math.min(stampRect.height() / 2.0f, subtextTextHeight);
            // For example, a 100px tall rect with a 26dp cap at density 2 (52px) reserves min(50,
            // 52) = 50px. The title loses its lower 50px and the subtitle takes them.
            subjectBoundingBox.bottom -= reservedHeightForSubtext;
            subtextBoundingBox.top = subtextBoundingBox.bottom - reservedHeightForSubtext;
            subtextBoundingBox.inset(textPaddingHorizontal, subtextPaddingVertical);

            subtextPaint = getTextPaint(stampColor, false);

            final float subtextFontSize =
                    StampDrawableUtils.calculateFittedTextSize(
                            subtitle,
                            subtextPaint,
                            subtextBoundingBox.width(),
                            subtextBoundingBox.height() * SUBTEXT_FONT_SIZE_TO_HEIGHT_RATIO,
                            displayMetrics
                    );
            subtextPaint.setTextSize(subtextFontSize);

            // Shrinks the subtitle box around the measured text, which moves its top down.
            StampDrawableUtils.centerText(subtitle, subtextBoundingBox, subtextPaint);
        }

        // Prepare subject.
        subjectBoundingBox.inset(textPaddingHorizontal, subjectPaddingVertical);
        final boolean italicSubjectText = annotation.getStampType() != null && annotation.getStampType().isStandard();

        subjectPaint = getTextPaint(stampColor, italicSubjectText);
        final float subjectFontSize = StampDrawableUtils.calculateFittedTextSize(
                title,
                subjectPaint,
                subjectBoundingBox.width(),
                subjectBoundingBox.height() * SUBJECT_FONT_SIZE_TO_HEIGHT_RATIO,
                displayMetrics
        );
        subjectPaint.setTextSize(subjectFontSize);

        if (subtitle != null) {
            // Rebases the title box on the subtitle's final top after centering, so any space
            // freed by a short subtitle goes back to the title.
            subjectBoundingBox.bottom = subtextBoundingBox.top - subjectPaddingVertical;
        }
        StampDrawableUtils.centerText(title, subjectBoundingBox, subjectPaint);
    }

    private Paint getFillPaint(int color) {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * Text size is left unset here and is assigned after fitting.
     */
    private Paint getTextPaint(int textColor, boolean italic) {
        final Paint textPaint = new Paint();
        textPaint.setTypeface(italic ? textItalicTypeface : textTypeface);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        return textPaint;
    }

    /**
     * With EVEN_ODD, the overlap of the outer and inset rounded rects stays empty, so the outline
     * fills only a border-wide ring. The inner radii shrink by the border width so both curves
     * stay parallel.
     */
    private void setRoundedRectPath(final RectF rect, final float radiusX, final float radiusY, final float borderWidth) {
        stampFillPath = new Path();
        // The fill path uses slightly larger corner radii than the outline.
        stampFillPath.addRoundRect(rect, radiusX + borderWidth / 3.0f, radiusY + borderWidth / 3.0f, Path.Direction.CW);
        stampFillPath.setFillType(Path.FillType.EVEN_ODD);

        stampOutlinePath = new Path();
        stampOutlinePath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        stampOutlinePath.setFillType(Path.FillType.EVEN_ODD);

        final RectF innerRRect = new RectF(rect);
        innerRRect.inset(borderWidth, borderWidth);

        // When the border is as wide as the rect, no inner shape is added and the outline covers
        // the whole rect.
        if (innerRRect.width() > 0 && innerRRect.height() > 0) {
            stampOutlinePath.addRoundRect(innerRRect, radiusX - borderWidth, radiusY - borderWidth, Path.Direction.CW);
        }
    }

    /**
     * Passing 0 as thickness returns the solid arrow shape used for the fill. Passing startWidth
     * returns only its border.
     */
    private void setSignatureArrowRectPath(final RectF rect, final float radiusX, final float radiusY, final float startWidth) {
        // The fill path uses slightly larger corner radii than the outline.
        stampFillPath =
                StampDrawableUtils.getSignatureRectPath(rect, radiusX + startWidth / 3.0f, radiusY + startWidth / 3.0f, 0);
        stampOutlinePath = StampDrawableUtils.getSignatureRectPath(rect, radiusX, radiusY, startWidth);
    }

    /**
     * Only the reported intrinsic size changes. No layout or redraw is triggered.
     */
    public void setIntrinsicSize(final int width, final int height) {
        intrinsicWidth = width;
        intrinsicHeight = height;
    }
}
