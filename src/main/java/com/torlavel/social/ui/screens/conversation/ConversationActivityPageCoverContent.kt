/*
 * Wraps an activity page in a composable lambda object, so each call to invoke renders
 * ConversationActivityPageCover for that stored page.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.model.conversation.ConversationActivityPageContent

internal class ConversationActivityPageCoverContent(
    private val activityPage: ConversationActivityPageContent,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ConversationActivityPageCover(
            activityPage = activityPage,
        )
    }
}
