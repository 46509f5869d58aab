/*
 * Composable content with no fields or state that only draws the feed group divider.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.Composable

private class GroupDividerContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraNetMomentFeedGroupDivider()
    }
}
