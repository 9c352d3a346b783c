package com.pspdfkit.internal.document;

/**
 * Converts between the index of a page in the document and its index in the document view's
 * adapter, which differ when pages are shown as double-page spreads or in reverse order.
 */
public class PageIndexConverter {
}
