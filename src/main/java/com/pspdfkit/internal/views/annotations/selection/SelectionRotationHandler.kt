package com.pspdfkit.internal.views.annotations.selection

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.BOTTOM_CENTER
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.BOTTOM_LEFT
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.BOTTOM_RIGHT
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.CENTER_LEFT
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.CENTER_RIGHT
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.ROTATION
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.TOP_CENTER
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.TOP_LEFT
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle.TOP_RIGHT
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.internal.views.annotations.RenderedAnnotationView
import com.pspdfkit.internal.views.annotations.selection.RotationHelper.Companion.getPageRotationCornerOffset
import com.pspdfkit.internal.views.annotations.selection.RotationHelper.Companion.inferContentSizeForAnnotation
import com.pspdfkit.utils.Size
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Handling the interaction during the rotation of an annotation.
 */
internal class SelectionRotationHandler {

    companion object {
        /** Padding of the rotation handle, as a multiple of the scale handle radius. */
        const val ROTATION_HANDLE_SIZE = 6.0f
    }

    private val annotationSelectionLayout: AnnotationSelectionLayout

    /** The radius of the scale handles. */
    private var scaleHandleRadius: Int = 0

    /**
     * Reused between calls so touch and layout passes allocate no new rects.
     */
    private val reuseRect = Rect()
    private val visibleReuseRect = Rect()
    private val contentSizeReuse = RectF()
    private val inferredContentSizeReuse = RectF()

    /**
     * Keeps track of the selected views. Rotation is only supported for a single selected view.
     */
    private var selectedViews: List<AnnotationView<*>> = emptyList()

    /** Indicates, if the rotation affects the drawables of the scale handles. */
    private var rotationAffectsScaleHandleDrawables: Boolean = true

    /** The currently rotated annotation angle in radians. */
    private var currentRotation: Double = Double.NaN
    /**
     * NaN means no rotation gesture is in progress. Both are set on ACTION_DOWN and cleared in
     * applyChangesToAnnotation.
     */
    private var initialAnnotationRotation: Double = Double.NaN
    private var initialTouchedRotation: Double = Double.NaN

    /** The size of the content rect after scaling. It stores width and height after scaling. */
    private var scaledContentSize: RectF = RectF(0f, 0f, 0f, 0f)

    /** Returns the handle padding used for the rotation handle. */
    private val rotationHandlePadding: Int
        get() = if (isRotationSupported) (ROTATION_HANDLE_SIZE * scaleHandleRadius).toInt() else 0

    /**
     * False for an empty or multiple selection and for a view with no annotation.
     */
    val isRotationSupported: Boolean
        get() = selectedViews.size == 1 && selectedViews[0].annotation?.isUiRotationSupported == true

    constructor(annotationSelectionLayout: AnnotationSelectionLayout) {
        this.annotationSelectionLayout = annotationSelectionLayout
    }

    fun applyTheme(scaleHandleRadius: Int, rotationAffectsScaleHandleDrawables: Boolean) {
        this.scaleHandleRadius = scaleHandleRadius
        this.rotationAffectsScaleHandleDrawables = rotationAffectsScaleHandleDrawables
    }

    fun setSelectedViews(selectedViews: Array<out AnnotationView<*>>) {
        // toList copies the array, so later changes to the caller's array don't affect the
        // selection.
        this.selectedViews = selectedViews.toList()

        // Set the initial rotation defined in the PDF to the scale handle drawables.
        if (selectedViews.size == 1) {
            // Only a single selection updates the scaled size. With several views the previous
            // value stays until clearSelectedViews.
            scaledContentSize.set(getScaledContentSize(selectedViews[0]))
            applyInitialRotationToScaleHandleDrawables(selectedViews[0])
        }
    }

    fun clearSelectedViews() {
        selectedViews = emptyList()
        scaledContentSize.setEmpty()
    }

    /**
     * Compute and apply a rotation for the annotation view. This method can only be applied to a single annotation view.
     *
     * @param event The touch events like ACTION_DOWN, ACTION_MOVE for detecting the touch point angle difference between each other.
     */
    fun rotateAnnotationTo(event: MotionEvent?) {
        if (event == null || !isRotationSupported) return

        val parentRect = visibleReuseRect
        parentRect.set(
            annotationSelectionLayout.left,
            annotationSelectionLayout.top,
            annotationSelectionLayout.right,
            annotationSelectionLayout.bottom,
        )

        val center = Point(parentRect.centerX(), parentRect.centerY())

        // Compute the angle of the current touch position. The ACTION_DOWN event allows us
        // in combination to the initial annotation rotation to transform this value to a relative rotation afterwards.
        // Note that we use radians here instead of degrees.
        val relativeX = event.x - center.x
        val relativeY = event.y - center.y
        // atan2 returns -π..π. With y pointing down, a growing angle means clockwise movement
        // around the layout's center.
        val rawTouchAngle = atan2(relativeY.toDouble(), relativeX.toDouble())

        val annotationView = selectedViews[0]
        val annotation = annotationView.annotation ?: return

        // On touch down, remember the initial annotation rotation and touch angle.
        if (event.action == MotionEvent.ACTION_DOWN) {
            initialAnnotationRotation = Math.toRadians(annotation.internal.rotation.toDouble())
            initialTouchedRotation = rawTouchAngle
        }

        // Example: annotation at 30 degrees, touch down at angle 0, moved to π/2; the result is
        // π/2 + 0.524 ≈ 120 degrees.
        currentRotation = rawTouchAngle - initialTouchedRotation + initialAnnotationRotation
        val rotationInRad = currentRotation

        // Stores a content size once so later bounding-box changes can be related back to the
        // unrotated content.
        if (annotation.internal.getContentSize(contentSizeReuse) == null) {
            val contentSize = getContentSize(annotation)
            annotation.setContentSize(contentSize, true)
        }

        // The view already draws the model rotation, so it is only turned by the difference. In
        // the example above, 120 - 30 = 90 degrees.
        val rotationDelta = Math.toDegrees(rotationInRad - initialAnnotationRotation).toFloat()
        annotationView.asView().rotation = rotationDelta

        // Apply the rotation to the scale handle drawables as well.
        if (rotationAffectsScaleHandleDrawables) {
            annotationSelectionLayout.setScaleHandleDrawableRotation(rotationDelta)
        }

        // Trigger a new layout for the scale handles and redraw the annotation selection layout.
        annotationSelectionLayout.layoutHandles()
        annotationSelectionLayout.invalidate()
        // Runs after layout so the stored size matches the layout's current measurements.
        scaledContentSize.set(getScaledContentSize(annotationView))
    }

    /**
     * Transfers the current rotation level to the model and the annotation view is rotated back to 0.
     * If there was no rotation applied to the annotation nothing happens.
     */
    fun <T : Annotation> applyChangesToAnnotation(child: AnnotationView<T>): Boolean {
        // No gesture since the last apply; returns false and the model is left untouched.
        if (currentRotation.isNaN()) return false

        // If the annotation is null, we should not apply any state changes to it.
        val annotation = child.annotation ?: return false

        val oldContentSize = getContentSize(annotation)
        oldContentSize.sort()
        val nonScaledBoundingBox = annotation.boundingBox
        nonScaledBoundingBox.sort()

        val pageRotation = getPageRotation(annotation)
        val oldRotatedContentSize =
            MathUtils.getRotatedSize(
                Size(oldContentSize.width(), oldContentSize.height()),
                annotation.internal.rotation.toFloat() + pageRotation,
            )

        // To determine how much the annotation is scaled up/down, we compute the ratio of the non-scaled bounding box and the old
        // rotated content size, using the smaller of both axes.
        val scaleRatioX = nonScaledBoundingBox.width() / oldRotatedContentSize.width
        // Example: box 200x100 and rotated content 100x50 give ratios 2 and 2, so the factor is 2.
        // The smaller ratio keeps the content inside the box.
        val scaleRatioY = nonScaledBoundingBox.height() / oldRotatedContentSize.height
        val boundingBoxScaleFactor = min(scaleRatioX, scaleRatioY)

        // FreeText uses its own setRotation and skips adjustBoundsForRotation.
        if (annotation.type == AnnotationType.FREETEXT) {
            (annotation as FreeTextAnnotation).setRotation(Math.toDegrees(currentRotation).toInt())
        } else {
            annotation.internal.setRotation(Math.toDegrees(currentRotation).toInt())
            annotation.internal.adjustBoundsForRotation(boundingBoxScaleFactor)
        }

        // Apply the new rotation as initial rotation of the scale handle drawables.
        if (rotationAffectsScaleHandleDrawables) {
            // The new model rotation becomes the base, so later drawable rotations are deltas from
            // it.
            annotationSelectionLayout.setScaleHandleDrawableInitialRotation(Math.toDegrees(currentRotation).toFloat())
        }

        // Reset the rotation for the annotation view. Notify the refresh to trigger new drawing.
        if (child is RenderedAnnotationView) {
            val renderedAnnotationView = child as RenderedAnnotationView
            renderedAnnotationView.setRefreshBoundingBoxAfterRendering(true)
            // Registered before refresh() so the render it triggers resets the rotation only once
            // the new bounds are drawn. The listener then removes itself.
            renderedAnnotationView.setOnRenderedListener {
                // We have to wait for RenderedAnnotationView to render with the new bounding box.
                // Otherwise, we just rotate it back too early and then there is a small moment
                // where the annotation flickers while being non-rotated.
                renderedAnnotationView.rotation = 0f
                renderedAnnotationView.setRefreshBoundingBoxAfterRendering(false)
                renderedAnnotationView.setOnRenderedListener(null)
            }
        } else {
            child.asView().rotation = 0f
        }
        child.refresh()

        // Cleared so getRotationInRad falls back to the model and a repeated apply returns false.
        currentRotation = Double.NaN
        initialAnnotationRotation = Double.NaN
        initialTouchedRotation = Double.NaN

        return true
    }

    /**
     * Lays out the rotation handle, the corner handles and the side handles around the rotated content.
     */
    fun layoutScaleHandles(scaleHandleCenters: Map<ScaleHandle, Point>) {
        if (!isRotationSupported) return

        // Half the measured size, which is the center of the layout.
        val contentWidth = annotationSelectionLayout.measuredWidth / 2
        val contentHeight = annotationSelectionLayout.measuredHeight / 2

        val annotationView = selectedViews[0]
        val annotation = annotationView.annotation ?: return
        val rotationInRad = getRotationInRad(annotation)
        val pageRotation = getPageRotation(annotation)

        // The scale handles rotate around the center of the content rect.
        val actualWidth: Float
        val actualHeight: Float

        // Pick width and height depending on whether the content size needs flipping.
        if (annotation.internal.needsFlippedContentSize()) {
            actualWidth = scaledContentSize.width()
            actualHeight = scaledContentSize.height()
        } else {
            actualWidth = scaledContentSize.height()
            actualHeight = scaledContentSize.width()
        }
        // Example: width 100, radius 10, padding 6 × 10 = 60; the rotation handle sits 110 px from
        // the center.
        val rotationLineLength = actualWidth / 2f + rotationHandlePadding

        // Layout the handle for rotation. It makes angle with the top center on the bounding box.
        val scaleHandleRotationX = contentWidth + cos(rotationInRad - Math.PI / 2) * rotationLineLength
        val scaleHandleRotationY = contentHeight + sin(rotationInRad - Math.PI / 2) * rotationLineLength

        // Set the point position of the rotation handle.
        scaleHandleCenters[ROTATION]?.set(scaleHandleRotationX.toInt(), scaleHandleRotationY.toInt())

        // Get the rectangle corner points from the aligned selection rectangle and rotate them.
        val rotatedCorners = getRotatedCorners(annotationView)

        // All annotations except FreeText place the corner handles on the axis-aligned bounds of the rotated corners.
        if (annotation !is FreeTextAnnotation) {
            // Layout the handles for corner dragging.
            // Calculate the bounding box of the rotated corners.
            var startX = rotatedCorners[0].x
            var startY = rotatedCorners[0].y
            var endX = rotatedCorners[0].x
            var endY = rotatedCorners[0].y

            for (corner in rotatedCorners) {
                startX = min(corner.x, startX)
                startY = min(corner.y, startY)
                endX = max(corner.x, endX)
                endY = max(corner.y, endY)
            }

            // Assign the points to the scale handles.
            scaleHandleCenters[TOP_LEFT]?.set(startX.toInt(), startY.toInt())
            scaleHandleCenters[TOP_RIGHT]?.set(endX.toInt(), startY.toInt())
            scaleHandleCenters[BOTTOM_LEFT]?.set(startX.toInt(), endY.toInt())
            scaleHandleCenters[BOTTOM_RIGHT]?.set(endX.toInt(), endY.toInt())
        }
        // FreeText annotations place the corner handles directly onto the corners of the rotated shape.
        else {
            // The corner ids are shifted by the page rotation.
            val topLeftCornerId = getPageRotationCornerOffset(pageRotation) // The top left corner id.
            val topRightCornerId = getPageRotationCornerOffset(pageRotation) + 1 // The top right corner id.
            val bottomRightCornerId = getPageRotationCornerOffset(pageRotation) + 2 // The bottom right corner id.
            val bottomLeftCornerId = getPageRotationCornerOffset(pageRotation) + 3 // The bottom left corner id.

            // Every index is moduled by the corner count to avoid out of bound exceptions.
            scaleHandleCenters[TOP_LEFT]?.set(rotatedCorners[topLeftCornerId % 4].x.toInt(), rotatedCorners[topLeftCornerId % 4].y.toInt())
            scaleHandleCenters[TOP_RIGHT]?.set(rotatedCorners[topRightCornerId % 4].x.toInt(), rotatedCorners[topRightCornerId % 4].y.toInt())
            scaleHandleCenters[BOTTOM_LEFT]?.set(rotatedCorners[bottomLeftCornerId % 4].x.toInt(), rotatedCorners[bottomLeftCornerId % 4].y.toInt())
            scaleHandleCenters[BOTTOM_RIGHT]?.set(rotatedCorners[bottomRightCornerId % 4].x.toInt(), rotatedCorners[bottomRightCornerId % 4].y.toInt())
        }

        // Layout the handles of the sides now.
        val sideLineLengthWidth = scaleHandleRadius + actualWidth / 2f
        val sideLineLengthHeight = scaleHandleRadius + actualHeight / 2f

        // Define the x and y positions for the top and the bottom center.
        val sideWidthXStart = contentWidth + cos(rotationInRad - Math.PI / 2) * sideLineLengthWidth
        val sideWidthYStart = contentHeight + sin(rotationInRad - Math.PI / 2) * sideLineLengthWidth

        scaleHandleCenters[TOP_CENTER]?.set(sideWidthXStart.toInt(), sideWidthYStart.toInt())

        // Bottom center mirrors top center through the layout center.
        val scaleHandleSideX = contentWidth - cos(rotationInRad - Math.PI / 2) * sideLineLengthWidth
        val scaleHandleSideY = contentHeight - sin(rotationInRad - Math.PI / 2) * sideLineLengthWidth
        scaleHandleCenters[BOTTOM_CENTER]?.set(scaleHandleSideX.toInt(), scaleHandleSideY.toInt())

        // Define the x and y positions for the left and the right center.
        val sideHeightXStart = contentWidth + cos(rotationInRad) * sideLineLengthHeight
        val sideHeightYStart = contentHeight + sin(rotationInRad) * sideLineLengthHeight

        scaleHandleCenters[CENTER_LEFT]?.set((contentWidth - cos(rotationInRad) * sideLineLengthHeight).toInt(), (contentHeight - sin(rotationInRad) * sideLineLengthHeight).toInt())
        scaleHandleCenters[CENTER_RIGHT]?.set(sideHeightXStart.toInt(), sideHeightYStart.toInt())
    }

    /**
     * Displays a rotated bounding box of the selected annotation view.
     */
    fun drawRotatedBoundingBox(canvas: Canvas, boundingBoxPaint: Paint) {
        if (!isRotationSupported) return

        val rotatedCorners = getRotatedCorners(selectedViews[0])

        // Draw the border box for the annotation selection in a rotated way.
        for (i in rotatedCorners.indices) {
            // The (i + 1) % size index joins the last corner back to the first, closing the
            // outline.
            val cornerStart = rotatedCorners[i % rotatedCorners.size]
            val cornerEnd = rotatedCorners[(i + 1) % rotatedCorners.size]
            canvas.drawLine(cornerStart.x, cornerStart.y, cornerEnd.x, cornerEnd.y, boundingBoxPaint)
        }
    }

    /**
     * Apply the initial rotation of the annotation to the drawables of the scale handles.
     */
    private fun applyInitialRotationToScaleHandleDrawables(annotationView: AnnotationView<*>) {
        // Unbound views are rejected with IllegalArgumentException.
        val annotation = annotationView.annotation ?: throw IllegalArgumentException("annotationView isn't bound to an annotation.")
        annotationSelectionLayout.setScaleHandleDrawableInitialRotation(annotation.internal.rotation.toFloat())
        // The model rotation is now the base, so the live delta restarts at 0.
        annotationSelectionLayout.setScaleHandleDrawableRotation(0f)
    }

    /**
     * Calculates the size of the content rect of the view. This might differ from what the bounding box defined in the model is due
     * to the fact that those are asymmetrically transformed when the annotation is resized. Therefore, we store the size of the content rect
     * and reuse it then.
     *
     * @param annotationView The view to determine the size for. Needs to have an underlying annotation.
     * @return Returns the size of the content rect of the annotation view (width and height are used).
     */
    private fun getScaledContentSize(annotationView: AnnotationView<*>): RectF {
        val annotation = annotationView.annotation ?: throw IllegalArgumentException("annotationView isn't bound to an annotation.")
        val oldContentSize = getContentSize(annotation)
        oldContentSize.sort()
        val nonScaledBoundingBox = annotationSelectionLayout.getChildBoundingBox(annotationView.asView(), reuseRect)
        nonScaledBoundingBox.sort()

        // The content is rotated by annotation plus page rotation to compare it with the on-screen
        // bounds.
        val oldRotatedContentSize = MathUtils.getRotatedSize(Size(oldContentSize.width(), oldContentSize.height()), annotation.internal.rotation.toFloat() + getPageRotation(annotation))

        val scaleRatioX = nonScaledBoundingBox.width() / oldRotatedContentSize.width
        val scaleRatioY = nonScaledBoundingBox.height() / oldRotatedContentSize.height
        val boundingBoxScaleFactor = min(scaleRatioX, scaleRatioY)

        // The same factor scales both axes, keeping the content's aspect ratio.
        oldContentSize.set(0f, 0f, oldContentSize.width() * boundingBoxScaleFactor, oldContentSize.height() * boundingBoxScaleFactor)

        return oldContentSize
    }

    /**
     * Returns the current rotation in radians, or the annotation's rotation if no rotation is in progress.
     */
    private fun getRotationInRad(annotation: Annotation): Double =
        if (currentRotation.isNaN()) Math.toRadians(annotation.internal.rotation.toDouble()) else currentRotation

    /**
     * Gets the content rect during rotation, that is the 2D bounds of the annotation.
     *
     * @param out The destination Rect for the output. It will be sorted.
     */
    fun getContentRect(out: Rect, annotationSelectionLayoutWidth: Int, annotationSelectionLayoutHeight: Int) {
        val contentX = annotationSelectionLayoutWidth / 2
        val contentY = annotationSelectionLayoutHeight / 2

        // The content size may be asymmetrically scaled in x and y by resizing. This is not yet reflected in the annotation
        // bounding box, so we use the locally saved rectangle.
        val actualSize = scaledContentSize

        // Each half side is padded by the handle radius. Example: 100x60 with radius 10 gives
        // sqrt(60² + 40²) ≈ 72.1.
        val initialHalfDiagonal = sqrt((actualSize.width() / 2.0 + scaleHandleRadius).pow(2.0) + (actualSize.height() / 2.0 + scaleHandleRadius).pow(2.0))
        // atan2 of two positive values lies in 0..π/2, so subtracting π gives an angle in -π..-π/2
        // where cos and sin are negative. That vector points to the top-left corner.
        val angleOffset = atan2(actualSize.height() / 2.0 + scaleHandleRadius, actualSize.width() / 2.0 + scaleHandleRadius) - Math.PI
        val xPos = (cos(angleOffset) * initialHalfDiagonal).toInt()
        val yPos = (sin(angleOffset) * initialHalfDiagonal).toInt()

        // Expand this back to the full content rect.
        out.set(contentX + xPos, contentY + yPos, contentX - xPos, contentY - yPos)
    }

    /**
     * Returns the list of the rotated corners of the annotation view.
     */
    private fun getRotatedCorners(annotationView: AnnotationView<*>): List<PointF> {
        val annotation = annotationView.annotation ?: throw IllegalArgumentException("annotationView isn't bound to an annotation.")
        // These halves are the layout center, not content sizes.
        val actualWidth = annotationSelectionLayout.width / 2
        val actualHeight = annotationSelectionLayout.height / 2
        // Includes page rotation, unlike the angle used for the rotation and side handles.
        val annotationRotation = getRotationInRad(annotation) + Math.toRadians(getPageRotation(annotation).toDouble())

        // The content size may be asymmetrically scaled in x and y by resizing. This is not yet reflected in the annotation
        // bounding box, so we use the locally saved rectangle.
        val actualSize = scaledContentSize

        // First, we calculate the angles between the center of a bounding box and its starting point in the rotated state.
        // The center is at position 0.0, so we don't need a vector calculation in all axis directions.
        // After having calculated those two angles, we can connect all the corners of the rectangle (diagonal connections).
        // We use the angle of the current rotation, take the angle between the first corner and the center and substruct pi to get
        // the next corner. We have two more corners to go, so we do the same again for the second corner.

        // We do this by calculating the center angle, first, which is arctan(height/2, width/2).
        // Then calculate the angle of the first corner, which is the center angle - pi. And the second corner which is just
        // PI + 2*centerAngle apart.

        // We also use the padding every time here, as this is part of the smallest non-rotated rectangle we use when
        // calculating the rotated points. So to get the largest distance, we have to always imagine we are drawing the
        // rectangle with these paddings. And then just rotate it as usual.

        // Cache the initial half diagonal so we don't do the calculation each time.
        val initialHalfDiagonal = sqrt((actualSize.width() / 2.0 + scaleHandleRadius).pow(2.0) + (actualSize.height() / 2.0 + scaleHandleRadius).pow(2.0))
        var initialAngle = atan2(actualSize.height() / 2.0 + scaleHandleRadius, actualSize.width() / 2.0 + scaleHandleRadius)

        // Calculate the positions of the four corners of the untransformed zero position rectangle. This is relative to the center, so we need to offset it
        // with the actual scale handle centers when drawing. initialAngle is the positive angle of the top right corner. We save the x for later use then when we gather the remaining points.
        val angleOffset = annotationRotation - Math.PI + initialAngle
        val xPos = (cos(angleOffset) * initialHalfDiagonal).toFloat()
        val yPos = (sin(angleOffset) * initialHalfDiagonal).toFloat()

        // Now let's get the remaining positions easily. We just rotate the reference corner in the space to the other corners
        // to get the new corner positions.
        initialAngle = annotationRotation - initialAngle
        val xPos2 = (cos(initialAngle) * initialHalfDiagonal).toFloat()
        val yPos2 = (sin(initialAngle) * initialHalfDiagonal).toFloat()

        // Return the point form the center for each corner.
        return listOf(
            // Top LEFT.
            PointF(actualWidth + xPos, actualHeight + yPos),
            // Top RIGHT.
            PointF(actualWidth + xPos2, actualHeight + yPos2),
            // Bottom RIGHT.
            PointF(actualWidth - xPos, actualHeight - yPos),
            // Bottom LEFT.
            PointF(actualWidth - xPos2, actualHeight - yPos2),
        )
    }

    /**
     * Keeps the stored scaled size in step with resizing. Only a single selection is refreshed.
     */
    fun onBoundingBoxChanged() {
        // Refresh the scaled content size of the single selected view.
        if (selectedViews.size == 1) {
            scaledContentSize.set(getScaledContentSize(selectedViews[0]))
        }
    }

    /**
     * The stored content size is preferred; otherwise it is inferred from the bounding box and the
     * total rotation.
     */
    private fun getContentSize(annotation: Annotation): RectF =
        annotation.internal.getContentSize(inferredContentSizeReuse)
            ?: inferContentSizeForAnnotation(annotation)

    private fun getPageRotation(annotation: Annotation): Int = annotation.internal.pageRotation
}
