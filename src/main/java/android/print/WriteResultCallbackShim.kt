package android.print

/**
 * Workaround for exposing the package-private constructor of [PrintDocumentAdapter.WriteResultCallback]
 */
abstract class WriteResultCallbackShim : PrintDocumentAdapter.WriteResultCallback()
