/*
 * Sets an accessibility content description for a filter menu entry, choosing the text by which of
 * the two filter values the instance holds.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.torlavel.social.model.MomentFeedFilter

private class TaraNetMomentFeedFilterMenuSemantics(
    private val filter: MomentFeedFilter,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        // This when is an expression with no else branch, so it must be exhaustive: a new filter
        // value will not compile until it gets its own description here.
        properties.contentDescription = when (filter) {
            MomentFeedFilter.AddedTara -> "TaraNet feed filter added"
            MomentFeedFilter.MutualTara -> "TaraNet feed filter mutual"
        }
    }
}
