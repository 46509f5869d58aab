/*
 * Renders one chip of the quick-emoji list. An instance is passed as a lazy list item's content
 * lambda. It looks up the emoji by index and shows the emoji's remote image and name in a rounded,
 * bordered row that reacts to taps. A tap passes that emoji to the supplied callback, so the list
 * owner decides what selection does.
 */
package com.torlavel.social.ui.screens.chat

import coil.compose.rememberAsyncImagePainter
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClick
import app.chat.model.Emoji

// Item composable for quick emoji list
internal class QuickEmojiItem(
    private val items: List<Emoji>,
    private val chipBackgroundColor: Color,
    private val onEmojiClick: (Emoji) -> Unit,
    private val dirty: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within the items list, so the lazy list's item count has to match
        // items.size; an index out of range throws.
        val emoji = items[index]
        // Modifier order matters: the border and background are drawn first, then clip comes
        // before clickableWithoutDoubleClick so the ripple stays inside the 12dp rounded corners. Padding
        // comes last so the whole chip, padding included, can be tapped.
        Row(
            modifier =
                Modifier
                    .wrapContentWidth()
                    .heightIn(min = 35.dp)
                    .roundedBorder(
                        radius = 12f,
                        width = 1.dp,
                        color = Color(0x14FFFFFF),
                    ).rounedBgShape(
                        12f,
                        chipBackgroundColor,
                    ).clip(RoundedCornerShape(12.dp))
                    .clickableWithoutDoubleClick(
                        onClick = {
                            onEmojiClick(emoji)
                        },
                    ).padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // The image request is built with the same 20dp width that the Image is drawn at.
            // contentDescription is null, which leaves the name text next to the icon to describe
            // the chip.
            Image(
                painter = rememberAsyncImagePainter(rememberSizedImageRequest(data = emoji.emojiUrl, width = 20.dp)),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )

            // A fixed 4dp gap separates the icon from the name.
            Spacer(
                modifier =
                    Modifier.width(4.dp),
            )

            // The name has no line or overflow limit, so the chip's width follows the text through
            // wrapContentWidth on the Row, while heightIn keeps the chip at least 35dp tall.
            Text(
                text = emoji.name,
                color = AppColors.TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 20.sp,
            )
        }
    }
}
