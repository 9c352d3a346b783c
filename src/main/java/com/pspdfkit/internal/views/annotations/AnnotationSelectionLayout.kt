package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.annotations.AnnotationSelection.Companion.NO_EDIT_HANDLE
import com.pspdfkit.internal.views.annotations.selection.AngularGuidesHelper
import com.pspdfkit.internal.views.annotations.selection.SelectionResizeGuides
import com.pspdfkit.internal.views.annotations.selection.SelectionRotationHandler
import com.pspdfkit.internal.views.page.PdfViewGroup
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the views of the selected annotations, fills its bounds with them and places the
 * selection's scale and rotation handles. It sits in a page's [PdfViewGroup] over its PDF rect;
 * touches come in that group's coordinates and go to its [AnnotationSelection].
 */
internal open class AnnotationSelectionLayout @JvmOverloads constructor(
    context: Context,
    configuration: PdfConfiguration = PdfConfiguration()
) : ViewGroup(context) {

    /**
     * Eight handles on the corners and side centres of the bounds, plus the rotation handle.
     */
    enum class ScaleHandle {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT, ROTATION
    }

    val rotationHandler = SelectionRotationHandler(this)
    val resizeGuides = SelectionResizeGuides(this, configuration)
    val angularGuidesHelper = AngularGuidesHelper()

    private var presenter: AnnotationSelectionPresenter? = null
    private var selectionViewTheme = AnnotationSelectionViewThemeConfiguration()
    val annotationSelectionViewThemeConfiguration: AnnotationSelectionViewThemeConfiguration
        get() = selectionViewTheme

    /**
     * This is 0 until a theme is applied; touchRadius still keeps a radius of at least 1.
     */
    private var scaleHandleRadius = 0
    private var scaleHandleDrawablesSupportRotation = true

    /** The handles' look: a dot each. */
    val scaleHandleDrawables: Map<ScaleHandle, Drawable> = ScaleHandle.entries.associateWith {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // The literal is a Long in Kotlin; toInt keeps its ARGB bits as an Int.
            setColor(0xff2196f3.toInt())
        }
    }

    /** Centres of the edit handles (the annotation's points), in the parent's coordinates. */
    private val editHandleCenters = mutableListOf<PointF>()
    /**
     * Holds NO_EDIT_HANDLE while no edit handle is active.
     */
    private var currentEditHandleIndex = NO_EDIT_HANDLE
    /**
     * Reused and filled on each call to getPdfToViewTransformation, so no matrix is allocated per
     * call.
     */
    private val pdfToView = Matrix()

    /** The edit of the touch in progress, and its last point in PDF coordinates. */
    private var editMode: EditMode? = null
    /**
     * Reused across touches. Each handled event overwrites it.
     */
    private val lastPdfTouch = PointF()

    /** Message 1 applies the views' changes to their annotations, a moment after the last one. */
    val selectionLayoutHandler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 1) applyChangesToAnnotations()
        true
    }

    val pdfViewGroup: PdfViewGroup
        get() = parent as PdfViewGroup

    fun setPresenter(presenter: AnnotationSelectionPresenter) {
        this.presenter = presenter
    }

    fun setAnnotationSelectionViewThemeConfiguration(configuration: AnnotationSelectionViewThemeConfiguration) {
        selectionViewTheme = configuration
        invalidate()
    }

    fun applyTheme(themeConfiguration: AnnotationThemeConfiguration) {
        scaleHandleRadius = themeConfiguration.selectionScaleHandleRadius
        // The rotation handler gets the new radius together with the current rotation setting.
        rotationHandler.applyTheme(scaleHandleRadius, scaleHandleDrawablesSupportRotation)
    }

    /** Whether the handles turn with the annotation while it is rotated. */
    fun setScaleHandleDrawablesSupportRotation(supportsRotation: Boolean) {
        scaleHandleDrawablesSupportRotation = supportsRotation
        // The rotation handler gets the new setting together with the current radius.
        rotationHandler.applyTheme(scaleHandleRadius, supportsRotation)
    }

    fun isHandleEnabled(handle: Drawable?): Boolean = handle != null && handle.isVisible

    /** Overlay layout params: the selection's PDF rect. */
    override fun getLayoutParams(): OverlayLayoutParams? = super.getLayoutParams() as? OverlayLayoutParams

    /** Makes the selection's PDF rect the union of its views' rects. */
    fun updateLayoutParams() {
        var union: RectF? = null
        for (child in children) {
            // Children that are not annotation views are skipped.
            val rect = (child as? AnnotationView<*>)?.pageRect?.pageRect ?: continue
            // PDF rects have top > bottom, so the union takes the larger top and the smaller
            // bottom. For example, (0, 50, 10, 20) with (5, 80, 30, 40) gives (0, 80, 30, 20).
            union = union?.apply {
                left = min(left, rect.left)
                right = max(right, rect.right)
                top = max(top, rect.top)
                bottom = min(bottom, rect.bottom)
            } ?: RectF(rect)
        }
        // With no annotation views the rect is empty.
        val rect = union ?: RectF()
        val params = layoutParams
        // Existing params are changed in place; the first call creates them with LAYOUT sizing.
        if (params == null) setLayoutParams(OverlayLayoutParams(rect, OverlayLayoutParams.SizingMode.LAYOUT)) else params.pageRect.set(rect)
    }

    fun getPdfToViewTransformation(): Matrix = pdfViewGroup.getPdfToViewTransformation(pdfToView)

    fun getSelectedAnnotationView(index: Int): AnnotationView<*>? = getChildAt(index) as? AnnotationView<*>

    fun getEditHandleCenters(): List<PointF> = editHandleCenters

    fun setCurrentEditHandlerIndex(index: Int) {
        currentEditHandleIndex = index
    }

    /** The index of the edit handle under the touch, or [NO_EDIT_HANDLE]. */
    fun getTouchedEditHandleIndex(event: MotionEvent, enabled: Boolean): Int {
        if (!enabled) return NO_EDIT_HANDLE
        // Edit handle centres and the event are both in the parent's coordinates. Where handles
        // overlap, the first in the list wins.
        val index = editHandleCenters.indexOfFirst { hypot(event.x - it.x, event.y - it.y) <= touchRadius }
        return if (index >= 0) index else NO_EDIT_HANDLE
    }

    /** The scale handle under the touch: the rotation handle when it shows, the others when resizing is [enabled]. */
    fun getTouchedScaleHandle(event: MotionEvent, enabled: Boolean): ScaleHandle? {
        val presenter = presenter ?: return null
        // Handle centres are in this layout's coordinates and the event is in the parent's, hence
        // left and top are subtracted. With left 100 and touch x 110, the TOP_LEFT handle is 10 px
        // away.
        return scaleHandleCenters.entries.firstOrNull { (handle, center) ->
            val usable = if (handle == ScaleHandle.ROTATION) presenter.isRotationHandleVisible() else enabled && presenter.showScaleHandle(handle)
            usable && hypot(event.x - left - center.x, event.y - top - center.y) <= touchRadius
        }?.key
    }

    /**
     * Inclusive on all edges, in the parent's coordinates.
     */
    fun isInView(event: MotionEvent): Boolean = event.x >= left && event.x <= right && event.y >= top && event.y <= bottom

    private val touchRadius: Float
        get() = max(scaleHandleRadius * 2, 1).toFloat()

    /** Writes the views' page rects and rotation to their annotations. */
    fun applyChangesToAnnotations() {
        for (child in children) {
            @Suppress("UNCHECKED_CAST")
            val view = child as? AnnotationView<Annotation> ?: continue
            presenter?.applyBoundingBoxChanges(view, null)
            // When a rotation was written, the view's page rect takes the annotation's new
            // bounding box so the view matches it.
            if (rotationHandler.applyChangesToAnnotation(view)) view.annotation?.let { view.pageRect.set(it.boundingBox) }
        }
        presenter?.updateSelectionBoundingBox()
        // The children may have new rects, so the layout is redone.
        requestLayout()
    }

    /**
     * Edits the selection from a touch in the parent's coordinates: the rotation handle turns it,
     * a scale handle resizes it, an edit handle moves a point, elsewhere on it drags it; the
     * annotations take the change when the touch ends.
     */
    fun onSelectionTouch(event: MotionEvent): Boolean {
        val selection = presenter as? AnnotationSelection ?: return false
        val pdfTouch = PointF(event.x, event.y)
        // Without a PdfViewGroup parent the point stays in view coordinates.
        if (parent is PdfViewGroup) TransformationUtils.convertViewPointToPdfPoint(pdfTouch, getPdfToViewTransformation())
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A touch that starts no edit is not consumed, so it can reach other views.
                val mode = selection.getEditModeFromTouch(event) ?: return false
                editMode = mode
                presenter?.setTouchedHandle(mode.editModeHandle)
                // The rotation handle gets the down event itself, with no move delta.
                if (mode.editModeHandle.scaleHandle == ScaleHandle.ROTATION) {
                    selection.editAnnotationWithMotionEventOrMoveDelta(mode, event, 0f, 0f)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val mode = editMode ?: return false
                // The delta is in PDF units since the last event. From (100, 200) to (103, 195) it
                // is 3, -5.
                selection.editAnnotationWithMotionEventOrMoveDelta(mode, event, pdfTouch.x - lastPdfTouch.x, pdfTouch.y - lastPdfTouch.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel with no edit in progress is not consumed.
                editMode ?: return false
                editMode = null
                // A delayed apply is dropped because the changes are applied right now.
                selectionLayoutHandler.removeMessages(1)
                applyChangesToAnnotations()
                selection.hideGuides()
            }
            else -> return editMode != null
        }
        // Stored for every handled action, so the first move measures from the down point.
        lastPdfTouch.set(pdfTouch)
        return true
    }

    /** Places this layout over its PDF rect in the parent, and the edit handles on the annotation's points. */
    fun layoutOnPage() {
        val params = layoutParams ?: return
        val matrix = getPdfToViewTransformation()
        // A copy, so mapRect leaves the params' rect unchanged.
        val rect = RectF(params.pageRect.pageRect)
        matrix.mapRect(rect)
        measure(
            MeasureSpec.makeMeasureSpec(rect.width().toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rect.height().toInt(), MeasureSpec.EXACTLY)
        )
        // Right and bottom come from the truncated sizes, so the layout matches the measured size.
        // With left 10.7 and width 50.6 this lays out 10 to 60, 50 wide.
        layout(rect.left.toInt(), rect.top.toInt(), rect.left.toInt() + rect.width().toInt(), rect.top.toInt() + rect.height().toInt())
        editHandleCenters.clear()
        // Edit handles show only when a single annotation is selected.
        val annotation = if (childCount == 1) getSelectedAnnotationView(0)?.annotation else null
        if (annotation != null) {
            for (point in PresentationUtils.getPoints(annotation)) {
                val center = PointF(point.x, point.y)
                TransformationUtils.convertPdfPointToViewPoint(center, matrix)
                editHandleCenters.add(center)
            }
        }
    }

    /** The handles that can be used go over the views. */
    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn first, so the handles are on top.
        super.dispatchDraw(canvas)
        val presenter = presenter ?: return
        for ((handle, center) in scaleHandleCenters) {
            // This uses canResizeSelection, while touch hit-testing uses the caller's enabled
            // flag.
            val shown = if (handle == ScaleHandle.ROTATION) presenter.isRotationHandleVisible() else presenter.canResizeSelection() && presenter.showScaleHandle(handle)
            if (!shown) continue
            val drawable = scaleHandleDrawables.getValue(handle)
            drawable.setBounds(center.x - scaleHandleRadius, center.y - scaleHandleRadius, center.x + scaleHandleRadius, center.y + scaleHandleRadius)
            drawable.draw(canvas)
        }
    }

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
        // The rotation handler may move the centres to follow rotated content.
        rotationHandler.layoutScaleHandles(scaleHandleCenters)
    }

    /** The child's bounds in this layout, in [reuseRect] and as a new rect. */
    fun getChildBoundingBox(child: View, reuseRect: Rect): RectF {
        // reuseRect is overwritten; the returned rect is separate from it.
        reuseRect.set(child.left, child.top, child.right, child.bottom)
        return RectF(reuseRect)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            // Every child fills the whole layout.
            getChildAt(i).layout(0, 0, r - l, b - t)
        }
        // Handles are placed after the layout, because they use the new width and height.
        layoutHandles()
    }

    companion object {
        /** The point of a PDF rect (top > bottom) that the handle sits on; null for the rotation handle. */
        @JvmStatic
        fun getPointOnRectFromScaleHandle(rect: RectF, scaleHandle: ScaleHandle?): PointF? = when (scaleHandle) {
            ScaleHandle.TOP_LEFT -> PointF(rect.left, rect.top)
            ScaleHandle.TOP_CENTER -> PointF(rect.centerX(), rect.top)
            ScaleHandle.TOP_RIGHT -> PointF(rect.right, rect.top)
            ScaleHandle.CENTER_LEFT -> PointF(rect.left, rect.centerY())
            ScaleHandle.CENTER_RIGHT -> PointF(rect.right, rect.centerY())
            ScaleHandle.BOTTOM_LEFT -> PointF(rect.left, rect.bottom)
            ScaleHandle.BOTTOM_CENTER -> PointF(rect.centerX(), rect.bottom)
            ScaleHandle.BOTTOM_RIGHT -> PointF(rect.right, rect.bottom)
            ScaleHandle.ROTATION, null -> null
        }
    }
}
