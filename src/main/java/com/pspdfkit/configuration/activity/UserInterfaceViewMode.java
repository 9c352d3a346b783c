package com.pspdfkit.configuration.activity;

/** When the user interface around the document is shown. */
public enum UserInterfaceViewMode {
    /**
     * The builder's setUserInterfaceViewMode takes one of these but stores nothing.
     */
    USER_INTERFACE_VIEW_MODE_AUTOMATIC, USER_INTERFACE_VIEW_MODE_VISIBLE, USER_INTERFACE_VIEW_MODE_HIDDEN
}
