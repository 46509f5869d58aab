/*
 * Handles choosing a tarot spread. Once the chat service's login check calls back, the view model
 * prepares the draw, ARouter opens the shuffle page with the spread type, and a user status is
 * reported when the callback flag is true.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import chat.service.ChatServiceHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.android.cs_service.track.TrackManager
import com.android.cs_service.track.UserStatusType
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class TarotSpreadSelectedHandler(
    private val context: Context,
    private val viewModel: ConversationDetailViewModel
) : (ConversationMessageUiState, Int?) -> Unit {
    override fun invoke(message: ConversationMessageUiState, spread: Int?) {
        // If no chat service is held, the safe call skips the whole block, so no draw is prepared
        // and nothing navigates.
        ChatServiceHolder.chatService?.checkLogin(context) {
            viewModel.prepareTarotDraw(message, spread)
            // A null spread is sent to the page as type 1, while prepareTarotDraw still receives
            // the null.
            ARouter.getInstance()
                .build("/lucky/shuffle_cards/page")
                .withInt("tarotSpreadType", spread ?: 1)
                .navigation()
            if (it){
                TrackManager.reportUserStatus(UserStatusType.TarotGuide)
            }
        }
    }
}
