package com.pspdfkit.internal.ui

/** Services bound to the activity that shows documents. */
internal class ActivityServices
