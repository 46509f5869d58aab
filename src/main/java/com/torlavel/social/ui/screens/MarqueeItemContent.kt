/*
 * Renders the showcase card at the given index of the looped list inside a lazy list item.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.MarqueeItemContent(loopedItems: List<ShowcaseCardData>, index: Int) {
    ShowcaseCard(data = loopedItems[index])
}
