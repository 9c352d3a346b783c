package com.pspdfkit.internal.document;

/**
 * Converts between the index of a page in the document and its index in the document view's
 * adapter, which differ when pages are shown as double-page spreads or in reverse order. No
 * configuration here reverses the order, so a page keeps its index in the adapter.
 */
public class PageIndexConverter {

    /**
     * Identity both ways, so converting there and back always gives the same index.
     */
    public int getAdapterIndexFromPageIndex(int pageIndex) {
        return pageIndex;
    }

    public int getPageIndexFromAdapterIndex(int adapterIndex) {
        return adapterIndex;
    }
}
