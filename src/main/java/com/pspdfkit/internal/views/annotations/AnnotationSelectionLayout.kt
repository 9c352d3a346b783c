package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.pspdfkit.internal.views.annotations.selection.SelectionRotationHandler

/**
 * Holds the views of the selected annotations, fills its bounds with them and places the
 * selection's scale and rotation handles.
 */
internal open class AnnotationSelectionLayout(context: Context) : ViewGroup(context) {

    enum class ScaleHandle {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT, ROTATION
    }

    val rotationHandler = SelectionRotationHandler(this)

    /** The centre of each handle, in this layout's coordinates. */
    val scaleHandleCenters: Map<ScaleHandle, Point> = ScaleHandle.entries.associateWith { Point() }

    /** Rotation of the handles' drawables during a rotation gesture, on top of the initial one. */
    var scaleHandleDrawableRotation = 0f
        private set
    var scaleHandleDrawableInitialRotation = 0f
        private set

    fun setScaleHandleDrawableRotation(rotation: Float) {
        scaleHandleDrawableRotation = rotation
    }

    fun setScaleHandleDrawableInitialRotation(rotation: Float) {
        scaleHandleDrawableInitialRotation = rotation
    }

    /** Puts the handles on the corners and sides of the bounds, or around the rotated content. */
    fun layoutHandles() {
        val w = width
        val h = height
        scaleHandleCenters[ScaleHandle.TOP_LEFT]?.set(0, 0)
        scaleHandleCenters[ScaleHandle.TOP_CENTER]?.set(w / 2, 0)
        scaleHandleCenters[ScaleHandle.TOP_RIGHT]?.set(w, 0)
        scaleHandleCenters[ScaleHandle.CENTER_LEFT]?.set(0, h / 2)
        scaleHandleCenters[ScaleHandle.CENTER_RIGHT]?.set(w, h / 2)
        scaleHandleCenters[ScaleHandle.BOTTOM_LEFT]?.set(0, h)
        scaleHandleCenters[ScaleHandle.BOTTOM_CENTER]?.set(w / 2, h)
        scaleHandleCenters[ScaleHandle.BOTTOM_RIGHT]?.set(w, h)
        rotationHandler.layoutScaleHandles(scaleHandleCenters)
    }

    /** The child's bounds in this layout, in [reuseRect] and as a new rect. */
    fun getChildBoundingBox(child: View, reuseRect: Rect): RectF {
        reuseRect.set(child.left, child.top, child.right, child.bottom)
        return RectF(reuseRect)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(0, 0, r - l, b - t)
        }
        layoutHandles()
    }
}
