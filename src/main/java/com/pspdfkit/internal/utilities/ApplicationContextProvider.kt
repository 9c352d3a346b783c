package com.pspdfkit.internal.utilities

import android.content.Context

/** The application context, set when the SDK is initialized. */
object ApplicationContextProvider {
    /**
     * Reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
}
