package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** Stand-in for the PDF engine's tab order of one document: widget object numbers in order. */
public final class NativeTabOrder {

    private final ArrayList<Integer> widgetIDs;

    public NativeTabOrder(ArrayList<Integer> widgetIDs) {
        this.widgetIDs = widgetIDs;
    }

    public ArrayList<Integer> getWidgetIDs() {
        return widgetIDs;
    }
}
