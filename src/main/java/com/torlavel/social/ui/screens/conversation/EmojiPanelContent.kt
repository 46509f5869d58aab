/*
 * Renders the emoji panel as a callable composable: invoking it fills the available space with an
 * accessibility-labelled box and places a full-size emoji grid inside. The grid gets the filtered
 * list, the caller's grid scroll state and the pick callback unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.chat.model.Emoji
import com.torlavel.social.ui.screens.chat.EmojiPicker

/**
 * Composable body of the emoji panel: a full-size grid whose taps go to [onEmojiPicked]
 * (EmojiPickedHandler: closes the panel, bumps the auto-scroll token and sends the emoji).
 */
internal class EmojiPanelContent(
    private val useImeCompatibilityInsets: Boolean,
    private val filteredEmojis: List<Emoji>,
    private val emojiGridState: LazyGridState,
    private val onEmojiPicked: (Emoji) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .semantics {
                    // The label describes the panel as a whole, so accessibility services see one
                    // named region around the grid.
                    contentDescription = "Conversation emoji panel"
                },
            contentAlignment = Alignment.TopStart,
        ) {
            EmojiPicker(
                emojis = filteredEmojis,
                onEmojiClick = onEmojiPicked,
                modifier = Modifier.fillMaxSize(),
                consumeNavigationBarInsets = !useImeCompatibilityInsets,
                gridState = emojiGridState,
            )
        }
    }
}
