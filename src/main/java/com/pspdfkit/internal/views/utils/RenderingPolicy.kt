package com.pspdfkit.internal.views.utils

/** How pages are rendered. */
class RenderingPolicy
