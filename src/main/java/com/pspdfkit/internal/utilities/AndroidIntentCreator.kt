package com.pspdfkit.internal.utilities

import android.content.Context

/** Makes intents with Android's own classes. */
internal class AndroidIntentCreator(private val context: Context) : IntentCreator
