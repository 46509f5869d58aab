/*
 * Click action that calls onOpenStateSelect only when canOpenStateSelector reads true at the
 * moment of the click.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State

internal class OpenStateSelectorAction(
    private val canOpenStateSelector: State<Boolean>,
    private val onOpenStateSelect: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (canOpenStateSelector.value) {
            onOpenStateSelect()
        }
    }
}
