package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of inspector views for the properties of an annotation. Item decorations add
 * space around the views and draw over them.
 */
public class PropertyInspector extends LinearLayout {

    @NonNull private final List<PropertyInspectorView> inspectorViews = new ArrayList<>();
    @NonNull private final List<ItemDecoration> itemDecorations = new ArrayList<>();

    public PropertyInspector(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void addInspectorView(@NonNull PropertyInspectorView inspectorView) {
        inspectorViews.add(inspectorView);
        // The view takes the full width and its own height. Its margins come from the decorations.
        addView(inspectorView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyItemOffsets();
    }

    public int getInspectorViewCount() {
        return inspectorViews.size();
    }

    @NonNull
    public PropertyInspectorView getInspectorView(int index) {
        return inspectorViews.get(index);
    }

    public void addItemDecoration(@NonNull ItemDecoration itemDecoration) {
        itemDecorations.add(itemDecoration);
        applyItemOffsets();
    }

    /** Gives each view the space its decorations ask for, as its margins. */
    private void applyItemOffsets() {
        final Rect offsets = new Rect();
        for (PropertyInspectorView inspectorView : inspectorViews) {
            // The cast holds while the views keep the LinearLayout params given in
            // addInspectorView.
            final LayoutParams params = (LayoutParams) inspectorView.getView().getLayoutParams();
            // Margins are reset first and rebuilt from all decorations, so calling this again
            // doesn't add the offsets twice.
            params.setMargins(0, 0, 0, 0);
            for (ItemDecoration itemDecoration : itemDecorations) {
                // The rect is shared, so a decoration must set all four sides. Sides add up: two
                // decorations with top 8 give a top margin of 16.
                itemDecoration.getItemOffsets(offsets, inspectorView, this);
                params.setMargins(params.leftMargin + offsets.left, params.topMargin + offsets.top,
                        params.rightMargin + offsets.right, params.bottomMargin + offsets.bottom);
            }
            // Setting the params again requests a layout with the new margins.
            inspectorView.getView().setLayoutParams(params);
        }
        // Decorations draw over the views, so they are redrawn too.
        invalidate();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Decorations draw after the children, so on top of them, in the order they were added.
        super.dispatchDraw(canvas);
        for (ItemDecoration itemDecoration : itemDecorations) {
            itemDecoration.onDrawOver(canvas, this);
        }
    }

    /** Adds space around the inspector's views and draws over them. */
    public abstract static class ItemDecoration {

        /** Draws over the inspector's views; nothing by default. */
        public void onDrawOver(@NonNull Canvas c, @NonNull PropertyInspector parent) {
        }

        /** The space to keep around the view, in pixels; none by default. */
        public void getItemOffsets(@NonNull Rect outRect, @NonNull PropertyInspectorView view, @NonNull PropertyInspector parent) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
