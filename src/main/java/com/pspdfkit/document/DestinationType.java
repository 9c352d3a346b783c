package com.pspdfkit.document;

/** How a destination shows its page (the PDF destination syntax: /Fit, /XYZ, /FitH and so on). */
public enum DestinationType {
    /**
     * The constants are mixed case, so valueOf must be given exactly these spellings.
     */
    FitPage, OriginAndZoom, FitWidth, FitHeight, FitRectangle, FitPageBoundingBox, FitPageBoundingBoxWidth,
    FitPageBoundingBoxHeight
}
