package com.pspdfkit.internal.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items that a PDF screen's configuration allows: the settings dialog and sharing. Items
 * act on the document, so they are enabled only once there is one.
 */
public class PdfActivityMenuConfiguration implements PdfActivityMenu.Configuration {

    private static final float DISABLED_ICON_ALPHA = 0.5f;

    @NonNull private final Context context;
    @NonNull private final PdfActivityConfiguration configuration;
    @Nullable private PdfDocument document;

    public PdfActivityMenuConfiguration(@NonNull Context context, @NonNull PdfActivityConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public void setDocument(@Nullable PdfDocument document) {
        this.document = document;
    }

    @NonNull
    @Override
    public List<Integer> getDefaultMenuItemIds() {
        // Share comes before settings; each is included only when the configuration enables it.
        final List<Integer> ids = new ArrayList<>();
        if (configuration.isSharingEnabled()) {
            ids.add(R.id.pspdf__menu_option_share);
        }
        if (configuration.isSettingsItemEnabled()) {
            ids.add(R.id.pspdf__menu_option_settings);
        }
        return ids;
    }

    @NonNull
    @Override
    public String getMenuItemTitle(int menuItemId) {
        // Any id other than share gets the settings title.
        return LocalizationUtils.getString(context,
                menuItemId == R.id.pspdf__menu_option_share ? R.string.pspdf__share : R.string.pspdf__activity_menu_settings);
    }

    @Override
    public boolean isMenuItemEnabled(int menuItemId) {
        // Every item acts on the document, so the id is not consulted.
        return document != null;
    }

    @DrawableRes
    public int getMenuItemIconId(int menuItemId) {
        return menuItemId == R.id.pspdf__menu_option_share ? R.drawable.pspdf__ic_share : R.drawable.pspdf__ic_settings;
    }

    @Nullable
    @Override
    public Drawable getMenuItemIcon(int menuItemId) {
        final Drawable icon = ContextCompat.getDrawable(context, getMenuItemIconId(menuItemId));
        if (icon != null) {
            // mutate keeps the alpha from reaching other users of the same drawable; 0.5 gives 128
            // of 255.
            icon.mutate().setAlpha(Math.round(getMenuItemIconAlpha(menuItemId) * 255));
        }
        return icon;
    }

    /** Disabled items are drawn faded. */
    public float getMenuItemIconAlpha(int menuItemId) {
        return isMenuItemEnabled(menuItemId) ? 1f : DISABLED_ICON_ALPHA;
    }

    /** Each item's own colour, readable on the toolbar and in its drop-down. */
    public int getMenuItemIconTint(int menuItemId) {
        return ContextCompat.getColor(context, menuItemId == R.id.pspdf__menu_option_share
                ? R.color.pspdf__menu_share_tint : R.color.pspdf__menu_settings_tint);
    }

    /** Settings is shown as a button when there is room; sharing stays in the overflow. */
    @Override
    public int getShowAsAction(int menuItemId) {
        // Any id other than settings stays in the overflow.
        return menuItemId == R.id.pspdf__menu_option_settings ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER;
    }
}
