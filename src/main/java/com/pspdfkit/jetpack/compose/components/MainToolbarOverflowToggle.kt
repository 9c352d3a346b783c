/*
 * Click callback that flips the overflow menu's expanded flag, opening or closing it.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.runtime.MutableState

internal class MainToolbarOverflowToggle(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = expanded.value.not()
    }
}
