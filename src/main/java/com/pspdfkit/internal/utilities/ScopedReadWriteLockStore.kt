package com.pspdfkit.internal.utilities

/** Read-write locks, one per document source. */
class ScopedReadWriteLockStore
