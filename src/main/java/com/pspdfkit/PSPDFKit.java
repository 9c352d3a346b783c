package com.pspdfkit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.initialization.InitializationOptions;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;

/**
 * Entry point of the PDF SDK: it has to be initialized, once, before documents are opened.
 */
public final class PSPDFKit {

    private static boolean initialized;

    private PSPDFKit() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Initializes the SDK. The licence key in the options is not checked here: the features that
     * need a licence ask the licence each time (see Features).
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull InitializationOptions options) {
        // A second call returns at once, so the context and options of the first call stay in
        // effect.
        if (initialized) {
            return;
        }
        // Only the application context is kept, so an activity passed in is not held for the life
        // of the process.
        ApplicationContextProvider.INSTANCE.setApplicationContext(context.getApplicationContext());
        Modules.initializeMetadata(context);
        initialized = true;
    }
}
