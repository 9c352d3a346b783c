package com.pspdfkit.internal.views.annotations

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import androidx.core.view.children
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration
import com.pspdfkit.internal.annotations.shapes.helpers.isBaseLineAnnotation
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.flipVertical
import com.pspdfkit.internal.utilities.requireArgumentNotNull
import com.pspdfkit.internal.utilities.toPdfRect
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import com.pspdfkit.internal.views.annotations.selection.RotationHelper
import com.pspdfkit.internal.views.page.handler.utils.MeasurementSnappingHandler
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController
import com.pspdfkit.utils.FreeTextAnnotationUtils
import com.pspdfkit.utils.Size
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * This class includes everything needed for the handling of selections
 */
internal class AnnotationSelection(
    selectionLayout: AnnotationSelectionLayout,
    private val pdfConfiguration: PdfConfiguration,
    themeConfiguration: AnnotationThemeConfiguration
) : AnnotationSelectionController, AnnotationSelectionPresenter {
    /**
     * Mutable because setNewLayout can swap it; all children, handle positions and layout params
     * are read from whichever layout is current.
     */
    private var selectionLayout: AnnotationSelectionLayout = selectionLayout
    /**
     * Master switch for every editing path: touches yield no EditMode, offsetSelectionByPdfDelta
     * returns early and writing mode can't start while it is false. applyTheme resets it to true.
     */
    private var isEditingEnabled = true
    /**
     * Null means "no explicit choice": refreshResizeGuidesFlags then derives maintainAspectRatio
     * from the selected annotations, while true or false overrides that derivation.
     */
    private var isKeepAspectRatioEnabled: Boolean? = null
    /**
     * While true, getEditModeFromTouch returns null and canResizeSelection is false;
     * setSelectedViews clears it for every new selection.
     */
    private var isWritingModeActive = false
    /**
     * Blocks resizing, dragging, edit handles and offsetSelectionByPdfDelta as a whole, unlike
     * isSelectionLockedContents below.
     */
    private var isSelectionLocked = false
    /**
     * Blocks writing mode and edit handles only, so a selection with locked contents can still be
     * dragged and resized.
     */
    private var isSelectionLockedContents = false

    /** Indicates if all annotations within the [selectionLayout] are resizable.  */
    private var isSelectionResizable = false

    /** Indicates if all annotations within the [selectionLayout] are draggable.  */
    private var isSelectionDraggable = false
    /**
     * Seeded from PdfConfiguration in init; applyTheme doesn't touch it, so only
     * setRotationEnabled changes it afterwards.
     */
    private var isRotationEnabled = true
    private var isResizeEnabled = true
    /**
     * Updated only by refresh, and only when exactly one annotation is selected; with several
     * selected it keeps its last value.
     */
    private var isAnnotationCallout = false

    /**
     * The PDF rect of the page.
     */
    private val pageRect = RectF()
    /**
     * Reset to zero in setSelectedViews and then only widened by updateSelectionBoundingBox;
     * offsetSelectionByPdfDelta takes its union with the page rect as the outer limit, so a
     * selection already partly off the page can still be resized.
     */
    private val maxSelectionBoundingBox = PdfRect()
    /**
     * Scratch rect handed to getContentSize in scaleContentSize so a scale gesture doesn't
     * allocate a new rect on every move event.
     */
    private val contentSizeReuse = RectF()

    /**
     * Snaps points of measurement annotations while they are edited.
     */
    var measurementSnappingHandler: MeasurementSnappingHandler? = null
    /**
     * Configuration switch for resize guides; snapping happens only when this and
     * supportsResizeGuides are both true.
     */
    private var isResizeGuidesEnabled = false
    /**
     * Derived from the selected annotations in refreshResizeGuidesFlags; when true,
     * getPdfScaleOffsetFromTouch returns null so that the raw deltas reach the guide snapping.
     */
    private var supportsResizeGuides = false
    /**
     * Page rotation in degrees, used by mapScaleHandleToPageRotation to turn the touched handle
     * into the handle on the rotated content; 180 and 270 swap side handles.
     */
    private var pageRotation = 0

    /**
     * This flag indicates whether the currently touched handle should be hidden.
     */
    private var hideTouchedHandle = false
    /**
     * Together with hideTouchedHandle decides what showScaleHandle and showEditHandle return;
     * starts with no handle.
     */
    private var touchedHandle = EditModeHandle(null)

    /**
     * This rectangle holds the bounding box of the selection rectangle which is currently dragged around. This is used for rectangle-based multi-selection.
     */
    private var draggedRectangleForMultiSelection: RectF? = null
    /**
     * Seeded from the theme's border width in applyTheme, then overwritten by refresh from the
     * child count and annotation type.
     */
    private var showBoundingBox = true

    /**
     * Min bounding box width and height for which while resizing the selection should not be able to be resized beyond.
     */
    private var minimumSelectionSize = Size(0f, 0f)
    /**
     * User-level drag switch; isDraggingEnabled() also requires every selected annotation to be
     * draggable.
     */
    private var isDraggingEnabled = true
    /**
     * Computed in refreshResizeGuidesFlags and passed to resize-guide snapping so that snapped
     * resizes keep the ratio.
     */
    private var maintainAspectRatio = false
    private var rectangleChangedListener: AnnotationSelectionPresenter.MultiSelectionRectangleChangedListener? = null

    /**
     * The presenter is registered before applyTheme, so the layout already points at this object
     * when its theme is applied.
     */
    init {
        this.selectionLayout.setPresenter(this)
        isRotationEnabled = pdfConfiguration.isAnnotationRotationEnabled
        applyTheme(pdfConfiguration, themeConfiguration)
    }

    /**
     * Shared by the multi-selection branch of offsetSelectionByPdfDelta, which sets it to a scale
     * or a translation before mapping each child's page rect. It is initialised after the init
     * block, which never reads it.
     */
    internal val transformationMatrix = Matrix()

    /**
     * A non-null value means a rubber-band selection is in progress; isInRectangleSelectionMode
     * relies on exactly that.
     */
    override fun getDraggedRectangleForMultiSelection(): RectF? {
        return draggedRectangleForMultiSelection
    }

    override fun isInRectangleSelectionMode(): Boolean {
        return getDraggedRectangleForMultiSelection() != null
    }

    override fun setMultiSelectionRectangleChangedListener(listener: AnnotationSelectionPresenter.MultiSelectionRectangleChangedListener?) {
        rectangleChangedListener = listener
    }

    /**
     * Starts a rubber-band selection with a zero-size rect at startPoint. A second call while one
     * is running is ignored, so the original start corner is kept.
     */
    fun startRectangleSelectionMode(
        startPoint: PointF,
        themeConfiguration: AnnotationThemeConfiguration
    ) {
        if (isInRectangleSelectionMode()) return

        draggedRectangleForMultiSelection = RectF(startPoint.x, startPoint.y, startPoint.x, startPoint.y)
        rectangleChangedListener?.onMultiSelectionRectangleStarted(themeConfiguration)
    }

    /**
     * Only right and bottom follow the pointer while left and top stay at the start point, so the
     * rect is unsorted when dragging up or left. Without an active selection the call does
     * nothing.
     */
    fun stretchRectangleSelectionTo(pdfPoint: PointF) {
        getDraggedRectangleForMultiSelection()?.let {
            it.right = pdfPoint.x
            it.bottom = pdfPoint.y
            rectangleChangedListener?.onMultiSelectionRectangleChanged(it)
        }
    }

    /**
     * The listener is notified before the rect is cleared, so during
     * onMultiSelectionRectangleFinished it can still read the final rect. The notification is sent
     * even when no rectangle mode was active.
     */
    fun finishRectangleSelectionMode() {
        rectangleChangedListener?.onMultiSelectionRectangleFinished()
        draggedRectangleForMultiSelection = null
    }

    /**
     * Sets a new selection layout and makes this selection its presenter.
     */
    fun setNewLayout(selectionLayout: AnnotationSelectionLayout) {
        this.selectionLayout = selectionLayout
        selectionLayout.setPresenter(this)
    }

    /**
     * The user switch alone isn't enough: every selected annotation must also be resizable, as
     * computed by refreshSelectionResizable.
     */
    override fun isResizeEnabled(): Boolean {
        return isResizeEnabled && isSelectionResizable
    }

    /**
     * Like the other setters here, it returns early on an unchanged value, so repeated calls cost
     * no redraw.
     */
    override fun setResizeEnabled(resizeEnabled: Boolean) {
        if (isResizeEnabled == resizeEnabled) return
        isResizeEnabled = resizeEnabled
        selectionLayout.invalidate()
    }

    override fun isResizeGuidesEnabled(): Boolean {
        return isResizeGuidesEnabled
    }

    override fun setResizeGuidesEnabled(resizeGuidesEnabled: Boolean) {
        if (isResizeGuidesEnabled == resizeGuidesEnabled) return
        isResizeGuidesEnabled = resizeGuidesEnabled
        selectionLayout.invalidate()
    }

    /**
     * The null check makes the first call always apply, even when it passes the value that would
     * have been derived anyway. requestLayout is used because maintainAspectRatio can change how
     * the handles are laid out.
     */
    override fun setKeepAspectRatioEnabled(keepAspectRatio: Boolean) {
        if (isKeepAspectRatioEnabled != null && isKeepAspectRatioEnabled == keepAspectRatio) return
        isKeepAspectRatioEnabled = keepAspectRatio

        // The keepAspectRatio flag determines maintainAspectRatio, so the flags have to be refreshed.
        refreshResizeGuidesFlags()
        selectionLayout.requestLayout()
    }

    /**
     * Stays null until set, and applyTheme sets it back to null.
     */
    override fun isKeepAspectRatioEnabled(): Boolean? {
        return isKeepAspectRatioEnabled
    }

    override fun isDraggingEnabled(): Boolean {
        return isDraggingEnabled && isSelectionDraggable
    }

    override fun setDraggingEnabled(isDragEnabled: Boolean) {
        if (isDraggingEnabled == isDragEnabled) return
        isDraggingEnabled = isDragEnabled
        selectionLayout.invalidate()
    }

    override fun isRotationEnabled(): Boolean {
        return isRotationEnabled
    }

    override fun setRotationEnabled(isRotationEnabled: Boolean) {
        if (this.isRotationEnabled == isRotationEnabled) return
        this.isRotationEnabled = isRotationEnabled
        selectionLayout.invalidate()
    }

    override fun getAnnotationSelectionViewThemeConfiguration(): AnnotationSelectionViewThemeConfiguration {
        return selectionLayout.annotationSelectionViewThemeConfiguration
    }

    /**
     * Fails fast on a null configuration before the theme reaches the layout.
     */
    override fun setAnnotationSelectionViewThemeConfiguration(configuration: AnnotationSelectionViewThemeConfiguration) {
        requireArgumentNotNull(configuration, "configuration")
        selectionLayout.setAnnotationSelectionViewThemeConfiguration(configuration)
    }

    /**
     * Applies the theme to the layout and resets the per-selection state to defaults. A border
     * width below 1, for example 0.5, hides the bounding box. Resize and resize-guide switches
     * take the configuration values, while rotation and the computed resizable and draggable flags
     * are not touched here.
     */
    fun applyTheme(configuration: PdfConfiguration, themeConfiguration: AnnotationThemeConfiguration) {
        selectionLayout.applyTheme(themeConfiguration)
        showBoundingBox = themeConfiguration.selectionBorderWidth >= 1

        // Set the corresponding defaults depending on configuration.
        isResizeEnabled = configuration.getSelectedAnnotationResizeEnabled()
        isResizeGuidesEnabled = configuration.getSelectedAnnotationResizeGuidesEnabled()

        // Reset the selection state.
        isEditingEnabled = true
        isDraggingEnabled = true
        isSelectionLocked = false
        isSelectionLockedContents = false
        isKeepAspectRatioEnabled = null
    }

    /**
     * This function will update the bounding box of the whole selection depending on the bounding boxes of all contained annotations.
     * Any subsequent updates updating the annotations must make sure to call this function so that all handles are in the correct position.
     */
    override fun updateSelectionBoundingBox() {
        // The layout params are refreshed first so that the page rect read next matches the
        // current children.
        selectionLayout.updateLayoutParams()
        val pdfGroupLayoutParams = selectionLayout.layoutParams
        // Without layout params no selection geometry exists, so this fails with
        // IllegalArgumentException rather than computing from stale values.
        if (pdfGroupLayoutParams == null) throw IllegalArgumentException("Required value was null.")
        val pageRect = pdfGroupLayoutParams.pageRect.pageRect
        val containerWidth = pageRect.width()
        // PDF rects have top above bottom, so height() is negative; abs gives the extent.
        val containerHeight = abs(pageRect.height())
        val childCount = selectionLayout.childCount
        var minSelectionWidth = 0f
        var minSelectionHeight = 0f
        // The minimum selection size is the largest per-child requirement. Each child's minimum is
        // scaled up by its share of the selection, because shrinking the selection shrinks the
        // children in proportion.
        for (child in selectionLayout.children) {
            val annotationView = child as? AnnotationView<*>
            val annotation = annotationView?.annotation
            if (annotation == null) continue
            val boundingBox = annotation.boundingBox
            val minimumSize = annotation.minimumSize
            val width = boundingBox.width()
            val height = abs(boundingBox.height())
            val annotationMinWidthRatio: Float
            val annotationMinHeightRatio: Float
            // With several children, a child 50 wide in a 200-wide selection has ratio 0.25; a
            // minimum width of 10 then needs a selection of 10 / 0.25 = 40, capped at the child's
            // width of 50, so 40 is used. With one child the ratio is 1 and its own minimum
            // applies.
            annotationMinWidthRatio = if (childCount > 1) width / containerWidth else 1f
            annotationMinHeightRatio = if (childCount > 1) height / containerHeight else 1f
            minSelectionWidth = MathUtils.max(minSelectionWidth, MathUtils.min(width, minimumSize.width / annotationMinWidthRatio))
            minSelectionHeight = MathUtils.max(minSelectionHeight, MathUtils.min(height, minimumSize.height / annotationMinHeightRatio))
        }
        minimumSelectionSize = Size(minSelectionWidth, minSelectionHeight)
        // The max box only grows to include the current page rect; setSelectedViews is the only
        // place that shrinks it, by resetting it to zero.
        maxSelectionBoundingBox.left = MathUtils.min(maxSelectionBoundingBox.left, pageRect.left)
        maxSelectionBoundingBox.right = MathUtils.max(maxSelectionBoundingBox.right, pageRect.right)
        maxSelectionBoundingBox.bottom = MathUtils.min(maxSelectionBoundingBox.bottom, pageRect.bottom)
        maxSelectionBoundingBox.top = MathUtils.max(maxSelectionBoundingBox.top, pageRect.top)
    }

    /**
     * Creates an EditMode from a MotionEvent.
     */
    internal fun getEditModeFromTouch(e: MotionEvent): EditMode? {
        // Priority is edit handle, then scale handle, then a drag inside the view. Null is
        // returned when editing is disabled, writing mode is active or nothing was hit.
        if (isEditingEnabled && !isWritingModeActive) {
            val editHandle = selectionLayout.getTouchedEditHandleIndex(e, canUseEditHandles())
            if (editHandle != NO_EDIT_HANDLE) return EditMode.editWithHandle(editHandle)
            val scaleHandle = selectionLayout.getTouchedScaleHandle(e, canResizeSelection())
            if (scaleHandle != null) {
                val pdfGroupLayoutParams = selectionLayout.layoutParams
                if (pdfGroupLayoutParams == null) throw IllegalArgumentException("Required value was null.")
                val pageRect = pdfGroupLayoutParams.pageRect.pageRect
                // RectF(pageRect) copies the current selection box, so the EditMode keeps the box
                // from the start of the gesture while the layout's rect changes during the drag;
                // offsetSelectionByPdfDelta reads it back as lastBoundingBox.
                return EditMode.scaleWithHandle(scaleHandle, RectF(pageRect), selectedAnnotations)
            }
            if (selectionLayout.isInView(e) && canDragSelection()) {
                return EditMode.drag()
            }
        }
        return null
    }

    /**
     * A new list on each access, holding the bound annotation of each AnnotationView child; other
     * children and views without an annotation are skipped.
     */
    private val selectedAnnotations: List<Annotation>
        get() {
            val result: MutableList<Annotation> = ArrayList()
            for (child in selectionLayout.children) {
                (child as? AnnotationView<*>)?.annotation?.let { result.add(it) }
            }
            return result
        }

    /**
     * Adds the [selectedViews] to this SelectionView.
     */
    fun setSelectedViews(vararg selectedViews: AnnotationView<*>) {
        // Clears the previous selection and its writing mode, and zeroes the max box so that
        // updateSelectionBoundingBox rebuilds it for the new views.
        selectionLayout.removeAllViews()
        isWritingModeActive = false
        maxSelectionBoundingBox.set(0f, 0f, 0f, 0f)
        for (annotationView in selectedViews) {
            val viewToAdd = annotationView.asView()
            val layoutParams = viewToAdd.layoutParams
            // Views are validated one at a time, so a failing view throws after the earlier ones
            // were already added to the layout.
            if (layoutParams !is OverlayLayoutParams) {
                throw IllegalArgumentException("Selected views have to use PageViewGroup.LayoutParams")
            }
            if (annotationView.annotation == null) {
                throw IllegalArgumentException("Selected views have to be bound to an Annotation.")
            }
            selectionLayout.addView(viewToAdd, layoutParams)
        }
        // Only a single selection updates the rotation support of the scale handle drawables; a
        // stamp gets false, any other type true.
        if (selectedViews.size == 1) {
            val annotation = selectedViews[0].annotation
                ?: throw IllegalArgumentException("annotationView isn't bound to an annotation.")
            selectionLayout.setScaleHandleDrawablesSupportRotation(annotation.type !== AnnotationType.STAMP)
        }
        // The rotation handler gets the views before refresh recomputes the flags that read the
        // layout's children.
        selectionLayout.rotationHandler.setSelectedViews(selectedViews)
        refresh()
    }

    /**
     * Recomputes whether all selected annotations can be resized and dragged.
     */
    override fun refreshSelectionResizable() {
        // Both flags start true and are ANDed over every annotation, so an empty selection reports
        // resizable and draggable until refresh adjusts the rest.
        isSelectionResizable = true
        isSelectionDraggable = true
        for (child in selectionLayout.children) {
            val annotationView = child as? AnnotationView<*> ?: continue
            // A view group can carry several annotations, and every one of them has to pass.
            val annotations: List<Annotation> = if (annotationView is AnnotationViewGroup) {
                (annotationView as AnnotationViewGroup).annotations
            } else {
                listOf(annotationView.getAnnotation()).filterNotNull()
            }
            for (annotation in annotations) {
                isSelectionResizable = isSelectionResizable && isResizable(annotation)
                isSelectionDraggable = isSelectionDraggable && isDraggable(annotation)

                // We don't need to continue if the selection can neither be dragged nor resized.
                if (!isSelectionResizable && !isSelectionDraggable) return
            }
        }
    }

    /**
     * This function checks if the given annotation is resizable.
     *
     * @param annotation The annotation to check for resizability.
     * @return `true`, if the annotation is resizable, `false` otherwise.
     */
    private fun isResizable(annotation: Annotation): Boolean {
        // An annotation flagged NOZOOM is treated as not resizable even when the annotation itself
        // reports that it is.
        return annotation.isResizable && !annotation.hasFlag(AnnotationFlags.NOZOOM)
    }

    private fun isDraggable(annotation: Annotation): Boolean {
        return PresentationUtils.isAnnotationDraggable(annotation)
    }

    override fun refreshResizeGuidesFlags() {
        // An explicit keep-aspect-ratio choice wins; otherwise one annotation that needs its ratio
        // kept is enough to keep it for the whole selection.
        maintainAspectRatio = isKeepAspectRatioEnabled ?: selectionLayout.children.any {
            val annotation = (it as? AnnotationView<*>)?.annotation
            annotation != null && PresentationUtils.shouldMaintainAnnotationAspectRatio(annotation)
        }
        // Resize guides are supported as soon as any selected annotation asks to snap to them.
        supportsResizeGuides = selectionLayout.children.any {
            val annotation = (it as? AnnotationView<*>)?.annotation
            annotation != null && PresentationUtils.shouldSnapToResizeGuides(annotation)
        }
    }

    /**
     * Applies the given [mode] and [event] to all views in this SelectionView. See [AnnotationView.getContentScaler] for further information.
     */
    internal fun editAnnotationWithMotionEventOrMoveDelta(mode: EditMode, event: MotionEvent?, dX: Float, dY: Float) {
        // If the user touched an edit handle we change the form of the annotation.
        if (mode.editModeHandle.editHandle != NO_EDIT_HANDLE) {
            // Edit-handle touches move one vertex of the single selected annotation instead of
            // moving or scaling its box.
            setAnnotationPointFromTouch(event, mode)
        } else if (mode.editModeHandle.scaleHandle === ScaleHandle.ROTATION) {
            selectionLayout.rotationHandler.rotateAnnotationTo(event)
        } else {
            // For a single-annotation scale, the delta is replaced by the distance from the
            // handle's point on the bounding box to the touch, so the handle follows the finger;
            // in every other case the incremental dX and dY are used.
            val scaleOffset = getPdfScaleOffsetFromTouch(event, mode)
            if (scaleOffset != null) {
                offsetSelectionByPdfDelta(scaleOffset.x, scaleOffset.y, mode, event)
            } else {
                offsetSelectionByPdfDelta(dX, dY, mode, event)
            }
        }
    }

    private fun setAnnotationPointFromTouch(event: MotionEvent?, mode: EditMode) {
        // Out-of-range handle indices and missing events are ignored. Point editing only applies
        // to a single selected annotation.
        if (event == null || mode.editModeHandle.editHandle >= selectionLayout.getEditHandleCenters().size) return
        if (selectionLayout.childCount != 1) {
            return
        }
        val editHandle = mode.editModeHandle.editHandle
        val annotationView = selectionLayout.getSelectedAnnotationView(0)
            ?: return
        val annotation = annotationView.annotation
            ?: return
        val points = PresentationUtils.getPoints(annotation)
        // The points are copied into new PointF objects, so changing one entry only alters this
        // list until it is written back to the annotation.
        val pointsList = ArrayList<PointF>()
        for (point in points) {
            pointsList.add(PointF(point.x, point.y))
        }
        // A handle index can still exceed the annotation's point count even when it fits the
        // handle centres, so it is checked again.
        if (editHandle >= pointsList.size) return
        selectionLayout.setCurrentEditHandlerIndex(editHandle)
        // A var because measurement snapping may replace the point with a different object.
        var touchPoint = PointF(event.x, event.y)
        val pdfToViewTransformation = selectionLayout.getPdfToViewTransformation()
        TransformationUtils.convertViewPointToPdfPoint(touchPoint, pdfToViewTransformation)
        // Ensure that the to be modified point doesn't get outside the PDF's limits.
        val pdfRect = selectionLayout.pdfViewGroup.pdfRect
        // Clamping keeps the vertex on the page. The y range runs from bottom to top because PDF y
        // grows upward.
        touchPoint.x = MathUtils.clamp(touchPoint.x, pdfRect.left, pdfRect.right)
        touchPoint.y = MathUtils.clamp(touchPoint.y, pdfRect.bottom, pdfRect.top)

        // Points of base line annotations are snapped by the measurement snapping handler.
        val isBaseLine = isBaseLineAnnotation(annotation.type)
        if (isBaseLine && measurementSnappingHandler != null) {
            val snappedPdfPoint: PointF? = measurementSnappingHandler!!.snapPdfPoint(touchPoint)
            if (snappedPdfPoint != null) {
                touchPoint = snappedPdfPoint
            }
        }
        // Angular guides work in view coordinates, so the point goes back to view space, is
        // snapped there with the layout's left and top offset, and is then converted to PDF again.
        TransformationUtils.convertPdfPointToViewPoint(touchPoint, pdfToViewTransformation)
        val snappedTouchPoint = selectionLayout.angularGuidesHelper.getSnappingPointForHelperLinesWithOffset(
            touchPoint, selectionLayout.left, selectionLayout.top
        )
        TransformationUtils.convertViewPointToPdfPoint(snappedTouchPoint, pdfToViewTransformation)
        pointsList[editHandle].set(snappedTouchPoint)
        // For free text only the callout intent takes the points; other free text annotations keep
        // their points but are still refreshed below.
        if (annotation is FreeTextAnnotation) {
            if (annotation.intent === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                annotation.setCallOutPoints(pointsList)
                FreeTextAnnotationUtils.placeCallOutPoints(annotation)
            }
        } else {
            PresentationUtils.setPoints(annotation, pointsList, true)
        }
        // Handle centres are stored in view coordinates, so the snapped point is converted back
        // before the handle is moved.
        TransformationUtils.convertPdfPointToViewPoint(snappedTouchPoint, pdfToViewTransformation)
        selectionLayout.getEditHandleCenters()[editHandle].set(snappedTouchPoint)
        selectionLayout.invalidate()
        // Editing points can change the annotation's bounding box, so the view's page rect is
        // synced before refresh and the selection box update.
        annotationView.getPageRect().set(annotation.boundingBox)
        annotationView.refresh()
        refresh()
        updateSelectionBoundingBox()
    }

    private fun getPdfScaleOffsetFromTouch(event: MotionEvent?, mode: EditMode): PointF? {
        // Only single-annotation scale gestures get an absolute offset; null makes the caller use
        // the raw deltas.
        if (event == null || mode.editModeHandle.scaleHandle == null || selectionLayout.childCount != 1) return null

        // Scaling is already handled in offsetSelectionByPdfDelta.
        if (supportsResizeGuides) {
            return null
        }
        val touchPoint = PointF(event.x, event.y)
        TransformationUtils.convertViewPointToPdfPoint(touchPoint, selectionLayout.getPdfToViewTransformation())
        val annotationView = selectionLayout.getSelectedAnnotationView(0)
            ?: return null
        val annotation = annotationView.annotation
            ?: return null

        // Measurement annotations are snapped by the measurement snapping handler.
        val isMeasurement = annotation.isMeasurement
        // All measurement annotations snap here, whereas point editing snaps only base-line types.
        if (isMeasurement && measurementSnappingHandler != null) {
            val snappedPdfPoint: PointF? = measurementSnappingHandler!!.snapPdfPoint(touchPoint)
            if (snappedPdfPoint != null) {
                touchPoint.set(snappedPdfPoint)
            }
        }
        val boundingBox = annotation.boundingBox
        val handleBoundingBoxPoint = AnnotationSelectionLayout.getPointOnRectFromScaleHandle(
            boundingBox, mode.editModeHandle.scaleHandle
        ) ?: return null
        // With the handle's point at x 300 and a touch at PDF x 310, the returned x delta is 10.
        return PointF(touchPoint.x - handleBoundingBoxPoint.x, touchPoint.y - handleBoundingBoxPoint.y)
    }

    private fun scaleContentSize(
        touchedScaleHandle: ScaleHandle, firstAnnotation: Annotation, deltaX: Float, deltaY: Float,
        resultingMinSelectionWidth: Float, resultingMinSelectionHeight: Float, selectionBoundingBox: RectF,
        offsetRect: RectF
    ) {
        // Corners and flip signs come from the handle as seen on the rotated content, not from the
        // touched screen handle.
        val scaleHandle = mapScaleHandleToPageRotation(touchedScaleHandle, pageRotation)
        // Pick the dragged corner of the rotated content rect and the directions in which
        // the deltas change the content width and height.
        val scaleFlipX: Float
        val scaleFlipY: Float
        val cornerIndex: Int
        // cornerIndex picks the dragged corner among four rotated corners. A flip of 0 freezes
        // that axis, so centre handles change one dimension only. For TOP_CENTER, x is fixed and
        // height changes through flipY -1.
        when (scaleHandle) {
            ScaleHandle.TOP_LEFT -> {
                cornerIndex = 0
                scaleFlipX = -1f
                scaleFlipY = -1f
            }
            ScaleHandle.TOP_CENTER -> {
                cornerIndex = 0
                scaleFlipX = 0f
                scaleFlipY = -1f
            }
            ScaleHandle.TOP_RIGHT -> {
                cornerIndex = 1
                scaleFlipX = 1f
                scaleFlipY = -1f
            }
            ScaleHandle.CENTER_RIGHT -> {
                cornerIndex = 1
                scaleFlipX = 1f
                scaleFlipY = 0f
            }
            ScaleHandle.BOTTOM_RIGHT -> {
                cornerIndex = 2
                scaleFlipX = 1f
                scaleFlipY = 1f
            }
            ScaleHandle.BOTTOM_CENTER -> {
                cornerIndex = 2
                scaleFlipX = 0f
                scaleFlipY = 1f
            }
            ScaleHandle.BOTTOM_LEFT -> {
                cornerIndex = 3
                scaleFlipX = -1f
                scaleFlipY = 1f
            }
            ScaleHandle.CENTER_LEFT -> {
                cornerIndex = 3
                scaleFlipX = -1f
                scaleFlipY = 0f
            }
            // Rotation never gets here, because offsetSelectionByPdfDelta returns early for the
            // rotation handle.
            ScaleHandle.ROTATION -> throw IllegalStateException("Touched unhandled handle: $touchedScaleHandle")
        }

        // The pivot is the corner opposite to the dragged one.
        val annotationRotation = firstAnnotation.getInternal().pageRotation
        // Adding 2 modulo 4 picks the opposite corner, for example dragged corner 1 gives pivot 3.
        val pivotCornerIndex = (cornerIndex + 2) % 4

        // Side handles of annotations with a flipped content size swap the scale directions.
        val needsFlip = firstAnnotation.getInternal().needsFlippedContentSize()
        var flipX = scaleFlipX
        var flipY = scaleFlipY
        // The touched, unmapped handle decides the swap. A mapped CENTER_RIGHT (flip x 1, y 0)
        // becomes flip x 0, y -1, so the drag changes height instead of width.
        when (touchedScaleHandle) {
            ScaleHandle.TOP_CENTER,
            ScaleHandle.CENTER_RIGHT,
            ScaleHandle.BOTTOM_CENTER,
            ScaleHandle.CENTER_LEFT -> if (needsFlip) {
                flipX = scaleFlipY
                flipY = -scaleFlipX
            }
            else -> {}
        }
        // The page drag is rotated into the content's frame using the annotation rotation plus its
        // page rotation. rotatedPivot holds the rotated x component. At rotation 0 with
        // BOTTOM_RIGHT, dx 10 and dy -5 give newWidth 10 and newHeight -5.
        val rotation = firstAnnotation.getInternal().getRotation() + annotationRotation
        val rotationRadians = Math.toRadians(rotation.toDouble())
        val rotatedPivot = cos(rotationRadians) * deltaX - sin(rotationRadians) * deltaY
        val newWidth = rotatedPivot * flipX
        val newHeight = (sin(rotationRadians) * deltaX + cos(rotationRadians) * deltaY) * flipY
        val annotationContentSize = firstAnnotation.getInternal().getContentSize(contentSizeReuse) ?: return
        // Sorting makes width and height non-negative before they seed sizes and corners.
        annotationContentSize.sort()
        val contentSize = MathUtils.getRotatedSize(
            Size(annotationContentSize.width(), annotationContentSize.height()), firstAnnotation.getInternal().getRotation() + annotationRotation
        )
        val corners = MathUtils.getCornersOfRotatedRect(
            Size(annotationContentSize.width(), annotationContentSize.height()), firstAnnotation.getInternal().getRotation() + annotationRotation
        )
        val movingPivotPoint = corners[cornerIndex]
        val originPivotPoint = corners[pivotCornerIndex]
        val pivotPlusOnePoint = corners[(pivotCornerIndex + 1) % 4]
        // Adding 3 modulo 4 is the same as subtracting 1 without going negative: for pivot index 0
        // this yields corner 3 rather than -1, and for pivot 2 it yields 1.
        val pivotMinusOnePoint = corners[(pivotCornerIndex + 3) % 4]
        // The pivot is classified by comparing it with plus or minus half the rotated size; only
        // the first matching branch below (left, bottom, right, top) builds the offset.
        val pivotIsLeft = MathUtils.equal(originPivotPoint.x, -contentSize.width / 2)
        val pivotIsTop = MathUtils.equal(originPivotPoint.y, contentSize.height / 2)
        val pivotIsRight = MathUtils.equal(originPivotPoint.x, contentSize.width / 2)
        val pivotIsBottom = MathUtils.equal(originPivotPoint.y, -contentSize.height / 2)

        // Absolute width can't be smaller than the absolute minimum width.
        val absoluteWidth = MathUtils.max(resultingMinSelectionWidth, (annotationContentSize.width() + newWidth).toFloat())
        val absoluteHeight = MathUtils.max(resultingMinSelectionHeight, (annotationContentSize.height() - newHeight).toFloat())
        // Only the size matters from here on, so the rect is rebuilt at the origin.
        annotationContentSize.set(0f, 0f, absoluteWidth, absoluteHeight)
        val transformedCorners = MathUtils.getCornersOfRotatedRect(
            Size(annotationContentSize.width(), annotationContentSize.height()), firstAnnotation.getInternal().getRotation() + annotationRotation
        )
        val transformedMovingPivotPoint = transformedCorners[cornerIndex]
        val transformedOriginPivotPoint = transformedCorners[pivotCornerIndex]
        val transformedAfterPivotPoint = transformedCorners[(pivotCornerIndex + 1) % 4]
        val transformedBeforePivotPoint = transformedCorners[(pivotCornerIndex + 3) % 4]
        val newContentSize = MathUtils.getRotatedSize(
            Size(annotationContentSize.width(), annotationContentSize.height()), firstAnnotation.getInternal().getRotation() + annotationRotation
        )
        // These deltas compare the rotated size of the new content with the current selection box,
        // not with the old content.
        val deltaContentSizeWidth = newContentSize.width - selectionBoundingBox.width()
        val deltaContentSizeHeight = newContentSize.height - abs(selectionBoundingBox.height())
        if (pivotIsLeft) {
            val pivotYPosition = originPivotPoint.y - pivotPlusOnePoint.y
            val deltaPivotYPosition = transformedOriginPivotPoint.y - transformedAfterPivotPoint.y - pivotYPosition
            // The indexed assignment calls RectF.set(left, top, right, bottom), with the assigned
            // value as bottom. Each branch shifts the edges so that the pivot corner stays in
            // place while the box grows or shrinks.
            offsetRect[0f, deltaPivotYPosition, deltaContentSizeWidth] = -deltaContentSizeHeight + deltaPivotYPosition
        } else if (pivotIsBottom) {
            val pivotXPosition = movingPivotPoint.x - pivotMinusOnePoint.x
            val deltaPivotXPosition = transformedMovingPivotPoint.x - transformedBeforePivotPoint.x - pivotXPosition
            offsetRect[deltaPivotXPosition, 0f, deltaContentSizeWidth + deltaPivotXPosition] = -deltaContentSizeHeight
        } else if (pivotIsRight) {
            val pivotYPosition = movingPivotPoint.y - pivotMinusOnePoint.y
            val deltaPivotYPosition = transformedMovingPivotPoint.y - transformedBeforePivotPoint.y - pivotYPosition
            offsetRect[-deltaContentSizeWidth, -deltaPivotYPosition, 0f] = -deltaContentSizeHeight - deltaPivotYPosition
        } else if (pivotIsTop) {
            val pivotXPosition = originPivotPoint.x - pivotMinusOnePoint.x
            val deltaPivotXPosition = transformedOriginPivotPoint.x - transformedBeforePivotPoint.x - pivotXPosition
            offsetRect[-deltaPivotXPosition, deltaContentSizeHeight, deltaContentSizeWidth - deltaPivotXPosition] = 0f
        }

        // Check if the resizing is within page bounds.
        if (offsetRect.left < pageRect.left - selectionBoundingBox.left ||
            offsetRect.right > pageRect.right - selectionBoundingBox.right ||
            offsetRect.top > pageRect.top - selectionBoundingBox.top ||
            offsetRect.bottom < pageRect.bottom - selectionBoundingBox.bottom
        ) {

            // The resized selection would leave the page, so no offset is applied.
            offsetRect[0f, 0f, 0f] = 0f
            return
        }
        // Reached only when the offset keeps the selection on the page; otherwise the content size
        // stays unchanged and the offset is zeroed.
        firstAnnotation.setContentSize(annotationContentSize, true)
    }

    /**
     * Corner handles advance by the rotation's corner offset around the corner list. Side handles
     * jump two places for 180 and 270 only, so at 90 a side handle is returned unchanged.
     */
    private fun mapScaleHandleToPageRotation(scaleHandle: ScaleHandle, rotation: Int): ScaleHandle {
        var scaleHandle = scaleHandle
        if (RotationHelper.cornerScaleHandles.contains(scaleHandle)) {
            val rotationOffset = RotationHelper.getPageRotationCornerOffset(rotation)
            val index = RotationHelper.cornerScaleHandles.indexOf(scaleHandle)
            if (index >= 0) {
                scaleHandle =
                    RotationHelper.cornerScaleHandles[(index + rotationOffset) % RotationHelper.cornerScaleHandles.size]
            }
        } else if (RotationHelper.sideScaleHandles.contains(scaleHandle)) {
            if (rotation == 180 || rotation == 270) {
                val index = RotationHelper.sideScaleHandles.indexOf(scaleHandle)
                scaleHandle =
                    RotationHelper.sideScaleHandles[(index + 2) % RotationHelper.sideScaleHandles.size]
            }
        }
        return scaleHandle
    }

    /**
     * This method changes the pdf size of the selection and its views.
     */
    private fun offsetSelectionByPdfDelta(deltaX: Float, deltaY: Float, mode: EditMode, event: MotionEvent?) {
        // Detached layouts, disabled editing and locked selections ignore move events entirely.
        if (selectionLayout.parent == null || !isEditingEnabled || isSelectionLocked) {
            return
        }
        val scaleHandle = mode.editModeHandle.scaleHandle
        // Rotation gestures are handled by the rotation handler, never by offsets.
        if (scaleHandle === ScaleHandle.ROTATION) return
        val offsetRect = RectF()

        // Add any snapped values back to the touch delta values to compensate for current snapping.
        val resultingDeltaX = deltaX + mode.snappedDeltaX
        val resultingDeltaY = deltaY + mode.snappedDeltaY
        val lastBoundingBox = mode.selectionBoundingBox
        val pdfGroupLayoutParams = selectionLayout.layoutParams
        if (pdfGroupLayoutParams == null) throw IllegalArgumentException("Required value was null.")
        // This is the layout's current selection rect; offsetRectBy is applied to it further down,
        // and its new size is then compared with lastBoundingBox.
        val currentBoundingBox = pdfGroupLayoutParams.pageRect.pageRect
        // The maximum of both rectangles is being used to ensure that the annotation can still be resized,
        // even if it's partially outside the page.
        pageRect.set(selectionLayout.pdfViewGroup.pdfRect)
        val maxBoundingBoxLeft = MathUtils.min(maxSelectionBoundingBox.left, pageRect.left)
        val maxBoundingBoxRight = MathUtils.max(maxSelectionBoundingBox.right, pageRect.right)
        val maxBoundingBoxBottom = MathUtils.min(maxSelectionBoundingBox.bottom, pageRect.bottom)
        val maxBoundingBoxTop = MathUtils.max(maxSelectionBoundingBox.top, pageRect.top)
        // minWidth never exceeds the current width, so a selection already below its minimum isn't
        // forced to grow. top - bottom is positive in PDF space.
        val minWidth = MathUtils.min(minimumSelectionSize.width, currentBoundingBox.right - currentBoundingBox.left)
        val minHeight = MathUtils.min(minimumSelectionSize.height, currentBoundingBox.top - currentBoundingBox.bottom)
        // With current left 100, right 200, minWidth 30 and page left 0, the left offset is
        // clamped to -100..70, so a dx of 90 becomes 70 and leaves 30 of width.
        val offsetToLeftPdfRect = MathUtils.clamp(
            resultingDeltaX,
            maxBoundingBoxLeft - currentBoundingBox.left,
            currentBoundingBox.right - minWidth - currentBoundingBox.left
        )
        val offsetToRightPdfRect = MathUtils.clamp(
            resultingDeltaX,
            currentBoundingBox.left + minWidth - currentBoundingBox.right,
            maxBoundingBoxRight - currentBoundingBox.right
        )
        val offsetToBottomPdfRect = MathUtils.clamp(
            resultingDeltaY,
            maxBoundingBoxBottom - currentBoundingBox.bottom,
            currentBoundingBox.top - minHeight - currentBoundingBox.bottom
        )
        val offsetToTopPdfRect = MathUtils.clamp(
            resultingDeltaY,
            currentBoundingBox.bottom + minHeight - currentBoundingBox.top,
            maxBoundingBoxTop - currentBoundingBox.top
        )

        // Handle resizing.
        if (mode.lockLeft || mode.lockRight || mode.lockTop || mode.lockBottom) {
            offsetRect.left = if (mode.lockLeft) 0f else offsetToLeftPdfRect
            offsetRect.right = if (mode.lockRight) 0f else offsetToRightPdfRect
            offsetRect.bottom = if (mode.lockBottom) 0f else offsetToBottomPdfRect
            offsetRect.top = if (mode.lockTop) 0f else offsetToTopPdfRect
        } else if (pdfConfiguration.isAnnotationLimitedToPageBounds) {
            // When dragging within page bounds, the direction picks the clamp: a positive dx uses
            // the right-edge limit so the right edge stops at the page edge, and a negative dx
            // uses the left one. All four edges then share one offset.
            offsetRect.right = if (resultingDeltaX >= 0f) offsetToRightPdfRect else offsetToLeftPdfRect
            offsetRect.top = if (resultingDeltaY >= 0f) offsetToTopPdfRect else offsetToBottomPdfRect
            offsetRect.left = offsetRect.right
            offsetRect.bottom = offsetRect.top
        } else {
            // Unlimited drags move every edge by the raw delta, even off the page.
            offsetRect.right = resultingDeltaX
            offsetRect.top = resultingDeltaY
            offsetRect.left = offsetRect.right
            offsetRect.bottom = offsetRect.top
        }
        if (scaleHandle != null) {
            // Single free text annotations with rotation support scale their content size, and
            // scaleContentSize may overwrite offsetRect; otherwise guide snapping may adjust it.
            if (shouldScaleContentSize()) {
                val firstAnnotation = selectionLayout.getSelectedAnnotationView(0)?.annotation
                if (firstAnnotation != null) {
                    scaleContentSize(scaleHandle, firstAnnotation, resultingDeltaX, resultingDeltaY, minWidth, minHeight, currentBoundingBox, offsetRect)
                }
            } else if (isResizeGuidesEnabled && supportsResizeGuides) {
                // Check if we can snap the selection to the available guides.
                if (!selectionLayout.resizeGuides.snapToGuides(
                        offsetRect, scaleHandle, currentBoundingBox, lastBoundingBox,
                        pageRect, maintainAspectRatio, minWidth, minHeight
                    )
                ) {
                    hideGuides()
                }
                // For snapping, we need to adjust the values accordingly.
                mode.snappedDeltaX += deltaX - offsetRect.left - offsetRect.right
                mode.snappedDeltaY += deltaY - offsetRect.top - offsetRect.bottom
            }
        }
        DrawingUtils.offsetRectBy(currentBoundingBox, offsetRect)
        val offsetFunction: (Annotation, RectF) -> Unit
        // With several children and a handle, each child rect is scaled about the pivot opposite
        // the handle. If the box grew from width 100 to 150 with CENTER_RIGHT, a child 20 right of
        // the pivot moves to 30.
        if (selectionLayout.childCount > 1) {
            if (scaleHandle != null) {
                // Scale all page rects around the pivot of the dragged handle.
                val scaleX = currentBoundingBox.width() / lastBoundingBox.width()
                val scaleY = currentBoundingBox.height() / lastBoundingBox.height()
                val pivotPoint = getScalingPivotPoint(scaleHandle, lastBoundingBox)
                transformationMatrix.setScale(scaleX, scaleY, pivotPoint.x, pivotPoint.y)
                // mapRect writes back the sorted bounds of the mapped corners, with top
                // numerically below bottom, so flipVertical follows it. Each child is then held to
                // its own minimum size.
                offsetFunction = { annotation, rect ->
                    transformationMatrix.mapRect(rect)
                    rect.flipVertical()
                    ensureAtLeastMinimumSize(rect, annotation.minimumSize, scaleHandle)
                }
            } else {
                // For a multi-selection drag all offsets are equal; whichever of the two edges is
                // non-zero becomes the translation.
                val deltaOffsetX = if (offsetRect.left == 0f) offsetRect.right else offsetRect.left
                val deltaOffsetY = if (offsetRect.top == 0f) offsetRect.bottom else offsetRect.top
                transformationMatrix.setTranslate(deltaOffsetX, deltaOffsetY)
                offsetFunction = { _, rect ->
                    transformationMatrix.mapRect(rect)
                    rect.flipVertical()
                }
            }
        } else {
            // A single child gets exactly the same edge offsets as the selection box.
            offsetFunction = { _, rect -> DrawingUtils.offsetRectBy(rect, offsetRect) }
        }
        var shouldSendMessage = false
        for (child in selectionLayout.children) {
            val annotationView = child as? AnnotationView<*>
            if (annotationView == null) continue

            // Apply offset and update page rect.
            val annotation = annotationView.annotation
            if (annotation == null) continue
            val pageRect = annotationView.pageRect.pageRect
            offsetFunction(annotation, pageRect)

            // If the view didn't apply the change, the annotations are updated later.
            if (!annotationView.onSelectionChanged(offsetRect)) {
                shouldSendMessage = true
            } else {
                // Only pass the content scaler if content scaling is available.
                var contentScaler: AnnotationContentScaler? = annotationView.contentScaler
                // A scaler that can't scale this annotation for this mode and event is dropped, so
                // only the bounding box changes.
                if (contentScaler != null && !contentScaler.isContentScalingAvailable(annotation, mode, pdfConfiguration, event)) {
                    contentScaler = null
                }
                applyBoundingBoxChanges(annotationView, contentScaler)
            }
        }

        selectionLayout.requestLayout()

        // Schedule applying the changes to the annotations (message 1).
        if (shouldSendMessage) {
            // Removing pending messages before posting means only one delayed apply is pending; it
            // runs 100 ms after the last move, unless applyUnsavedChanges runs first.
            selectionLayout.selectionLayoutHandler.removeMessages(1)
            selectionLayout.selectionLayoutHandler.sendEmptyMessageDelayed(1, 100)
        }

        // Keep the rotation handler in sync with the new bounding box.
        selectionLayout.rotationHandler.onBoundingBoxChanged()
    }

    /**
     * Computes the scaling pivot point.
     *
     *
     * Depending on the scaleHandle, the scaling is made around one of the selection rectangle's sides or corners.
     *
     * @param touchedScaleHandle the handle that was dragged and is causing the scaling
     * @param selectionRect the unchanged selection rectangle prior to scaling
     * @return the pivot point
     */
    private fun getScalingPivotPoint(touchedScaleHandle: ScaleHandle, selectionRect: RectF): PointF {
        // The pivot is the side or corner opposite the dragged handle, so that edge stays fixed
        // while scaling. Rotation returns the origin, but offsetSelectionByPdfDelta never asks for
        // it.
        return when (touchedScaleHandle) {
            ScaleHandle.TOP_LEFT -> PointF(selectionRect.right, selectionRect.bottom)
            ScaleHandle.TOP_CENTER -> PointF(selectionRect.centerX(), selectionRect.bottom)
            ScaleHandle.TOP_RIGHT -> PointF(selectionRect.left, selectionRect.bottom)
            ScaleHandle.CENTER_RIGHT -> PointF(selectionRect.left, selectionRect.centerY())
            ScaleHandle.BOTTOM_RIGHT -> PointF(selectionRect.left, selectionRect.top)
            ScaleHandle.BOTTOM_CENTER -> PointF(selectionRect.centerX(), selectionRect.top)
            ScaleHandle.BOTTOM_LEFT -> PointF(selectionRect.right, selectionRect.top)
            ScaleHandle.CENTER_LEFT -> PointF(selectionRect.right, selectionRect.centerY())
            ScaleHandle.ROTATION -> PointF(0f, 0f)
        }
    }

    /**
     * Adjust [pdfRect] so that its adjusted size will fit in all working limits specified by [minimumSize] and [draggedHandle].
     */
    fun ensureAtLeastMinimumSize(pdfRect: RectF, minimumSize: Size, draggedHandle: ScaleHandle) {
        // Don't restrict the rotation drag.
        if (draggedHandle === ScaleHandle.ROTATION) {
            return
        }
        // Only the edges that the dragged handle moves are pushed outward; the opposite edges stay
        // fixed.
        val minimumWidth = abs(minimumSize.width)
        val minimumHeight = abs(minimumSize.height)
        val pdfRectWidth = abs(pdfRect.width())
        val pdfRectHeight = abs(pdfRect.height())
        val fixedWidth = MathUtils.max(minimumWidth, pdfRectWidth)
        val fixedHeight = MathUtils.max(minimumHeight, pdfRectHeight)
        // Nothing changes when both dimensions already meet their minimums.
        if (fixedHeight == pdfRectHeight && fixedWidth == pdfRectWidth) {
            return
        }
        // otherwise items are dragged below the minimum size, we need to push the edges a bit further out
        when (draggedHandle) {
            // For TOP_LEFT with right at 100, a minimum width of 20 and a current width of 12,
            // left becomes 80, and top is placed above bottom by the fixed height.
            ScaleHandle.TOP_LEFT -> {
                pdfRect.left = pdfRect.right - fixedWidth
                pdfRect.top = pdfRect.bottom + fixedHeight
            }
            ScaleHandle.TOP_CENTER -> pdfRect.top = pdfRect.bottom + fixedHeight
            ScaleHandle.TOP_RIGHT -> {
                pdfRect.right = pdfRect.left + fixedWidth
                pdfRect.top = pdfRect.bottom + fixedHeight
            }
            ScaleHandle.CENTER_RIGHT -> pdfRect.right = pdfRect.left + fixedWidth
            ScaleHandle.BOTTOM_RIGHT -> {
                pdfRect.right = pdfRect.left + fixedWidth
                pdfRect.bottom = pdfRect.top - fixedHeight
            }
            ScaleHandle.BOTTOM_CENTER -> pdfRect.bottom = pdfRect.top - fixedHeight
            ScaleHandle.BOTTOM_LEFT -> {
                pdfRect.left = pdfRect.right - fixedWidth
                pdfRect.bottom = pdfRect.top - fixedHeight
            }
            ScaleHandle.CENTER_LEFT -> pdfRect.left = pdfRect.right - fixedWidth
            else -> {}
        }
    }

    override fun applyUnsavedChanges() {
        // Runs the delayed bounding box update right away and cancels the message so it doesn't
        // run a second time.
        if (selectionLayout.selectionLayoutHandler.hasMessages(1)) {
            selectionLayout.applyChangesToAnnotations()
            selectionLayout.selectionLayoutHandler.removeMessages(1)
        }
    }

    /**
     * Sets the size and position of the underlying annotation according to the size and position of the corresponding annotation view.
     *
     * @param scaler Scales the annotation content to the new bounding box, if not `null`.
     * @return `true` if the bounding box of the annotation was changed, `false` otherwise.
     */
    override fun applyBoundingBoxChanges(view: AnnotationView<*>, scaler: AnnotationContentScaler?): Boolean {
        val annotation = view.annotation ?: return false
        val boundingBox = annotation.boundingBox
        // A copy of the view's rect, so later changes to the view's rect don't alias the
        // annotation's new box.
        val newBoundingBox = RectF(view.pageRect.pageRect)
        // An unchanged box returns false, and neither the transformation properties nor the scaler
        // are touched.
        if (boundingBox == newBoundingBox) return false
        // Runs before setBoundingBox, while the annotation still holds the old box; the scaler
        // then gets both old and new boxes as PdfRects.
        annotation.updateTransformationProperties(newBoundingBox, boundingBox)
        annotation.setBoundingBox(newBoundingBox)
        scaler?.scale(annotation, boundingBox.toPdfRect(), newBoundingBox.toPdfRect())
        selectionLayout.rotationHandler.onBoundingBoxChanged()
        return true
    }

    /**
     * Returns whether the content size of a single selected free text annotation should be scaled.
     *
     * @return `true`, if the content size should scale, `false` otherwise.
     */
    private fun shouldScaleContentSize(): Boolean {
        // Only one child selected.
        if (selectionLayout.childCount != 1) return false
        // Content-size scaling applies only to a single free text annotation, with editing enabled
        // and rotation supported by the rotation handler.
        val annotation = selectionLayout.getSelectedAnnotationView(0)?.annotation

        // Annotation is free text.
        return annotation is FreeTextAnnotation &&
            isEditingEnabled &&
            selectionLayout.rotationHandler.isRotationSupported
    }

    /**
     * Tries to enter the writing mode. Selection might enter writing mode only if it contains a single annotation view and editing is enabled.
     *
     * @return `true`, if writing mode is enabled, `false` otherwise.
     */
    fun tryEnterWritingMode(): Boolean {
        // When any precondition fails the current state is returned, so a selection already in
        // writing mode reports true.
        if (selectionLayout.childCount != 1 || !isEditingEnabled || isWritingModeActive || isSelectionLockedContents) {
            return isWritingModeActive
        }
        val annotationView = selectionLayout.getSelectedAnnotationView(0) ?: return isWritingModeActive
        // The state changes only if the view accepts entering writing mode.
        if (annotationView.onEnterWritingMode()) {
            // If the above view was writing mode active we have to update our state and invalidate.
            isWritingModeActive = true
            selectionLayout.invalidate()
        }
        return isWritingModeActive
    }

    /**
     * Exits writing mode. If writing mode was inactive nothing will happen.
     */
    fun exitWritingMode() {
        // The view is notified before the flag is cleared. With more than one child, the flag is
        // cleared without notifying any view.
        if (!isWritingModeActive) return

        // Before changing the state make sure to call onExitWritingMode to update the data model.
        if (selectionLayout.childCount == 1) {
            val annotationView = selectionLayout.getSelectedAnnotationView(0)
            if (annotationView != null) {
                annotationView.onExitWritingMode()
            }
        }
        isWritingModeActive = false
        selectionLayout.invalidate()
    }

    /**
     * Hides the resize guides and the angular guides.
     */
    fun hideGuides() {
        // Clears both the resize guides and the angular guides, including the angular guided path.
        selectionLayout.resizeGuides.hideGuides()
        selectionLayout.angularGuidesHelper.isGuidedPathVisible = false
        selectionLayout.angularGuidesHelper.hideGuides()
    }

    override fun getPageRotation(): Int {
        return pageRotation
    }

    override fun isAnnotationCallout(): Boolean {
        return isAnnotationCallout
    }

    override fun isEditingEnabled(): Boolean {
        return isEditingEnabled
    }

    override fun isRotationHandleVisible(): Boolean {
        // Besides editing and the rotation switch, the rotation handler has to support rotation
        // and the layout has to enable the rotation handle drawable.
        return isEditingEnabled && isRotationEnabled && selectionLayout.rotationHandler.isRotationSupported &&
            selectionLayout.isHandleEnabled(
                selectionLayout.scaleHandleDrawables[ScaleHandle.ROTATION]
            )
    }

    override fun getShowBoundingBox(): Boolean {
        return showBoundingBox
    }

    override fun getMaintainAspectRatio(): Boolean {
        return maintainAspectRatio
    }

    override fun isWritingModeActive(): Boolean {
        return isWritingModeActive
    }

    override fun setShowBoundingBox(showBoundingBox: Boolean) {
        // Returns early on an unchanged value, so refresh can call it twice without extra redraws.
        if (this.showBoundingBox == showBoundingBox) return
        this.showBoundingBox = showBoundingBox
        selectionLayout.invalidate()
    }

    override fun setIsWritingModeActive(writingModeActive: Boolean) {
        // Sets the flag directly, with no invalidate and no callbacks to the view, unlike
        // tryEnterWritingMode and exitWritingMode.
        isWritingModeActive = writingModeActive
    }

    override fun refresh() {
        // Resizable and aspect flags are recomputed first, because the visibility and resize
        // settings below read them.
        refreshSelectionResizable()
        refreshResizeGuidesFlags()
        val selectedAnnotationCount = selectionLayout.childCount
        setShowBoundingBox(selectedAnnotationCount > 0)
        // Writes the combined value back into isResizeEnabled, so a non-resizable selection also
        // turns off the user-level resize switch.
        setResizeEnabled(isSelectionResizable && isResizeEnabled)
        if (selectedAnnotationCount == 1) {
            val annotation = selectionLayout.getSelectedAnnotationView(0)?.annotation
            if (annotation != null) {
                // Callout style and bounding box visibility depend on the annotation type and are
                // decided only for a single selection.
                setAnnotationStyleCallout(PresentationUtils.isAnnotationStyleCallout(annotation))

                // Hide bounding box depending on annotation type.
                if (!PresentationUtils.hasSelectionBoundingBox(annotation)) {
                    setShowBoundingBox(false)
                    // Set after setResizeEnabled, so hiding the box also blocks resizing through
                    // canResizeSelection.
                    isSelectionResizable = false
                }
            }
        }
    }

    override fun canResizeSelection(): Boolean {
        // Resizing also needs writing mode to be off, which dragging doesn't require.
        return isEditingEnabled && !isSelectionLocked && !isWritingModeActive && isSelectionResizable && isResizeEnabled
    }

    fun isSelectionLocked(): Boolean {
        return isSelectionLocked
    }

    fun setSelectionLocked(selectionLocked: Boolean) {
        if (isSelectionLocked == selectionLocked) return
        isSelectionLocked = selectionLocked
        selectionLayout.invalidate()
    }

    override fun setPageRotation(pageRotation: Int) {
        this.pageRotation = pageRotation
    }

    override fun canUseEditHandles(): Boolean {
        // Dragging edit handles is only allowed if: we have editing enabled, we don't have locked selections,
        // we have no writing mode enabled and we have a single annotation selected.
        return !(!isEditingEnabled || isSelectionLocked || isSelectionLockedContents || isWritingModeActive || selectionLayout.childCount != 1)
    }

    override fun canDragSelection(): Boolean {
        // Writing mode doesn't block dragging, but locking and either drag switch do.
        return isEditingEnabled && !isSelectionLocked && isDraggingEnabled && isSelectionDraggable
    }

    override fun hideTouchedHandle(hide: Boolean) {
        hideTouchedHandle = hide
    }

    override fun setTouchedHandle(editModeHandle: EditModeHandle) {
        touchedHandle = editModeHandle
    }

    override fun showScaleHandle(scaleHandle: ScaleHandle): Boolean {
        // Every handle is visible unless hiding is on and this is the touched handle; with hiding
        // on and TOP_LEFT touched, only TOP_LEFT is hidden.
        return !hideTouchedHandle || scaleHandle != touchedHandle.scaleHandle
    }

    override fun showEditHandle(editHandle: Int): Boolean {
        return !hideTouchedHandle || editHandle != touchedHandle.editHandle
    }

    fun setEditingEnabled(isEditable: Boolean) {
        if (isEditingEnabled == isEditable) return
        // Both invalidate and requestLayout are called, because editing affects how the handles
        // are drawn and laid out.
        isEditingEnabled = isEditable
        selectionLayout.invalidate()
        selectionLayout.requestLayout()
    }

    private fun setAnnotationStyleCallout(isAnnotationStyleCallout: Boolean) {
        if (isAnnotationCallout == isAnnotationStyleCallout) return
        isAnnotationCallout = isAnnotationStyleCallout
        selectionLayout.invalidate()
    }

    /**
     * Sets whether the contents of the selection are locked. Locked contents prevent writing mode and edit handles.
     *
     * @param lockedContents
     */
    fun setSelectionLockedContents(lockedContents: Boolean) {
        if (isSelectionLockedContents == lockedContents) return
        isSelectionLockedContents = lockedContents
        selectionLayout.invalidate()
    }

    /**
     * Shows the guided path of the angular guides helper while hiding its guides.
     */
    fun showAngularHelperLines() {
        selectionLayout.angularGuidesHelper.isGuidedPathVisible = true
        selectionLayout.angularGuidesHelper.hideGuides()
    }

    companion object {
        /**
         * Edit-handle index meaning "no handle touched"; getEditModeFromTouch and the edit
         * dispatch compare against it.
         */
        const val NO_EDIT_HANDLE = -1
    }
}
