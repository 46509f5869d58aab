/*
 * Function object that forwards each invoke to the stored onSkipClick callback.
 */
package com.torlavel.social.ui.screens.taranet.widget

@Suppress("ktlint:standard:function-naming")
class TaraSkipClickAction(
    private val onSkipClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSkipClick()
    }
}
