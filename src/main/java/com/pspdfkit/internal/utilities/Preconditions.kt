@file:JvmName("Preconditions")

package com.pspdfkit.internal.utilities

import android.text.TextUtils
import java.util.concurrent.Callable

/*
 * Helper methods to throw exceptions when given parameters are invalid.
 */

fun <T> requireNotNull(value: T?, message: String): T {
    if (value == null) {
        throw NullPointerException(message)
    }
    return value
}

fun requireState(stateAssertion: Boolean, exceptionMessage: String?) {
    check(stateAssertion, exceptionMessage)
}

fun <T> requireArgumentNotNull(argument: T?, argumentName: String, additionalMessage: String?): T {
    if (argument == null) {
        var message = "Argument '$argumentName' may not be null."
        if (additionalMessage != null) {
            message += " $additionalMessage"
        }
        throw IllegalArgumentException(message)
    }
    return argument
}

fun <T> requireArgumentNotNull(argument: T?, argumentName: String): T {
    return requireArgumentNotNull(argument, argumentName, null)
}

fun requireArgumentNotEmpty(argument: CharSequence?, exceptionMessage: String?) {
    require(!TextUtils.isEmpty(argument), exceptionMessage)
}

fun requireArgumentNotEmpty(argument: Collection<*>?, exceptionMessage: String?) {
    require(!(argument == null || argument.isEmpty()), exceptionMessage)
}

@Throws(IllegalArgumentException::class)
fun requireArgumentNotEmpty(argument: Array<*>?, exceptionMessage: String?) {
    require(!(argument == null || argument.isEmpty()), exceptionMessage)
}

fun requireArgumentContainsNoNullItems(argument: Collection<*>, exceptionMessage: String) {
    for (item in argument) {
        if (item == null) {
            throw IllegalArgumentException(exceptionMessage)
        }
    }
}

/**
 * Use this function every time you need to check whether the user of this library passed a value
 * that doesn’t represent a valid state for the object on which the function was called or the
 * parameter that was passed in.
 *
 * @param value            A validation on an object that returns true on success.
 * @param exceptionMessage The message that will be used to describe the exception that will be thrown on failure.
 *
 * @exception IllegalArgumentException is thrown if the described value validation fails.
 */
private fun require(value: Boolean, exceptionMessage: String?) {
    if (exceptionMessage != null) {
        require(value) { exceptionMessage }
    } else {
        require(value) { "Failed requirement." }
    }
}

/**
 * Use this function to execute custom assertion checks that don’t fit any of the other `requireXX()` functions.
 */
private fun check(stateAssertion: Boolean, exceptionMessage: String?) {
    if (exceptionMessage != null) {
        check(stateAssertion) { exceptionMessage }
    } else {
        check(stateAssertion) { "Check failed." }
    }
}

/**
 * Assertions used for debugging more complicated preconditions.
 */
fun assertThat(condition: Callable<Boolean>) {
    // Empty
}

fun throwIfDebug(exception: Throwable) {
    // Empty
}
