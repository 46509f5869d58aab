package com.torlavel.social.ui.screens.conversation

/**
 * No-op action that takes one string and ignores it entirely.
 */
private object ReadonlyScreenNoOpStringAction : (String) -> Unit {
    override fun invoke(text: String) = Unit
}
