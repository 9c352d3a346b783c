package android.print

/**
 * Workaround for exposing the package-private constructor of [PrintDocumentAdapter.LayoutResultCallback]
 */
abstract class LayoutResultCallbackShim : PrintDocumentAdapter.LayoutResultCallback()
