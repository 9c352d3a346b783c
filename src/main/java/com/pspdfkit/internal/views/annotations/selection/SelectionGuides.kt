package com.pspdfkit.internal.views.annotations.selection

import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import kotlin.math.abs

/**
 * Snaps a resized selection to its guides: to its starting aspect ratio when that is kept, else
 * to a square when its sides come within the configuration's allowance of each other.
 */
internal class SelectionResizeGuides(
    private val selectionLayout: AnnotationSelectionLayout,
    private val configuration: PdfConfiguration
) {
    /** The PDF rect of the square or aspect ratio that the selection snapped to, while it is snapped. */
    var snappedRect: RectF? = null
        /**
         * Set only by a snap that succeeds; cleared by hideGuides.
         */
        private set

    fun hideGuides() {
        snappedRect = null
    }

    /**
     * Changes the offsets of the edges that the handle moves (PDF coordinates) so that
     * [currentBoundingBox] moved by them keeps [lastBoundingBox]'s aspect ratio or becomes a
     * square; false if it does neither.
     */
    fun snapToGuides(
        offsetRect: RectF, scaleHandle: ScaleHandle, currentBoundingBox: RectF, lastBoundingBox: RectF,
        pageRect: RectF, maintainAspectRatio: Boolean, minWidth: Float, minHeight: Float
    ): Boolean {
        // Handle names tell which edges move: a name ending in LEFT or RIGHT moves x, and a name
        // starting with TOP or BOTTOM moves y. ROTATION moves neither, so it returns false.
        val name = scaleHandle.name
        val movesX = name.endsWith("LEFT") || name.endsWith("RIGHT")
        val movesY = name.startsWith("TOP") || name.startsWith("BOTTOM")
        if (!movesX && !movesY) return false
        // Works on a copy, so the caller's offsets change only when the snap succeeds.
        val offsets = RectF(offsetRect)
        val width = currentBoundingBox.width() + offsets.right - offsets.left
        // PDF y grows upward, so the height is top minus bottom; RectF.height() would be negative
        // here.
        val oldHeight = currentBoundingBox.top - currentBoundingBox.bottom
        val height = oldHeight + offsets.top - offsets.bottom
        if (maintainAspectRatio) {
            if (!movesX || !movesY || lastBoundingBox.width() == 0f) return false
            // Needs a corner handle and a start width other than zero. Example: a start box 100
            // wide and 50 high, resized to 120 wide, gets a height of 60. abs covers the negative
            // height().
            setHeight(offsets, name, oldHeight, width * abs(lastBoundingBox.height() / lastBoundingBox.width()))
        } else {
            // The allowance is in view pixels. Dividing it by the scale of one PDF unit gives PDF
            // units: at a scale of 2, 10 px is 5 units.
            val allowance = configuration.resizeGuideSnapAllowance / selectionLayout.getPdfToViewTransformation().mapRadius(1f)
            // Sides that differ by the allowance or more don't snap.
            if (abs(width - height) >= allowance) return false
            // A side handle makes the side it moves as long as the other; a corner takes the width.
            if (movesY) {
                setHeight(offsets, name, oldHeight, width)
            } else if (name.endsWith("LEFT")) {
                // Width 100 and height 80 give a left offset of 20, which moves the left edge in
                // and leaves a width of 80.
                offsets.left = currentBoundingBox.width() - height
            } else {
                // Width 100 and height 80 give a right offset of -20.
                offsets.right = height - currentBoundingBox.width()
            }
        }
        // The box as it will be once all four offsets are applied.
        val rect = RectF(
            currentBoundingBox.left + offsets.left, currentBoundingBox.top + offsets.top,
            currentBoundingBox.right + offsets.right, currentBoundingBox.bottom + offsets.bottom
        )
        // The snap is kept only on the page and not under the minimum size.
        if (rect.width() < minWidth || rect.top - rect.bottom < minHeight ||
            rect.left < pageRect.left || rect.right > pageRect.right || rect.top > pageRect.top || rect.bottom < pageRect.bottom
        ) {
            return false
        }
        // Written back only here, so a refused snap leaves the caller's offsets as they were.
        offsetRect.set(offsets)
        snappedRect = rect
        return true
    }

    private fun setHeight(offsets: RectF, handleName: String, oldHeight: Float, height: Float) {
        // Only the moving edge changes: the top rises by the growth, or the bottom falls by it.
        // Example: an old height of 50 and a new height of 60 give top +10 or bottom -10.
        if (handleName.startsWith("TOP")) offsets.top = height - oldHeight else offsets.bottom = oldHeight - height
    }
}

/**
 * Angular guides that the points of a line snap to while an edit handle moves them. None are
 * set while nothing draws them, so a point stays where it is.
 */
internal class AngularGuidesHelper {
    var isGuidedPathVisible = false

    fun hideGuides() {
    }

    /** The point (in the page's view coordinates, the layout at [left], [top]) snapped to the guides. */
    fun getSnappingPointForHelperLinesWithOffset(point: PointF, left: Int, top: Int): PointF = PointF(point.x, point.y)
}
