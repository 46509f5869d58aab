package com.torlavel.social.ui.screens.conversation

/**
 * No-op callback that takes two Long values and ignores both.
 */
private object ReadonlyContentNoOpLongCallback : (Long, Long) -> Unit {
    override fun invoke(first: Long, second: Long) = Unit
}
