/*
 * Lazy list item that shows rawInput as the keyword of a lookup entry. The click callback takes no
 * arguments, so onTaraLookup must already hold the query.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TaraLookupItem(
    private val rawInput: String,
    private val onTaraLookup: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MessageSearchTaraEntry(keyword = rawInput, onClick = onTaraLookup)
    }
}
