package com.pspdfkit.internal.utilities

/** Runs the SDK's work on Android's threads. */
internal class AndroidThreading : Threading
