package com.torlavel.social.ui.screens.h5

import com.torlavel.social.ui.screens.conversation.ConversationShareUiState

/**
 * Reads the current value once; later changes are not observed.
 */
internal fun H5ContainerViewModel.currentShareState(): ConversationShareUiState = mutableShareState.value
