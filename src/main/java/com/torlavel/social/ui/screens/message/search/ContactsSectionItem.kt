/*
 * Renders a contacts section of message search results as one lazy list item. It shows a header,
 * at most three contact rows, and a "more" row when the section reports further results. Clicks go
 * to the callbacks passed in at construction.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.torlavel.social.model.message.MessageSearchContactResult
import com.torlavel.social.model.message.MessageSearchSecondaryType
import com.torlavel.social.model.message.MessageSection

internal class ContactsSectionItem(
    private val section: MessageSection,
    private val onMoreClick: (MessageSearchSecondaryType) -> Unit,
    private val onContactClick: (MessageSearchContactResult) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The cast throws ClassCastException for any other section kind, so this item must only be
        // built for a ContactsSection.
        val section = section as MessageSection.ContactsSection
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            SectionHeader(text = section.title)
            Column {
                // With five contacts only the first three get rows. With no contacts, only the
                // header is shown.
                section.items.take(3).forEach { item ->
                    ContactResultRow(contact = item, onClick = { onContactClick(item) })
                }
                // The more row depends on hasMore alone, not on how many items were cut off.
                if (section.hasMore) {
                    MoreRow(
                        text = "更多联系人",
                        onClick = { onMoreClick(MessageSearchSecondaryType.Contacts) },
                    )
                }
            }
        }
    }
}
