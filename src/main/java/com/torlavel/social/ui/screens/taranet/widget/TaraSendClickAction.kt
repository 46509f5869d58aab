/*
 * Function object that forwards each invoke to the stored onSendClick callback.
 */
package com.torlavel.social.ui.screens.taranet.widget

@Suppress("ktlint:standard:function-naming")
class TaraSendClickAction(
    private val onSendClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSendClick()
    }
}
