/*
 * Exposes a Boolean State as a function that returns its current value on each call.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.runtime.State

/* compiled from: MomentList.kt */
internal class ShouldLoadMoreProvider(
    private val shouldLoadMore: State<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return shouldLoadMore.value
    }
}
