/*
 * Lazy-list item that renders TaraNetLoading with the given avatar URL; the item scope itself is
 * not used.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.torlavel.social.ui.screens.chat.components.TaraNetLoading

@Composable
internal fun LazyItemScope.TaraNetLoadingItem(avatarUrl: String) {
    TaraNetLoading(avatarUrl)
}
