package com.pspdfkit.initialization

/**
 * Options the SDK is initialized with: the licence key (none in this app) and the folders of
 * custom fonts.
 */
data class InitializationOptions(
    val licenseKey: String? = null,
    val fontDirectories: List<String> = emptyList(),
)
