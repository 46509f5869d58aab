/*
 * Shared singleton action whose invocation does nothing and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

private object TaraEatenDialogNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
