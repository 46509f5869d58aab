/*
 * Indexed lazy-list item content for one message group's hits: it reads the hit at the index and
 * draws MessageHitRow, whose click opens that hit through OpenHitAction.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchMessageGroup

private class ItemContent(
    private val items: List<*>,
    private val group: MessageSearchMessageGroup,
    private val navController: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so a non-MessageSearchHit element throws ClassCastException and an
        // out-of-range index throws here.
        val hit = items[index] as MessageSearchHit
        MessageHitRow(
            group = group,
            hit = hit,
            onClick = OpenHitAction(navController = navController, group = group, hit = hit),
        )
    }
}
