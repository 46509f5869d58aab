package com.torlavel.social.ui.screens.conversation

/**
 * No-op callback that takes a string and a nullable string and ignores both.
 */
private object ReadonlyScreenNoOpStringCallback : (String, String?) -> Unit {
    override fun invoke(first: String, second: String?) = Unit
}
