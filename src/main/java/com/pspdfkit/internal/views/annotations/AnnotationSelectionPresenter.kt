package com.pspdfkit.internal.views.annotations

import android.graphics.RectF
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle

/** The state of a selection that its [AnnotationSelectionLayout] shows and edits. */
internal interface AnnotationSelectionPresenter {

    /** Told while a rectangle is dragged to select several annotations. */
    interface MultiSelectionRectangleChangedListener {
        /**
         * Called when a drag for selecting several annotations begins.
         */
        fun onMultiSelectionRectangleStarted(themeConfiguration: AnnotationThemeConfiguration)
        fun onMultiSelectionRectangleChanged(rectangle: RectF)
        fun onMultiSelectionRectangleFinished()
    }

    /**
     * The rectangle being dragged for a multi-selection, or null while none is.
     */
    fun getDraggedRectangleForMultiSelection(): RectF?
    fun isInRectangleSelectionMode(): Boolean
    fun setMultiSelectionRectangleChangedListener(listener: MultiSelectionRectangleChangedListener?)
    fun updateSelectionBoundingBox()
    fun refreshSelectionResizable()
    fun refreshResizeGuidesFlags()
    fun applyUnsavedChanges()
    fun applyBoundingBoxChanges(view: AnnotationView<*>, scaler: AnnotationContentScaler?): Boolean
    fun getPageRotation(): Int
    fun setPageRotation(pageRotation: Int)
    fun isAnnotationCallout(): Boolean
    fun isEditingEnabled(): Boolean
    fun isRotationHandleVisible(): Boolean
    fun getShowBoundingBox(): Boolean
    fun setShowBoundingBox(showBoundingBox: Boolean)
    fun getMaintainAspectRatio(): Boolean
    fun isWritingModeActive(): Boolean
    fun setIsWritingModeActive(writingModeActive: Boolean)
    fun refresh()
    fun canResizeSelection(): Boolean
    fun canUseEditHandles(): Boolean
    fun canDragSelection(): Boolean
    fun hideTouchedHandle(hide: Boolean)
    /**
     * The handle a touch holds: a scale handle, or the index of an edit handle, as EditModeHandle
     * keeps it.
     */
    fun setTouchedHandle(editModeHandle: EditModeHandle)
    fun showScaleHandle(scaleHandle: ScaleHandle): Boolean
    /**
     * editHandle is an index of a point of the annotation, as in EditModeHandle.
     */
    fun showEditHandle(editHandle: Int): Boolean
}
