/*
 * Hands out reusable objects, calling the creator only when the pool is empty, and takes them
 * back, cutting the pool down to its item limit after every return.
 */
package com.pspdfkit.internal.utilities

import java.util.ArrayDeque

/**
 * An object pool to untie object usage from their creation.
 */
internal class ObjectPool<T>(private val creator: ObjectCreator<T>, private val itemLimit: Int) {

    private val pool: ArrayDeque<T> = ArrayDeque()

    fun getObject() = if (pool.isEmpty()) creator.create() else pool.pop()

    fun returnObject(pooledObject: T) {
        pool.add(pooledObject)
        trimToSize()
    }

    fun returnObjects(pooledObjects: Collection<T>) {
        pool.addAll(pooledObjects)
        trimToSize()
    }

    private fun trimToSize() {
        // Returned objects go to the tail and removal pops the head, so the oldest pooled objects
        // are discarded first.
        while (pool.size > itemLimit) {
            pool.pop()
        }
    }

    fun interface ObjectCreator<T> {
        fun create(): T
    }
}
