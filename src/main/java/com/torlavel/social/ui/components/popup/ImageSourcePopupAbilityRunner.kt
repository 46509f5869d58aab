/*
 * Calls whatever ability the state holds at call time, and does nothing if it is null.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.runtime.State

internal class ImageSourcePopupAbilityRunner(private val currentAbility: State<(() -> Unit)?>) : () -> Unit {
    override fun invoke() {
        currentAbility.value?.invoke()
    }
}
