/*
 * Click handler that passes the answer's profile user ID to onProfileClick; the answer is fixed at
 * construction.
 */
package com.torlavel.social.ui.screens.conversation

import app.chat.model.TaraNetAnswer

private class ConversationTaraNetAnswerClick(
    private val onProfileClick: (String) -> Unit,
    private val answer: TaraNetAnswer,
) : () -> Unit {
    override fun invoke() {
        onProfileClick(answer.userProfile.userID)
    }
}
