/*
 * Decodes the lucky-route arguments and, once at creation, marks the referenced inbox item read in
 * the view model scope.
 */
package com.torlavel.social.viewmodel.lucky

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.ui.navigation.LegacyLuckyRoute
import kotlinx.coroutines.launch

class LuckyViewModel(
    private val conversationRepository: ConversationRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val args = savedStateHandle.toRoute<LegacyLuckyRoute>()
    /**
     * A missing or blank id becomes null here, so the init block then makes no repository call.
     */
    private val inboxItemId = args.inboxItemId?.takeIf { it.isNotBlank() }

    init {
        viewModelScope.launch {
            inboxItemId?.let { conversationRepository.markInboxItemRead(it) }
        }
    }
}
