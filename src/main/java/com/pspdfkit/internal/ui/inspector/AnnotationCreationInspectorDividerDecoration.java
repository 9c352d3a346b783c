/*
 * Draws the theme's list divider below a preview view in a property inspector and reserves room
 * for it. getItemOffsets adds bottom space equal to the divider's intrinsic height under any of
 * the three preview view types. onDrawOver paints the divider into that gap, but only when the
 * first of at least two inspector views is a preview. Without a listDivider in the theme, both
 * methods keep the default behavior.
 */
package com.pspdfkit.internal.ui.inspector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.FreeTextAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.InkAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.ShapeAnnotationPreviewInspectorView;

public class AnnotationCreationInspectorDividerDecoration extends PropertyInspector.ItemDecoration {

    @Nullable private final Drawable divider;

    public AnnotationCreationInspectorDividerDecoration(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        // Only android.R.attr.listDivider is requested, so index 0 is that attribute; the
        // TypedArray is recycled right after reading it.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onDrawOver(final Canvas c, final PropertyInspector parent) {
        if (divider == null) {
            super.onDrawOver(c, parent);
            return;
        }

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getInspectorViewCount();

        if (childCount > 1) {
            final PropertyInspectorView child = parent.getInspectorView(0);
            if (isPreviewView(child)) {
                // The divider spans the padded width from the preview's bottom edge down by its
                // intrinsic height, e.g. bottom 200 and height 2 gives 200 to 202, the same gap
                // getItemOffsets reserves.
                final int top = child.getView().getBottom();
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void getItemOffsets(final Rect outRect, final PropertyInspectorView view, final PropertyInspector parent) {
        super.getItemOffsets(outRect, view, parent);
        if (divider == null) {
            return;
        }
        if (!isPreviewView(view)) {
            return;
        }

        outRect.bottom = divider.getIntrinsicHeight();
    }

    private boolean isPreviewView(@NonNull final PropertyInspectorView view) {
        return view instanceof ShapeAnnotationPreviewInspectorView || view instanceof InkAnnotationPreviewInspectorView || view instanceof FreeTextAnnotationPreviewInspectorView;
    }
}
