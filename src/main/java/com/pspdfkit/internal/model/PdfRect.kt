package com.pspdfkit.internal.model

import android.graphics.RectF

/** A rect in PDF coordinates: y grows upwards, so top is above bottom. */
class PdfRect : RectF {
    /**
     * An empty rect, with every edge 0.
     */
    constructor() : super()
    /**
     * Takes the rect's edges as they are, with no flip of y.
     */
    constructor(rect: RectF) : super(rect)
}
