/*
 * Binds one filter to a selection callback, giving a no-argument click handler that reports
 * exactly that filter each time it runs.
 */
package com.torlavel.social.ui.screens.taranet.moment

import com.torlavel.social.model.MomentFeedFilter

private class TaraNetMomentFeedFilterItemClick(
    private val onFilterSelected: (MomentFeedFilter) -> Unit,
    private val filter: MomentFeedFilter,
) : () -> Unit {
    override fun invoke() {
        onFilterSelected(filter)
    }
}
