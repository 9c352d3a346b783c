package com.pspdfkit.internal.contentediting;

/** The state of content editing on the document view. Content editing needs a licence feature, refused here. */
public class ContentEditingState {
}
