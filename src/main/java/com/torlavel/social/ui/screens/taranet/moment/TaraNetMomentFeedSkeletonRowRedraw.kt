/*
 * Holds a shimmer progress and a variant index so one skeleton row can be re-invoked as a
 * parameterless composable lambda.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.runtime.Composable

private class TaraNetMomentFeedSkeletonRowRedraw(
    private val shimmerProgress: Float,
    private val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraNetMomentFeedSkeletonRow(shimmerProgress, variant)
    }
}
