package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.ui.signatures.SignatureColorOptions;

/** Row or column of round buttons, one per ink colour offered; the chosen one is drawn with a ring. */
public class ElectronicSignatureControllerView extends LinearLayout {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    public interface OnColorPickedListener {
        void onColorPicked(@ColorInt int color);
    }

    @Nullable private OnColorPickedListener listener;

    public ElectronicSignatureControllerView(@NonNull Context context) {
        super(context);
    }

    public void setListener(@Nullable OnColorPickedListener listener) {
        this.listener = listener;
    }

    public void setOrientation(@NonNull Orientation orientation) {
        setOrientation(orientation == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    /**
     * Replaces any existing buttons with exactly three, in option order.
     */
    public void initColorButtons(@NonNull SignatureColorOptions colorOptions) {
        removeAllViews();
        final Context context = getContext();
        final int size = getResources().getDimensionPixelSize(R.dimen.pspdf__electronic_signature_color_button_size);
        for (int color : new int[] {colorOptions.option1(context), colorOptions.option2(context), colorOptions.option3(context)}) {
            final View button = new View(context);
            final GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            button.setBackground(circle);
            // The colour is kept as the tag so setCurrentlySelectedColor can find the button by
            // it.
            button.setTag(color);
            button.setOnClickListener(v -> {
                // The button is marked before the listener hears of the pick.
                setCurrentlySelectedColor(color);
                if (listener != null) {
                    listener.onColorPicked(color);
                }
            });
            final LayoutParams params = new LayoutParams(size, size);
            // A quarter of the button size on each side: 40 px buttons get 10 px margins, 20 px
            // between neighbours.
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            addView(button, params);
        }
    }

    public void setCurrentlySelectedColor(@ColorInt int color) {
        // A tenth of the button size, at least 1 px: 40 px gives 4, 5 px gives 1.
        final int ring = Math.max(1, getResources().getDimensionPixelSize(R.dimen.pspdf__electronic_signature_color_button_size) / 10);
        for (int i = 0; i < getChildCount(); i++) {
            final View button = getChildAt(i);
            // Compared by value with the boxed tag; two options of the same colour are both
            // marked. Does nothing before initColorButtons has added buttons.
            final boolean selected = Integer.valueOf(color).equals(button.getTag());
            button.setSelected(selected);
            ((GradientDrawable) button.getBackground()).setStroke(selected ? ring : 0, 0xFF9E9E9E);
        }
    }
}
