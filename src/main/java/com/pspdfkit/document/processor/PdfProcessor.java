package com.pspdfkit.document.processor;

/** Processes documents into new files; here only its progress type is used. */
public final class PdfProcessor {

    private PdfProcessor() {
    }

    /** How far processing has got: the current step of the total. */
    public static final class ProcessorProgress {

        /**
         * Both are ints, so a fraction needs float division: 3 of 10 is 0.3, but 3 / 10 in int is
         * 0.
         */
        public final int currentPage;
        public final int totalPages;

        public ProcessorProgress(int currentPage, int totalPages) {
            this.currentPage = currentPage;
            this.totalPages = totalPages;
        }
    }
}
