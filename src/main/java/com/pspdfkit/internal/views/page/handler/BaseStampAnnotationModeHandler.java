/*
 * Drives tap-to-create stamp modes on one page and leaves the editor itself to subclasses.
 * onEnterMode reads the page layout, document and page index from the special mode view, then
 * registers this mode with the creation handler. Touches go to a gesture coordinator with a single
 * tap receiver. A valid tap finishes the stamp editors of every active stamp handler, then calls
 * startStampEditor with view coordinates. Changing or exiting the mode finishes the editor without
 * committing. The progress dialog helpers keep at most one dialog open at a time.
 */
package com.pspdfkit.internal.views.page.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.vendor.google.ProgressDialog;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.internal.views.utils.gestures.Gesture;
import com.pspdfkit.internal.views.utils.gestures.GestureCoordinator;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** Base class for stamp annotations creation mode. */
public abstract class BaseStampAnnotationModeHandler implements AnnotationPageModeHandler {

    /**
     * Size limit in PDF units, kept for subclasses; this class never reads it.
     */
    protected static final float MIN_STAMP_ANNOTATION_PDF_SIZE = 32f;

    protected final @NonNull AnnotationCreationSpecialModeHandler handler;

    /**
     * pageLayout, document and pageIndex stay unset until onEnterMode runs, so code that reads
     * them assumes the mode has been entered.
     */
    @Nullable protected PageLayout pageLayout;
    @Nullable protected PdfDocument document;
    protected Context context;
    protected int pageIndex;
    private final @NonNull AnnotationToolVariant toolVariant;
    private final GestureCoordinator gestureCoordinator;
    /**
     * Non-null only while a dialog opened by showProgressDialog is still showing.
     */
    @Nullable private ProgressDialog progressDialog;

    protected BaseStampAnnotationModeHandler(
        @NonNull AnnotationCreationSpecialModeHandler handler,
        @NonNull AnnotationToolVariant toolVariant) {
        context = handler.getContext();
        this.handler = handler;
        this.toolVariant = toolVariant;
        gestureCoordinator = new GestureCoordinator(context);
        // Only taps are routed here; any other gesture reaching the coordinator finds no receiver
        // from this class.
        gestureCoordinator.setOrderedGestureReceivers(Gesture.Tap, new StampCreationGestureReceiver());
    }

    @Override
    public void onEnterMode(@NonNull SpecialModeView specialModeView) {
        pageLayout = specialModeView.getParentView();
        document = pageLayout.getState().getDocument();
        pageIndex = pageLayout.getState().getPageIndex();
        // Called only after pageLayout, document and pageIndex are filled in.
        handler.onEnterAnnotationCreationMode(this);
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix matrix) {}

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return gestureCoordinator.onTouchEvent(event);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Nothing to draw
    }

    @Override
    public boolean onChangeMode() {
        onRemoveListeners();
        // Passing false throws away any open stamp edit instead of saving it.
        finishStampEditor(false);
        return false;
    }

    @Override
    public boolean onExitMode() {
        // Exiting reuses the change-mode cleanup first, then notifies the handler.
        onChangeMode();
        handler.onExitAnnotationCreationMode(this);
        return false;
    }

    @Override
    public boolean onRecycleMode() {
        // Recycling only detaches listeners; unlike onChangeMode, it does not finish an open stamp
        // editor.
        onRemoveListeners();
        handler.onRecycleAnnotationCreationMode(this);
        return false;
    }

    /** Method to be called when the annotation creation handler is removed. */
    protected void onRemoveListeners() {}

    @NonNull
    @Override
    public AnnotationToolVariant getAnnotationToolVariant() {
        return toolVariant;
    }

    /**
     * Starts the stamp editor at the given coordinates.
     *
     * @param pageX The x coordinate of the tap in the page view.
     * @param pageY The y coordinate of the tap in the page view.
     */
    protected abstract void startStampEditor(float pageX, float pageY);

    /** Finishes the stamp annotation editor. */
    protected void finishStampEditor(boolean commitChanges) {}

    /** Adds the given annotation to the document view. */
    protected void addStampAnnotationToDocument(@Nullable StampAnnotation stampAnnotation) {
        handler.getFragment().addAnnotationToPage(stampAnnotation, true, null);
    }

    protected void showProgressDialog() {
        // The guard makes a second call while a dialog is showing do nothing, so two dialogs never
        // stack.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(0);
            progressDialog.setMessage(LocalizationUtils.getString(context, R.string.pspdf__loading));
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Accepts a tap only if the finger stayed within the touch slop since its down event and did
     * not land on the selected annotation.
     */
    protected class StampCreationGestureReceiver extends SimpleGestureReceiver {
        @Nullable private Point lastDownEvent;

        @Override
        public void onDown(@NonNull MotionEvent event) {
            // Raw screen coordinates are used, so the slop check is not affected by page zoom or
            // scroll.
            lastDownEvent = new Point((int) event.getRawX(), (int) event.getRawY());
        }

        @Override
        public void onCancel(@NonNull MotionEvent event) {
            // A cancelled gesture clears the down point, so the tap that follows it is ignored.
            lastDownEvent = null;
        }

        @Override
        public boolean isInterestedInTap(@NonNull MotionEvent event) {
            // Claims every tap; the real filtering happens in onTap.
            return true;
        }

        @Override
        public boolean onTap(@NonNull MotionEvent event) {
            // For example, a down at (100, 200) followed by a tap at (103, 201) passes if that
            // distance is inside the slop. A tap that lands on the selected annotation is left to
            // the page editor.
            if (lastDownEvent != null
                && !ViewUtils.slopThresholdHit(
                context,
                lastDownEvent.x,
                lastDownEvent.y,
                (int) event.getRawX(),
                (int) event.getRawY())
                && !pageLayout.getPageEditor().isTouchOnSelectedAnnotation(event)) {
                for (AnnotationPageModeHandler pageModeHandler :
                    handler.getActivePageModeHandlers()) {
                    // Only stamp handlers are finished; other active mode handlers are left alone.
                    if (pageModeHandler instanceof BaseStampAnnotationModeHandler) {
                        BaseStampAnnotationModeHandler stampModeHandler =
                            (BaseStampAnnotationModeHandler) pageModeHandler;
                        // Finish all stamp editors, committing changes only for the current one.
                        stampModeHandler.finishStampEditor(pageModeHandler == BaseStampAnnotationModeHandler.this);
                    }
                }

                // The editor gets view-relative coordinates, while the slop check used raw ones.
                startStampEditor(event.getX(), event.getY());
                // Reset so the next tap needs its own down event.
                lastDownEvent = null;
                return true;
            }

            // Returning false leaves the tap unconsumed for other receivers.
            return false;
        }
    }
}
