/*
 * Converts any Number argument to Int with toInt, truncating fractions; a non-Number argument
 * throws ClassCastException.
 */
package com.torlavel.social.ui.screens.conversation

private class ConversationSharePanelHostIntIdentity : (Any) -> Int {
    override fun invoke(value: Any): Int = (value as Number).toInt()
}
