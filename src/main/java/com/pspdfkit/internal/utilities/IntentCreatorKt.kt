package com.pspdfkit.internal.utilities
