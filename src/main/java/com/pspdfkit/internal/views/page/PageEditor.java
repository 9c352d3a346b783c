package com.pspdfkit.internal.views.page;

/** Edits the annotations of a page. Annotation editing needs a licence feature, refused here. */
public class PageEditor {
}
