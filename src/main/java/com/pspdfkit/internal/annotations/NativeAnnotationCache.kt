package com.pspdfkit.internal.annotations

/** Cache of the engine's annotations, for at most [maxSize] of them; annotations here are kept by each document's provider. */
class NativeAnnotationCache private constructor(private val maxSize: Int) {
    fun clear() {
        // Nothing is cached outside the documents' annotation providers.
    }

    companion object {
        /**
         * Each call returns a new instance that shares nothing with the others.
         */
        @JvmStatic
        fun createInstance(maxSize: Int) = NativeAnnotationCache(maxSize)
    }
}
