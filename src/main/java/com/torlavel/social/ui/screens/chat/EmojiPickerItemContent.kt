/*
 * Draws one cell of a lazy grid of emojis. It looks up the emoji at the given index in the stored
 * list and shows its image, loaded from emojiUrl, centred in a full-width box. Taps on that image
 * call onEmojiClick with the same emoji.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import app.chat.model.Emoji

import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

internal class EmojiPickerItemContent(
    private val items: List<Emoji>,
    private val onEmojiClick: (Emoji) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // An index outside items throws, so the grid's item count must equal items.size.
        val emoji = items[index]
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            AsyncImage(
                rememberSizedImageRequest(
                    data = emoji.emojiUrl,
                    width = 72.dp,
                ),
                emoji.name,
                Modifier
                    .widthIn(max = 72.dp)
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clickableWithoutDoubleClickNoIndication(onClick = { onEmojiClick(emoji) }),
            )
        }
    }
}
