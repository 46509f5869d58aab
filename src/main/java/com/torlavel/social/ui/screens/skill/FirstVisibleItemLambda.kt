/*
 * Returns the first item in the list's current visible layout, or null when none is visible.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

private fun FirstVisibleItemLambda(listState: LazyListState): LazyListItemInfo? =
    listState.layoutInfo.visibleItemsInfo.firstOrNull()
