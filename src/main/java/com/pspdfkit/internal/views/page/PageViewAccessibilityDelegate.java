/*
 * Exposes one page to screen readers by labelling its events and node, adding the page's text to
 * populated events, and offering scroll actions that move the parent document view to the next or
 * previous page. The scroll actions offered in the node info and the ones handled in
 * performAccessibilityAction use the same bounds on the document view's current page and page
 * count. Page text is added only when the document lock can be taken at once.
 */
package com.pspdfkit.internal.views.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.utils.PdfLog;

import java.util.concurrent.locks.Lock;

/** Accessibility handling for the {@link PageView}. Helpful for native screen readers. */
public class PageViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    private static final String LOG_TAG = "PSPDFKit.Accessibility";

    @NonNull
    private final DocumentView documentView;
    @NonNull
    private final InternalPdfDocument document;
    private final int pageIndex;

    public PageViewAccessibilityDelegate(
            @NonNull final DocumentView parentView,
            @NonNull final InternalPdfDocument document,
            final int pageIndex) {
        this.documentView = parentView;
        this.document = document;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(PageView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The node reports the document view's class, while events keep the page view's class set
        // above.
        info.setClassName(DocumentView.class.getName());
        // Scrolling is offered only when the document has at least two pages.
        info.setScrollable(getPageCount() > 1);
        // Forward is offered on every page but the last: with 3 pages, pages 0 and 1 get it and
        // page 2 does not.
        if (getPage() >= 0 && getPage() < getPageCount() - 1) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (getPage() > 0 && getPage() < getPageCount()) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(host, event);
        PdfLog.d(LOG_TAG, "[POPULATE] %s", event.toString());
        final Lock documentLock = this.document.getDocumentLock();
        // tryLock does not wait, so if another thread holds the document the event simply gets no
        // page text.
        if (!documentLock.tryLock()) {
            return;
        }
        try {
            final String readText = this.document.getPageText(this.pageIndex);
            if (!TextUtils.isEmpty(readText)) {
                event.getText().add(readText);
            }
        } finally {
            // Releasing in finally frees the lock even when reading the page text throws.
            documentLock.unlock();
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Actions the base delegate handles are not handled again here.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                // This repeats the bounds check from the node info, so a request on the last page
                // does nothing and falls through to false.
                if (getPage() >= 0 && getPage() < getPageCount() - 1) {
                    documentView.gotoNextPage(true);
                    return true;
                }
                break;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                if (getPage() > 0 && getPage() < getPageCount()) {
                    documentView.gotoPreviousPage(true);
                    return true;
                }
                break;
        }
        return false;
    }

    private int getPageCount() {
        return this.documentView.getPageCount();
    }

    private int getPage() {
        return this.documentView.getPage();
    }
}
