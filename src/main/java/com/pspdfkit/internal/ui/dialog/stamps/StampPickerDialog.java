package com.pspdfkit.internal.ui.dialog.stamps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The stamp picker: a list of stamps drawn as they will look; a picked stamp goes to the listener.
 * The custom stamp among them opens the custom stamp creator, whose stamp goes to the listener too.
 * The dialog keeps its state, with the page and PDF point it was opened for, across configuration
 * changes; its opener takes it back with {@link #restore}.
 */
public class StampPickerDialog extends DialogFragment implements CustomStampCreatorLayout.StampCreatorLayoutListener {

    private static final String FRAGMENT_TAG = "com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG";
    private static final int ITEM_PADDING_DP = 8;

    /** Told the stamp the user picked; isCustom when it is the custom stamp, whose creator is still to be shown. */
    public interface StampPickerDialogListener {
        void onStampPicked(@NonNull StampPickerItem stampPickerItem, boolean isCustom);
    }

    @Nullable private StampPickerDialogListener listener;
    @NonNull private List<StampPickerItem> items = new ArrayList<>();
    @Nullable private StampPickerItem customStamp;
    private boolean showingCustomStampCreator;
    /**
     * -1 until setPageIndex; the previews are built for this page index.
     */
    private int pageIndex = -1;
    @Nullable private PointF touchPoint;
    @Nullable private FrameLayout container;

    @Nullable
    public static StampPickerDialog findFragment(@NonNull FragmentManager fragmentManager) {
        return (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    /** The picker still shown by the fragment manager, now telling the listener; null if none. */
    @Nullable
    public static StampPickerDialog restore(@NonNull FragmentManager fragmentManager, @NonNull StampPickerDialogListener listener) {
        // Shows nothing when no picker exists.
        final StampPickerDialog dialog = findFragment(fragmentManager);
        if (dialog != null) {
            dialog.listener = listener;
        }
        return dialog;
    }

    @NonNull
    public static StampPickerDialog show(@NonNull FragmentManager fragmentManager, @NonNull StampPickerDialogListener listener) {
        // A picker already held under the tag is reused, so showing twice doesn't stack two; the
        // listener is replaced either way.
        StampPickerDialog dialog = findFragment(fragmentManager);
        if (dialog == null) {
            dialog = new StampPickerDialog();
            dialog.show(fragmentManager, FRAGMENT_TAG);
        }
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields outlive configuration changes and only its view is rebuilt;
        // the opener sets a fresh listener through restore.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(requireContext());
        refreshView();
        return container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the retained instance keeps no view of a destroyed activity; refreshView does
        // nothing until the next onCreateView.
        container = null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The PDF point the picked stamp goes to. */
    @Nullable
    public PointF getTouchPoint() {
        return touchPoint;
    }

    public void setTouchPoint(@Nullable PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

    public void setItems(@NonNull List<StampPickerItem> items) {
        // Copied, so later changes to the caller's list don't alter the picker.
        this.items = new ArrayList<>(items);
        refreshView();
    }

    /** The stamp the custom stamp creator starts from. */
    public void setCustomStamp(@NonNull StampPickerItem customStamp) {
        this.customStamp = customStamp;
        refreshView();
    }

    public void showCustomStampCreator() {
        showingCustomStampCreator = true;
        refreshView();
    }

    @Override
    public void onStampCreated(@Nullable StampPickerItem stampPickerItem) {
        // A null stamp from the creator closes the dialog without telling the listener.
        if (stampPickerItem != null && listener != null) {
            listener.onStampPicked(stampPickerItem, false);
        }
        dismiss();
    }

    private void refreshView() {
        // Setters may run before the view exists; onCreateView draws their state then.
        if (container == null) {
            return;
        }
        container.removeAllViews();
        // The creator replaces the list only once both the flag and the custom stamp are set, in
        // either order.
        if (showingCustomStampCreator && customStamp != null) {
            final CustomStampCreatorLayout creator = new CustomStampCreatorLayout(requireContext(), this);
            creator.setCustomStamp(customStamp);
            container.addView(creator);
            return;
        }
        final ScrollView scrollView = new ScrollView(requireContext());
        final LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        final int padding = ViewUtils.dpToPx(requireContext(), ITEM_PADDING_DP);
        for (StampPickerItem item : items) {
            // Each preview is drawn from a real annotation for the current page.
            final StampAnnotation annotation = item.createStampAnnotation(pageIndex);
            final StampDrawable drawable = new StampDrawable(requireContext(), annotation);
            final RectF boundingBox = annotation.getBoundingBox();
            // Makes width and height non-negative whatever the order of the box's edges.
            boundingBox.sort();
            // PDF size is taken as dp: a 200×60 stamp is drawn 400×120 px at density 2.
            drawable.setIntrinsicSize((int) ViewUtils.dpToPx(requireContext(), boundingBox.width()),
                    (int) ViewUtils.dpToPx(requireContext(), boundingBox.height()));
            final ImageView view = new ImageView(requireContext());
            view.setImageDrawable(drawable);
            view.setPadding(padding, padding, padding, padding);
            // The custom stamp keeps the dialog open so its creator can be shown in it; any other
            // stamp closes it after the listener is told.
            final boolean isCustom = PredefinedStampType.fromStampType(annotation.getStampType()) == PredefinedStampType.CUSTOM;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStampPicked(item, isCustom);
                }
                if (!isCustom) {
                    dismiss();
                }
            });
            list.addView(view);
        }
        scrollView.addView(list);
        container.addView(scrollView);
    }
}
