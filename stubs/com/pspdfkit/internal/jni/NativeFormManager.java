package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** Stand-in for the PDF engine's native form manager of one document, over Apache PDFBox. */
public final class NativeFormManager {

    private final NativeDocument document;

    NativeFormManager(NativeDocument document) {
        this.document = document;
    }

    /** The terminal form fields, one list per document source; a document here has one source. */
    public ArrayList<ArrayList<NativeFormField>> getFormFields() {
        final ArrayList<ArrayList<NativeFormField>> result = new ArrayList<>();
        result.add(new ArrayList<>(document.getFormFields()));
        return result;
    }

    /** Widgets in page order, and on each page in the order of its annotation array. */
    public NativeTabOrder getTabOrderForProvider(int providerIndex) {
        final ArrayList<Integer> widgetIDs = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            for (NativeAnnotation annotation : document.getAnnotations(pageIndex)) {
                if (annotation.getFormField() != null) {
                    widgetIDs.add(annotation.getObjectNumber());
                }
            }
        }
        return new NativeTabOrder(widgetIDs);
    }
}
