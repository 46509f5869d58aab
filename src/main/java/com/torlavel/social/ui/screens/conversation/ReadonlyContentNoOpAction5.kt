package com.torlavel.social.ui.screens.conversation

/**
 * Shared action object that ignores every call and returns Unit.
 */
private object ReadonlyContentNoOpAction5 : () -> Unit {
    override fun invoke() = Unit
}
