/*
 * An editor for a custom stamp: a title field capped at 40 characters, a color picker, date and
 * time switches that build the subtitle, a live preview image, and a confirm button. The current
 * StampPickerItem and a reused StampAnnotation are shared state: each edit rebuilds the item
 * through replaceTextCustomStamp and redraws the preview from the annotation in
 * createStampDrawable. Nothing updates until setCustomStamp supplies an item, because every update
 * path first checks that the item is not null. The button appears only while the trimmed title is
 * non-empty, and it hands the item to StampCreatorLayoutListener.
 */
package com.pspdfkit.internal.ui.dialog.stamps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.ui.dialog.rx.ScaleViewOnSubscribe;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.listeners.SimpleTextWatcher;
import com.pspdfkit.internal.views.picker.ColorPickerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Default layout for stamp creator dialog.
 *
 * Contains editable text view and description text view with FAB to create stamp.
 */
public class CustomStampCreatorLayout extends RelativeLayout {

    /**
     * Used as the debounce window before the confirm button's visibility is updated, and halved to
     * 100 ms for its scale animations.
     */
    private static final int VIEW_TRANSITION_DURATION_MS = 200;

    /** Maximum number of characters accepted for the custom stamp title. */
    private static final int MAX_TITLE_LENGTH = 40;

    /**
     * Converted to pixels and applied to the left, top and right of the color picker, with no
     * bottom margin.
     */
    private static final int COLOR_PICKER_MARGIN_DP = 16;

    /**
     * Both switches start checked, so the default subtitle holds both the date and the time;
     * setCustomStamp restores these defaults.
     */
    private static final boolean DATE_SWITCH_DEFAULT_STATE = true;

    private static final boolean TIME_SWITCH_DEFAULT_STATE = true;

    /**
     * Passed in by the constructor; the button's click handler checks it for null.
     */
    private final StampCreatorLayoutListener listener;

    private EditText customStampText;

    /**
     * Read from the stamp picker style in init and reused by roundCornersIfNecessary.
     */
    private int backgroundColor;

    private FloatingActionButton floatingActionButton;

    private ImageView stampImageView;

    /** StampPickerItem is used to create both: the PredefinedStampType.CUSTOM and the StampAnnotation real stamp */
    @Nullable
    private StampPickerItem stampPickerItem;

    /** Annotation instance is used to create the StampDrawable. It gets reused when the stamp is updated with new texts */
    @Nullable
    private StampAnnotation annotation;

    private Switch timeSwitch;
    private Switch dateSwitch;

    private ColorPickerView colorPickerView;

    /**
     * Creates a new respective view.
     *
     * @param context current context.
     */
    public CustomStampCreatorLayout(@NonNull Context context, StampCreatorLayoutListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void init() {
        // All style values are read before recycle() below, because the TypedArray can't be used
        // after it is recycled.
        final TypedArray stampPickerStyle = StampPickerLayout.getStampPickerStyle(getContext());

        backgroundColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        final int primaryTextColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__textColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
        final int hintColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__hintColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray));
        final int buttonDrawableColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconColor, Color.WHITE);
        // Falls back to the theme's accent color when the style sets no background color for the
        // button.
        int buttonBackgroundColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconBackgroundColor, ThemeUtils.getThemeColor(getContext(), androidx.appcompat.R.attr.colorAccent));
        final Drawable customStampAcceptIcon = getCustomStampAcceptIcon(stampPickerStyle, buttonDrawableColor);
        stampPickerStyle.recycle();

        initRootLayout();
        stampImageView = findViewById(R.id.pspdf__custom_stamp_creator_dialog_image);
        initCustomStampText(primaryTextColor, hintColor);
        final LinearLayout containerLayout = findViewById(R.id.pspdf__custom_stamp_creator_dialog_linear_container);
        initColorPickerView(containerLayout);
        initDateAndTimeSwitches(primaryTextColor);
        // These steps depend on order: the root layout must be inflated before any findViewById,
        // and the switches must exist before updateCustomStampDateTime reads them.
        initFab(buttonBackgroundColor, customStampAcceptIcon);

        // Set default confirmation button visibility state.
        confirmationFabVisibility(customStampText.getText().toString().trim(), false);

        // stampPickerItem is still null at this point, so this call has no effect until an item is
        // set.
        updateCustomStampDateTime();
    }

    private void initRootLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // roundCornersIfNecessary may replace this with a rounded background later.
        setBackgroundColor(backgroundColor);
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__custom_stamp_creator_layout, this, true);
    }

    private void initFab(final int tintColor, final Drawable icon) {
        floatingActionButton = findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(tintColor));
        floatingActionButton.setImageDrawable(icon);
        floatingActionButton.setOnClickListener(v -> {
            // Does nothing without a listener or an item, or when the title is null or "". The
            // title comes from trimmed text, so whitespace-only input also counts as empty.
            if (listener != null && stampPickerItem != null && !TextUtils.isEmpty(stampPickerItem.getTitle())) {
                // Passes the result of mutate() on the item rather than the field itself.
                listener.onStampCreated(stampPickerItem.mutate());
            }
        });
    }

    private void initDateAndTimeSwitches(final int primaryTextColor) {
        dateSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_date_switch);
        // The checked state is set before the listener is attached, so this default does not start
        // a stamp update.
        dateSwitch.setChecked(DATE_SWITCH_DEFAULT_STATE);
        dateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateCustomStampDateTime());
        // The switch text keeps the primary color in every state.
        resetPrimaryTextColor(dateSwitch, primaryTextColor);

        timeSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_time_switch);
        timeSwitch.setChecked(TIME_SWITCH_DEFAULT_STATE);
        timeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateCustomStampDateTime());
        resetPrimaryTextColor(timeSwitch, primaryTextColor);
    }

    private void initColorPickerView(LinearLayout linearLayout) {
        // Init color picker view.
        colorPickerView = new ColorPickerView(getContext(), PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS, false);
        colorPickerView.setId(R.id.pspdf__custom_stamp_creator_dialog_color_picker);
        // Runs only when an item is already set, which is not the case during construction.
        if (stampPickerItem != null && stampPickerItem.getTextColor() != null) {
            colorPickerView.setSelectedColor(stampPickerItem.getTextColor());
        }
        colorPickerView.setShowSelectionIndicator(true);
        colorPickerView.setOnColorPickedListener((picker, color) -> {
            // Picks are ignored until createStampDrawable has created the annotation, which first
            // needs an item.
            if (annotation == null) {
                return;
            }
            // The color must go onto the annotation first, because replaceTextCustomStamp reads
            // annotation.getColor() as the rebuilt item's text color.
            annotation.setColor(color);
            // Keeps the current subtitle and takes the trimmed text from the field as the title.
            updateCustomStamp(customStampText.getText().toString().trim(), stampPickerItem.getSubtitle());
        });
        // Add layout params.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final int colorPickerMargin = ViewUtils.dpToPx(getContext(), COLOR_PICKER_MARGIN_DP);
        params.setMargins(colorPickerMargin, colorPickerMargin, colorPickerMargin, 0);
        colorPickerView.setLayoutParams(params);
        // Index 1 places the picker as the container's second child.
        linearLayout.addView(colorPickerView, 1);
    }

    private void initCustomStampText(final int primaryTextColor, int hintColor) {
        customStampText = findViewById(R.id.pspdf__custom_stamp_creator_dialog_text);
        // Set maximum number of input characters.
        customStampText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
        // Any editor action hides the keyboard and consumes the event.
        customStampText.setOnEditorActionListener((v, actionId, event) -> {
            KeyboardUtils.hideKeyboard(customStampText);
            customStampText.clearFocus();
            return true;
        });

        // Each change redraws the preview at once, but the button's visibility is checked only
        // after 200 ms without a further change. For example, typing "A" and then "B" within 200
        // ms gives two preview updates and one button check with "AB".
        getTextWatcherObservable(customStampText)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext((text) -> {
                if (stampPickerItem != null) {
                    updateCustomStamp(text.trim(), stampPickerItem.getSubtitle());
                }
            })
            .debounce(VIEW_TRANSITION_DURATION_MS, TimeUnit.MILLISECONDS)
            .subscribe((text) -> confirmationFabVisibility(text.trim(), true));

        customStampText.setTextColor(primaryTextColor);
        customStampText.setHintTextColor(hintColor);
    }

    private Drawable getCustomStampAcceptIcon(final TypedArray stampPickerStyle, final int tintColor) {
        // The icon comes from the style, with pspdf__ic_done as the default resource.
        Drawable drawable = ViewUtils
            .getDrawable(getContext(), stampPickerStyle.getResourceId(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIcon, R.drawable.pspdf__ic_done));
        // If the drawable can't be loaded, the default icon is loaded already tinted; otherwise
        // the loaded drawable is tinted.
        return drawable == null
            ? ViewUtils.getDrawable(getContext(), R.drawable.pspdf__ic_done, tintColor)
            : ViewUtils.tintDrawable(drawable, tintColor);
    }

    /**
     * Returns the text watcher observable.
     *
     * @param editText Edit text element, which will have a text watcher.
     *
     * @return A new observable containing text changes.
     */
    private Observable<String> getTextWatcherObservable(@NonNull final EditText editText) {
        // Each subscription adds a new watcher. It emits the full text after every change and
        // never completes.
        return Observable.create(observableEmitter -> editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                observableEmitter.onNext(editable.toString());
            }
        }));
    }

    /**
     * Rounds off corners if not a full screen dialog.
     *
     * @param isFullscreen Boolean indicating whether the dialog takes full-screen.
     * @param cornerRadius Requested corner radius used for rounded corners.
     */
    public void roundCornersIfNecessary(final boolean isFullscreen, final int cornerRadius) {
        if (isFullscreen) {
            setBackgroundColor(backgroundColor);
        } else {
            // Only the last four of the eight radius values get cornerRadius; the first four stay
            // 0.
            ViewUtils.setRoundedCornersBackground(this, backgroundColor, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        }
    }

    /**
     * Triggers keyboard and focus on the edit text.
     */
    public void showKeyboard() {
        // Focus is requested before the keyboard is shown so that the keyboard targets this field.
        customStampText.requestFocus();
        KeyboardUtils.showKeyboard(customStampText);
    }

    /**
     * Hides confirmation when string is empty and shows it otherwise.
     *
     * @param text    The editable created string.
     * @param animate true if the hiding/showing of the FAB will be animated
     */
    private void confirmationFabVisibility(@Nullable final String text, boolean animate) {
        // Null and "" both count as empty. Callers pass trimmed text, so whitespace-only input
        // hides the button.
        if (TextUtils.isEmpty(text)) {
            hideConfirmationFAB(animate);
        } else {
            showConfirmationFAB(animate);
        }
    }

    /**
     * Displays the confirmation button.
     *
     * @param animate true if the showing of the FAB will be animated
     */
    private void showConfirmationFAB(boolean animate) {
        // The early return avoids restarting the animation when the button is already visible.
        if (floatingActionButton.getVisibility() == VISIBLE) {
            return;
        }
        if (animate) {
            scaleUpView(floatingActionButton).subscribe();
        } else {
            // Cancels any running scale animation before the visibility is set directly.
            floatingActionButton.clearAnimation();
            floatingActionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the confirmation button.
     *
     * @param animate true if the hiding of the FAB will be animated
     */
    private void hideConfirmationFAB(boolean animate) {
        // The early return avoids restarting the animation when the button is already gone.
        if (floatingActionButton.getVisibility() == GONE) {
            return;
        }
        if (animate) {
            scaleDownView(floatingActionButton).subscribe();
        } else {
            floatingActionButton.clearAnimation();
            floatingActionButton.setVisibility(GONE);
        }
    }

    private Completable scaleDownView(View view) {
        // The animation runs for 200 / 2 = 100 ms.
        return Completable.create(new ScaleViewOnSubscribe(view, ScaleViewOnSubscribe.ScaleType.SCALE_DOWN, VIEW_TRANSITION_DURATION_MS / 2))
            .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Completable scaleUpView(View view) {
        return Completable.create(new ScaleViewOnSubscribe(view, ScaleViewOnSubscribe.ScaleType.SCALE_UP, VIEW_TRANSITION_DURATION_MS / 2))
            .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the subtitle changes here: the title is kept and getDate's result, which may be null,
     * becomes the new subtitle.
     */
    private void updateCustomStampDateTime() {
        if (stampPickerItem != null) {
            final String date = getDate();

            updateCustomStamp(stampPickerItem.getTitle(), date);

            // The drawable is built again with the new item's texts; updateCustomStamp already
            // did this, so the preview ends up matching the stored item.
            final StampDrawable stampDrawable = createStampDrawable(stampPickerItem.getTitle(), stampPickerItem.getSubtitle());
            stampImageView.setImageDrawable(stampDrawable);
        }
    }

    private void resetPrimaryTextColor(Switch switchView, int primaryTextColor) {
        // The enabled state and the empty state set, which matches every other state, both map to
        // the primary color, so a disabled switch keeps its text color.
        switchView.setTextColor(new ColorStateList(new int[][] {new int[]{android.R.attr.state_enabled}, EMPTY_STATE_SET},
            new int[]{primaryTextColor, primaryTextColor}));
    }

    private void updateCustomStamp(final String newStampName, final String subtitle) {
        // If either the item or the annotation is missing, the item becomes null here and the
        // preview gets a null drawable.
        this.stampPickerItem = replaceTextCustomStamp(newStampName, subtitle);

        StampDrawable stampDrawable = createStampDrawable(newStampName, subtitle);
        stampImageView.setImageDrawable(stampDrawable);
    }

    private StampPickerItem replaceTextCustomStamp(String newStampName, String subtitle) {
        // The rebuilt item takes its size from the previous item and its text color from the
        // annotation, which holds the last picked color.
        if (this.stampPickerItem != null && this.annotation != null) {

            // Rebuild the stamp picker item as a CUSTOM stamp with the new texts.
            return StampPickerItem
                .fromPredefinedType(getContext(), PredefinedStampType.CUSTOM)
                .withTitle(newStampName)
                .withSubtitle(subtitle)
                .withSize(stampPickerItem.getDefaultPdfWidth(), stampPickerItem.getDefaultPdfHeight())
                .withTextColor(this.annotation.getColor()) // Take the selected color by the user from the annotation
                .build();
        } else {
            return null;
        }
    }

    private StampDrawable createStampDrawable(final String stampTitle, final String subtitle) {
        return createStampDrawable(stampTitle, subtitle, false);
    }

    /**
     * setCustomStamp passes true so that the annotation is rebuilt from the new item. Every other
     * caller reuses the existing annotation, which keeps the color picked on it.
     */
    private StampDrawable createStampDrawable(final String stampTitle, final String subtitle, final boolean forceCreatingAnnotationAgain) {
        if (stampPickerItem == null) {
            return null;
        }

        // An existing annotation instance is reused and only gets its texts updated.
        if (annotation == null || forceCreatingAnnotationAgain) {
            annotation = stampPickerItem.createStampAnnotation(0);
        }
        // Update the new title and subtitle to the annotation instance
        annotation.setTitle(stampTitle);
        annotation.setSubtitle(subtitle);

        final StampDrawable stampDrawable = new StampDrawable(getContext(), annotation);
        RectF boundingBox = annotation.getBoundingBox();
        // sort() swaps edges so that left <= right and top <= bottom. For example, top 100 and
        // bottom 0 become top 0 and bottom 100, so width() and height() are not negative.
        boundingBox.sort();
        // The box size is treated as dp and truncated to whole pixels, so a width of 200 becomes
        // dpToPx(200) pixels.
        stampDrawable.setIntrinsicSize((int) ViewUtils.dpToPx(getContext(), boundingBox.width()),
            (int) ViewUtils.dpToPx(getContext(), boundingBox.height()));

        return stampDrawable;
    }

    private void updateEditText() {
        if (stampPickerItem != null && stampPickerItem.getTitle() != null) {
            // setText fires the text watcher, which updates the preview and, after the debounce,
            // the button.
            customStampText.setText(stampPickerItem.getTitle().trim());
        }
    }

    @Nullable
    public StampPickerItem getCustomStamp() {
        // Null until setCustomStamp is called.
        return stampPickerItem;
    }

    public void setCustomStamp(@NonNull StampPickerItem customStamp) {
        // Stored before createStampDrawable, which returns null without an item.
        this.stampPickerItem = customStamp;

        // if the user sets the color, update the color swatch inside the color picker
        if (customStamp.getTextColor() != null) {
            this.colorPickerView.setSelectedColor(customStamp.getTextColor());
        }

        final StampDrawable stampDrawable = createStampDrawable(customStamp.getTitle(), customStamp.getSubtitle(), true);
        stampImageView.setImageDrawable(stampDrawable);

        // The subtitle is rebuilt from the switches' current states before they are reset below.
        updateCustomStampDateTime();
        updateEditText();

        // setChecked only notifies the listener when the state actually changes, so a switch that
        // was off triggers another subtitle update here.
        dateSwitch.setChecked(DATE_SWITCH_DEFAULT_STATE);
        timeSwitch.setChecked(TIME_SWITCH_DEFAULT_STATE);
        // Sets the button's state without animation to match the new title.
        confirmationFabVisibility(customStampText.getText().toString().trim(), false);
    }

    @Nullable
    private String getDate() {
        // Neither switch gives null, date only gives the date, time only gives the time, and both
        // give the date and the time together.
        if (!dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return null;
        } else if (dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return LocalizationUtils.getLocalizedDate(getContext());
        } else if (!dateSwitch.isChecked() && timeSwitch.isChecked()) {
            return LocalizationUtils.getLocalizedTime(getContext());
        } else {
            return LocalizationUtils.getLocalizedDateTime(getContext());
        }
    }

    public boolean getDateSwitchState() {
        return dateSwitch.isChecked();
    }

    /**
     * A change in state fires the switch listener and rebuilds the subtitle; setting the current
     * value does nothing.
     */
    public void setDateSwitchState(boolean checked) {
        dateSwitch.setChecked(checked);
    }

    public boolean getTimeSwitchState() {
        return timeSwitch.isChecked();
    }

    public void setTimeSwitchState(boolean checked) {
        timeSwitch.setChecked(checked);
    }

    /**
     * Called from the confirm button's click handler with the current item.
     */
    public interface StampCreatorLayoutListener {
        void onStampCreated(@Nullable final StampPickerItem stampPickerItem);
    }
}
