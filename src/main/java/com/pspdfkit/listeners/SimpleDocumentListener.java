package com.pspdfkit.listeners;

/** A document listener to subclass with only the callbacks it needs; the others do nothing. */
public class SimpleDocumentListener implements DocumentListener {
}
