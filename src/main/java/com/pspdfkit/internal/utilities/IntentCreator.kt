package com.pspdfkit.internal.utilities

/** Makes the intents the SDK starts. */
interface IntentCreator
