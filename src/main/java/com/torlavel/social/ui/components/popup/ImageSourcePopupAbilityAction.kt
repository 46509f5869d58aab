/*
 * When invoked, hands afterDismiss a runner that reads currentAbility only when the runner itself
 * is called.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.runtime.State

internal class ImageSourcePopupAbilityAction(private val afterDismiss: (() -> Unit) -> Unit, private val currentAbility: State<(() -> Unit)?>) : () -> Unit {
    override fun invoke() {
        afterDismiss(ImageSourcePopupAbilityRunner(currentAbility))
    }
}
