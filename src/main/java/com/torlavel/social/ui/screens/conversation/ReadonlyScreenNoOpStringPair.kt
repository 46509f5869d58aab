package com.torlavel.social.ui.screens.conversation

/**
 * No-op callback that takes two non-null strings and discards both.
 */
private object ReadonlyScreenNoOpStringPair : (String, String) -> Unit {
    override fun invoke(first: String, second: String) = Unit
}
