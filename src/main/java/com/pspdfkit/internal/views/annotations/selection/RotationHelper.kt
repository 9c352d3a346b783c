package com.pspdfkit.internal.views.annotations.selection

import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout

/**
 * Order is TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, clockwise on screen, so an index plus
 * the page-rotation offset, taken modulo 4, walks the corners in order.
 */
internal class RotationHelper {

    companion object {
        @JvmStatic
        internal val cornerScaleHandles = listOf(
            AnnotationSelectionLayout.ScaleHandle.TOP_LEFT,
            AnnotationSelectionLayout.ScaleHandle.TOP_RIGHT,
            AnnotationSelectionLayout.ScaleHandle.BOTTOM_RIGHT,
            AnnotationSelectionLayout.ScaleHandle.BOTTOM_LEFT
        )

        @JvmStatic
        internal val sideScaleHandles = listOf(
            AnnotationSelectionLayout.ScaleHandle.TOP_CENTER,
            AnnotationSelectionLayout.ScaleHandle.CENTER_RIGHT,
            AnnotationSelectionLayout.ScaleHandle.BOTTOM_CENTER,
            AnnotationSelectionLayout.ScaleHandle.CENTER_LEFT
        )

        /**
         * Returns the rotation corner offset depending on the given page rotation.
         * This is intended to be used as a start index offset to the rotation corners
         * to allow rotation-aware corner address calculations.
         * See [cornerScaleHandles].
         */
        @JvmStatic
        fun getPageRotationCornerOffset(pageRotation: Int): Int = when (pageRotation) {
            // Example: at 90 degrees the top-left handle uses corner 3, top-right uses (3 + 1) % 4
            // = 0, bottom-right 1 and bottom-left 2. Any value other than 90, 180 or 270 gives no
            // shift.
            90 -> 3
            180 -> 2
            270 -> 1
            else -> 0
        }

        /** Infers a content size from the bounding box, swapping width and height for rotations of 90 and 270 degrees. */
        fun inferContentSizeForAnnotation(annotation: Annotation): RectF {
            val boundingBox = annotation.boundingBox
            // Sorting makes width() and height() non-negative even if the stored box is inverted.
            boundingBox.sort()
            // Examples: 180 + 90 = 270 swaps; 270 + 180 = 450 % 360 = 90 swaps; 30 + 90 = 120
            // keeps the axes.
            val totalRotation = (annotation.internal.rotation + annotation.internal.pageRotation) % 360
            val width: Float
            val height: Float
            if (totalRotation == 90 || totalRotation == 270) {
                width = boundingBox.height()
                height = boundingBox.width()
            } else {
                width = boundingBox.width()
                height = boundingBox.height()
            }
            // Only the size matters, so the origin is always 0,0.
            return RectF(0f, 0f, width, height)
        }
    }
}
