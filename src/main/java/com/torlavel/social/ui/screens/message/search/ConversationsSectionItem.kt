/*
 * Renders a conversations section of message search results as one lazy list item. It shows a
 * header, message group rows for at most the first three groups, and a "more" row that opens the
 * conversations secondary view. Row and more clicks go to the supplied callbacks.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.torlavel.social.model.message.MessageSearchSecondaryType
import com.torlavel.social.model.message.MessageSection
import com.torlavel.social.model.message.MessageSearchMessageGroup

internal class ConversationsSectionItem(
    private val section: MessageSection,
    private val onMoreClick: (MessageSearchSecondaryType) -> Unit,
    private val onMessageGroupClick: (MessageSearchMessageGroup) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The cast throws ClassCastException unless the section is a ConversationsSection.
        val section = section as MessageSection.ConversationsSection
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            SectionHeader(text = section.title)
            Column {
                // The limit of three is fixed. A section holding two groups shows both, and one
                // holding ten shows three.
                section.items.take(3).forEach { group ->
                    MessageGroupRow(group = group, onClick = { onMessageGroupClick(group) })
                }
                // hasMore comes from the section itself and is not derived from the item count
                // here.
                if (section.hasMore) {
                    MoreRow(
                        text = "更多聊天记录",
                        onClick = { onMoreClick(MessageSearchSecondaryType.Conversations) },
                    )
                }
            }
        }
    }
}
