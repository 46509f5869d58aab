package com.torlavel.social.ui.screens.conversation

/**
 * No-op callback that takes a string and a nullable string and discards both.
 */
private object ReadonlyContentNoOpStringCallback : (String, String?) -> Unit {
    override fun invoke(first: String, second: String?) = Unit
}
