package com.pspdfkit.internal.views.magnifier

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import androidx.core.math.MathUtils
import com.pspdfkit.internal.utilities.ViewUtils

private const val MAX_ELEVATION_DP = 24f

private const val SHADOW_ALPHA_VALUE = 102

private const val MAX_BLUR_RADIUS_PX = 25f

/**
 * Provides elevation for round corner rectangles, which don't have elevation by default, and can
 * change elevation at runtime.
 *
 * This implementation prefers providing as little elevation as possible (the elevation is
 * effectively the blur radius of the shadow). It can be later scaled at runtime using the
 * [setElevation] method if the real elevation needs to be increased.
 *
 * Note only one corner radius size is supported by this class.
 */
internal open class RoundRectElevation(private val view: View) {

    private var customElevation: Float
    private val width: Float
    private val height: Float
    private val roundCornerRadius: Float
    private var maxElevation: Float
    private var blurRadius: Float

    private val paint: Paint
    private val bitmapRect: RectF

    private lateinit var blurredBitmap: Bitmap
    private var blurredBitmapRect: RectF? = null
    private var shadowBitmap: Bitmap? = null

    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null

    init {
        val context = view.context
        customElevation = ViewUtils.dpToPx(context, 4f)
        width = ViewUtils.dpToPx(context, 100f)
        height = ViewUtils.dpToPx(context, 48f)
        roundCornerRadius = ViewUtils.dpToPx(context, 38f)
        maxElevation = ViewUtils.dpToPx(context, MAX_ELEVATION_DP)
        // Elevation maps linearly onto the blur radius, with MAX_ELEVATION_DP reaching
        // MAX_BLUR_RADIUS_PX.
        blurRadius = customElevation / maxElevation * MAX_BLUR_RADIUS_PX
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // SRC_IN recolours every drawn pixel black, and SHADOW_ALPHA_VALUE (102 of 255, about
            // 40%) sets the shadow's opacity.
            colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            alpha = SHADOW_ALPHA_VALUE
        }
        bitmapRect = RectF(0f, 0f, width, height)
        generateSilhouetteBitmap()
    }

    private fun generateSilhouetteBitmap() {
        // The bitmap is padded by the blur radius on each side so the blurred edge is not clipped;
        // truncating keeps the size whole, e.g. 4.17 adds 4px per side.
        val newWidth = width + 2 * blurRadius.toInt()
        val newHeight = height + 2 * blurRadius.toInt()
        blurredBitmap = Bitmap.createBitmap(newWidth.toInt(), newHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(blurredBitmap)

        // The shape is inset by the untruncated radius, so with a fractional radius it can extend
        // up to one pixel past the right and bottom edges.
        val rect = RectF(blurRadius, blurRadius, width + blurRadius, height + blurRadius)
        blurredBitmapRect = rect
        canvas.drawRoundRect(
            rect,
            roundCornerRadius,
            roundCornerRadius,
            paint,
        )
    }

    /**
     * Gets the blur radius matching the current elevation, clamped to the range supported by the
     * blur script.
     */
    private fun getBlurRadius(): Float {
        // The blur intrinsic accepts radii only in (0, 25]. On a 2x density, 4dp of 24dp elevation
        // gives 8/48 * 25 ≈ 4.17.
        return MathUtils.clamp(customElevation / maxElevation * MAX_BLUR_RADIUS_PX, 0.1f, MAX_BLUR_RADIUS_PX)
    }

    private fun getShadowBitmap(bitmap: Bitmap): Bitmap? {
        // With a zero radius the silhouette is returned unblurred; setElevation never reaches
        // this, because getBlurRadius clamps to at least 0.1.
        if (blurRadius == 0f) {
            return bitmap
        }
        // Before onAttachedToWindow there is no RenderScript context; returning null leaves
        // shadowBitmap unset, so the next onDraw tries the blur again.
        val rs = renderScript ?: return null
        val tmpIn = Allocation.createFromBitmap(rs, bitmap)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)

        blurScript?.setRadius(blurRadius)
        blurScript?.setInput(tmpIn)
        blurScript?.forEach(tmpOut)
        tmpOut.copyTo(bitmap)
        tmpIn.destroy()
        tmpOut.destroy()

        return bitmap
    }

    /**
     * Sets the elevation in DP using this rect.
     * This function calls [invalidate].
     */
    fun setElevationDp(elevation: Float) {
        val context = view.context
        setElevation(ViewUtils.dpToPx(context, elevation))
    }

    /**
     * Sets the elevation in PX using this rect.
     * This function calls [invalidate].
     */
    fun setElevation(elevation: Float) {
        customElevation = elevation
        blurRadius = getBlurRadius()
        // A fresh silhouette is needed because the previous bitmap was blurred in place and its
        // padding depends on the old radius.
        generateSilhouetteBitmap()
        invalidate()
        view.invalidate()
    }

    /**
     * Should be invoked inside the `dispatchDraw` method of your custom view.
     */
    fun onDraw(canvas: Canvas, left: Float, top: Float) {
        if (shadowBitmap == null) {
            // Blurs the silhouette bitmap in place.
            shadowBitmap = getShadowBitmap(blurredBitmap)
        }
        // The bitmap is offset by the full blur radius horizontally but only half vertically, so
        // the shadow sits lower than the shape and reads as cast from above.
        canvas.drawBitmap(blurredBitmap, left - blurRadius, top - blurRadius / 2f, null)
    }

    /**
     * Invalidates the shadowBitmap, forcing it to be recreated and redrawn in the next call to
     * [onDraw].
     */
    fun invalidate() {
        shadowBitmap = null
    }

    /**
     * Should be invoked from view's `onDetachedFromWindow` method.
     */
    fun onDetachedFromWindow() {
        blurScript?.destroy()
        renderScript?.destroy()
    }

    /**
     * Should be invoked from view's `onAttachedToWindow` method.
     */
    fun onAttachedToWindow() {
        // These native resources are released in onDetachedFromWindow, so a reattached view
        // creates a new pair here.
        renderScript = RenderScript.create(view.context).apply {
            blurScript = ScriptIntrinsicBlur.create(this, Element.U8_4(this))
        }
    }
}
