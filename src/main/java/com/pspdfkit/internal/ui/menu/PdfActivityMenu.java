package com.pspdfkit.internal.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.List;

/**
 * Builds the options menu from configured default ids after listener changes, and hides or shows
 * all items together.
 */
public class PdfActivityMenu {

    @NonNull private final Configuration configuration;
    @NonNull private final OnMenuItemsGenerateListener onMenuItemsGenerateListener;
    @NonNull private final OnPrepareDefaultMenuItemListener onPrepareDefaultMenuItemListener;

    private boolean isMenuShown = true;

    public PdfActivityMenu(@NonNull Configuration configuration, @NonNull OnMenuItemsGenerateListener onMenuItemsGenerateListener, @NonNull OnPrepareDefaultMenuItemListener onPrepareDefaultMenuItemListener) {
        this.configuration = configuration;
        this.onMenuItemsGenerateListener = onMenuItemsGenerateListener;
        this.onPrepareDefaultMenuItemListener = onPrepareDefaultMenuItemListener;
    }

    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Lets icons show for items in the overflow menu as well.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // Clearing first keeps repeated calls from adding duplicate items.
        menu.clear();
        // The listener can add, remove or reorder ids; null entries in its result are skipped.
        List<Integer> menuIds = onMenuItemsGenerateListener.onGenerateMenuItemIds(configuration.getDefaultMenuItemIds());
        for (Integer id : menuIds) {
            if (id == null) {
                continue;
            }
            // Items are added with an empty title; only default ids receive a title below, so
            // extra ids keep the empty title.
            menu.add(0, id, 0, "");
        }

        // Titles are applied only to the default items that were actually added.
        for (Integer id : configuration.getDefaultMenuItemIds()) {
            final MenuItem menuItem = menu.findItem(id);
            if (menuItem != null) {
                menuItem.setTitle(configuration.getMenuItemTitle(id));
            }
        }

        return true;
    }

    public boolean onPrepareOptionsMenu(@NonNull final Menu menu) {
        // Icon, show-as-action and enabled state are refreshed on every prepare, so configuration
        // changes show up once the menu is invalidated.
        for (Integer id : configuration.getDefaultMenuItemIds()) {
            MenuItem menuItem = menu.findItem(id);
            if (menuItem != null) {
                menuItem.setIcon(configuration.getMenuItemIcon(id));
                menuItem.setShowAsAction(onPrepareDefaultMenuItemListener.onGetShowAsAction(id, configuration.getShowAsAction(id)));
                menuItem.setEnabled(configuration.isMenuItemEnabled(id));
            }
        }

        // This covers every item, including ones not among the defaults.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(isMenuShown);
        }

        return true;
    }

    /**
     * Takes effect on the next onPrepareOptionsMenu call, so the caller must invalidate the
     * options menu.
     */
    public void showMenu() {
        isMenuShown = true;
    }

    public void hideMenu() {
        isMenuShown = false;
    }

    public interface Configuration {
        @NonNull
        List<Integer> getDefaultMenuItemIds();

        @NonNull
        String getMenuItemTitle(int menuItemId);

        boolean isMenuItemEnabled(int menuItemId);

        @Nullable
        Drawable getMenuItemIcon(int menuItemId);

        int getShowAsAction(int menuItemId);
    }

    public interface OnMenuItemsGenerateListener {
        /**
         * Called when creating the menu items.
         *
         * @param latestMenuItemsIds The list of default menu ids.
         * @return The list of menu ids that should be used.
         */
        @NonNull
        List<Integer> onGenerateMenuItemIds(@NonNull List<Integer> latestMenuItemsIds);
    }

    public interface OnPrepareDefaultMenuItemListener {
        /**
         * Called while preparing a default menu item before it is shown.
         *
         * @param menuItemId The id of the menu item.
         * @param latestShowAs The configured value for {@link MenuItem#setShowAsAction(int)}.
         * @return The <code>showAs</code> value that should be used.
         */
        int onGetShowAsAction(int menuItemId, int latestShowAs);
    }
}
