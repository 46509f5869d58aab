/*
 * Holds a row count and a modifier so the skeleton list composable can be passed around and
 * re-invoked as a parameterless composable lambda.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class TaraNetMomentFeedSkeletonListRedraw(
    private val rowCount: Int,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraNetMomentFeedSkeletonList(rowCount, modifier)
    }
}
