/*
 * Creates stamp annotations on a page. A tap while the stamp tool is active stores the tapped
 * point in PDF coordinates. If exactly one stamp is configured it is placed at once; otherwise a
 * picker dialog lists the configured stamps. The handler listens to that dialog. A regular pick
 * builds an annotation centred on the stored point and kept inside the page, while a custom pick
 * opens the dialog's custom stamp creator. The touch point and dialog reference are shared state,
 * and onEnterMode rebuilds both from a dialog still held by the fragment manager for this page, so
 * a pick made after the view is recreated still has a position.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.Collections;
import java.util.List;

public class StampAnnotationModeHandler extends BaseStampAnnotationModeHandler implements StampPickerDialog.StampPickerDialogListener {

    /**
     * Used as the title of the custom stamp item built in onStampPicked.
     */
    private static final String EMPTY = "";
    /**
     * Read once in the constructor; buildSupportedStampsList queries it for the stamp
     * configuration on each tap.
     */
    private final AnnotationConfigurationRegistry annotationConfiguration;
    private @Nullable StampPickerDialog stampPickerDialog;
    /**
     * Holds PDF coordinates, not view coordinates. It is null until a tap or a restore, and
     * regular picks are ignored while it is null.
     */
    private @Nullable PointF touchPoint;

    public StampAnnotationModeHandler(
        @NonNull final AnnotationCreationSpecialModeHandler handler,
        @NonNull final AnnotationToolVariant toolVariant
    ) {
        super(handler, toolVariant);
        this.annotationConfiguration = handler.getFragment().getAnnotationConfiguration();
    }

    @Override
    public void onEnterMode(@NonNull final SpecialModeView themedContainer) {
        super.onEnterMode(themedContainer);

        final StampPickerDialog dialog = StampPickerDialog.findFragment(handler.getFragment().requireFragmentManager());
        // Only a dialog opened for this handler's page is reattached. A dialog for another page is
        // left alone, so stampPickerDialog stays null here.
        if (dialog != null && dialog.getPageIndex() == pageIndex) {
            stampPickerDialog = StampPickerDialog.restore(handler.getFragment().requireFragmentManager(), this);

            if (stampPickerDialog != null) {
                touchPoint = stampPickerDialog.getTouchPoint();
            }
        }
    }

    @Override
    public void startStampEditor(float x, float y) {
        // Taps are ignored unless the stamp tool is the active tool.
        if (handler.getActiveAnnotationTool() != AnnotationTool.STAMP) {
            return;
        }

        // Convert the touched view point into PDF coordinates.
        touchPoint = new PointF(x, y);
        // The point is converted in place using the page's PDF-to-view transformation, so
        // touchPoint holds PDF coordinates from here on.
        TransformationUtils.convertViewPointToPdfPoint(touchPoint, pageLayout.getPdfToViewTransformation(null));

        showStampPickerDialog();
    }

    @Override
    public void finishStampEditor(boolean save) {
        // The base class finishes the editor first, then any open picker is closed.
        super.finishStampEditor(save);
        if (stampPickerDialog != null) {
            stampPickerDialog.dismiss();
        }
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.STAMP_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STAMP;
    }


    /**
     * Show a list of stamp preset items for the user to choose from.
     */
    private void showStampPickerDialog() {
        List<StampPickerItem> stampPickerItems = buildSupportedStampsList();

        // Skip stamp picker, if there's only one stamp item configured.
        if (stampPickerItems.size() == 1) {
            // The single item is passed as not custom, so it is created directly at the touchPoint
            // set by startStampEditor. An empty list still opens the dialog, with no items.
            onStampPicked(stampPickerItems.get(0), false);
            return;
        }
        stampPickerDialog = StampPickerDialog.show(handler.getFragment().getParentFragmentManager(), this);
        stampPickerDialog.setPageIndex(pageIndex);
        stampPickerDialog.setTouchPoint(touchPoint);
        stampPickerDialog.setItems(stampPickerItems);
    }

    /**
     * Shows the custom stamp creator for the given custom stamp item.
     *
     * @param stampPickerItem Custom stamp picker item.
     */
    private void updateCustomStamp(@NonNull final StampPickerItem stampPickerItem) {
        if (stampPickerDialog != null) {
            stampPickerDialog.setCustomStamp(stampPickerItem);
            stampPickerDialog.showCustomStampCreator();
        }
    }

    @Override
    public void onStampPicked(@NonNull final StampPickerItem stampPickerItem, final boolean isCustom) {
        if (isCustom) {
            // Builds a fresh custom item with an empty title. It keeps the picked item's subtitle
            // and default size and sets a fixed ARGB text colour, then hands it to the dialog's
            // creator instead of placing it.
            final StampPickerItem stamp = StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM)
                .withTitle(EMPTY)
                .withSubtitle(stampPickerItem.getSubtitle())
                .withSize(stampPickerItem.getDefaultPdfWidth(), stampPickerItem.getDefaultPdfHeight())
                .withTextColor(0xFF141B4F)
                .build();
            updateCustomStamp(stamp);
        } else {
            if (touchPoint != null) {
                createStampAnnotation(touchPoint, stampPickerItem);
            }
        }
    }

    /**
     * Creates stamp annotation around the given point and adds it to the document.
     *
     * @param pdfPoint        A point at which the stamp should be created, relative to the PDF.
     * @param stampPickerItem Stamp picker item from which stamp annotation will be created.
     */
    private void createStampAnnotation(@NonNull final PointF pdfPoint, @NonNull final StampPickerItem stampPickerItem) {

        // Create the stamp bounding box around touch point.
        final Size pageSize = document.getPageSize(pageIndex);
        // Each side is clamped between 32 and the page size. For example, a default width of 20
        // becomes 32, and a width of 800 on a 612-wide page becomes 612.
        final float initialWidth = MathUtils.clamp(stampPickerItem.getDefaultPdfWidth(), 32.0f,
            pageSize.width);
        final float initialHeight = MathUtils.clamp(stampPickerItem.getDefaultPdfHeight(), 32.0f,
            pageSize.height);

        final RectF stampBoundingBox = DrawingUtils.createPdfRectAroundPoint(pdfPoint.x, pdfPoint.y,
            initialWidth, initialHeight);
        // PDF y grows upward, so top is the page height and bottom is 0, which makes height()
        // negative for rectangles in this space.
        final RectF pdfPageBounds = new RectF(0, pageSize.height, pageSize.width, 0);
        // Make sure the stamp is inside the page.
        DrawingUtils.clampPdfRectToRect(stampBoundingBox, pdfPageBounds);

        // Create the stamp annotation.
        final StampAnnotation stampAnnotation = stampPickerItem.createStampAnnotation(pageIndex);
        stampAnnotation.setBoundingBox(stampBoundingBox);
        // Because of that, the height is passed through Math.abs so the unrotated size has
        // positive sides.
        stampAnnotation.setRotation(0, new Size(stampBoundingBox.width(), Math.abs(stampBoundingBox.height())));
        // Shared defaults are applied after the geometry is set and before the annotation is added
        // to the document.
        handler.applyAnnotationDefaults(stampAnnotation);

        addStampAnnotationToDocument(stampAnnotation);
    }

    /**
     * Builds list of the stamp presets.
     *
     * @return List of stamp items presets.
     */
    private List<StampPickerItem> buildSupportedStampsList() {

        final StampAnnotationConfiguration configuration =
            annotationConfiguration.get(AnnotationType.STAMP, StampAnnotationConfiguration.class);

        // Without a stamp configuration the list is empty, which does not hit the single-item
        // shortcut.
        if (configuration == null) {
            return Collections.emptyList();
        }
        return configuration.getStampsForPicker();
    }
}
