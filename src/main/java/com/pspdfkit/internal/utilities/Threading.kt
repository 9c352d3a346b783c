package com.pspdfkit.internal.utilities

/** Where the SDK's work runs. */
interface Threading
