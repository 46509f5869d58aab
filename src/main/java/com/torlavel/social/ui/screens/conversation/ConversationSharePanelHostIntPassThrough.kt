/*
 * Narrows any Number argument to Int through toInt; passing anything that is not a Number fails
 * with ClassCastException.
 */
package com.torlavel.social.ui.screens.conversation

private class ConversationSharePanelHostIntPassThrough : (Any) -> Int {
    override fun invoke(value: Any): Int = (value as Number).toInt()
}
