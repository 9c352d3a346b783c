/*
 * Draws a link annotation as a filled rounded rectangle with an outline, and runs the link's
 * action when it is tapped. The four paints are static, so every instance shares them, and they
 * are set from the annotation theme on the first draw of any instance. Each instance only points
 * its current fill and border at the normal or the highlight pair. Touch down picks the highlight
 * pair, touch up or reset picks the normal pair again, and the next draw uses whichever pair is
 * current.
 */
package com.pspdfkit.internal.annotations.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.annotations.actions.ActionSender;
import com.pspdfkit.internal.annotations.AnnotationDrawable;
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;
import com.pspdfkit.internal.utilities.ConfigurationUtils;

public class LinkAnnotationDrawable extends AnnotationDrawable {

    private static final Paint backgroundPaint = new Paint();
    private static final Paint borderPaint = new Paint();
    private static final Paint highlightBackgroundPaint = new Paint();
    private static final Paint highlightBorderPaint = new Paint();
    /**
     * Set by init on the first draw and never cleared, so the paints keep the theme colors read at
     * that moment.
     */
    private static boolean paintInitialized = false;

    /**
     * These refer to the shared paints and are only reassigned, never changed, so one instance's
     * highlight does not affect the others.
     */
    private Paint currentBackgroundPaint = backgroundPaint;
    private Paint currentBorderPaint = borderPaint;

    private boolean highlighted = false;
    @NonNull
    private final ActionResolver actionResolver;

    public LinkAnnotationDrawable(@NonNull LinkAnnotation linkAnnotation, @NonNull ActionResolver actionResolver) {
        super(linkAnnotation);
        this.actionResolver = actionResolver;
    }

    private void init() {
        final AnnotationThemeConfiguration annotationThemeConfiguration = ConfigurationUtils.getAnnotationThemeConfiguration();
        paintInitialized = true;

        // All four paints share the DARKEN mode, so the tint darkens the page content beneath it
        // instead of covering it.
        final Xfermode xfermodeDarken = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setXfermode(xfermodeDarken);
        backgroundPaint.setColor(annotationThemeConfiguration.linkAnnotationBackgroundColor);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setXfermode(xfermodeDarken);
        borderPaint.setColor(annotationThemeConfiguration.linkAnnotationBorderColor);

        highlightBackgroundPaint.setStyle(Paint.Style.FILL);
        highlightBackgroundPaint.setXfermode(xfermodeDarken);
        highlightBackgroundPaint.setColor(annotationThemeConfiguration.linkAnnotationHighlightBackgroundColor);

        highlightBorderPaint.setStyle(Paint.Style.STROKE);
        highlightBorderPaint.setXfermode(xfermodeDarken);
        highlightBorderPaint.setColor(annotationThemeConfiguration.linkAnnotationHighlightBorderColor);
    }

    @Override
    public void draw(@NonNull Context context, @NonNull Canvas canvas) {
        super.draw(context, canvas);

        // Init runs lazily inside draw; before the first draw the paints have no theme colors.
        if (!paintInitialized) {
            init();
            // reset paints to defaults now that they are initialized.
            currentBackgroundPaint = backgroundPaint;
            currentBorderPaint = borderPaint;
        }

        final Resources resources = context.getResources();
        // The corner radius is 2 dp converted to pixels, so a density of 3.0 gives 6 px.
        final float cornerRadius = 2.0f * resources.getDisplayMetrics().density;

        // The fill is drawn before the stroke on the same rectangle so that the border stays on
        // top.
        canvas.drawRoundRect(annotationRect.getScreenRect(), cornerRadius, cornerRadius, currentBackgroundPaint);
        canvas.drawRoundRect(annotationRect.getScreenRect(), cornerRadius, cornerRadius, currentBorderPaint);
    }

    @Override
    public boolean onTap() {
        // The tap is reported as handled even when there is no link action to run.
        if (!(annotation instanceof LinkAnnotation)) return true;
        LinkAnnotation linkAnnotation = (LinkAnnotation) annotation;
        final Action action = linkAnnotation.getAction();
        if (action == null) return true;

        // The sender wraps this annotation so the resolver can tell where the action came from.
        actionResolver.executeAction(action, new ActionSender(annotation));
        return true;
    }

    @Override
    public boolean onTouchDown() {
        highlighted = true;
        currentBackgroundPaint = highlightBackgroundPaint;
        currentBorderPaint = highlightBorderPaint;
        return true;
    }

    @Override
    public boolean onTouchUp() {
        highlighted = false;
        currentBackgroundPaint = backgroundPaint;
        currentBorderPaint = borderPaint;
        return true;
    }

    @Override
    public boolean onTouchReset() {
        // Returning false tells the caller that nothing was highlighted, so no state changed.
        if (!highlighted) return false;
        highlighted = false;
        currentBackgroundPaint = backgroundPaint;
        currentBorderPaint = borderPaint;
        return true;
    }
}
