/*
 * Filters parsed feed cards: isComplete is true only when the moment, the author profile and the
 * author agent are all non-null after parsing.
 */
package com.google.android.gms.internal.mlkit_common

import app.social.model.MomentFeedCard

object MomentFeedCards {
    /**
     * Whether a feed card from the server holds what the feed needs: the moment, its author's
     * profile and agent. Gson leaves a missing object null even where the type says otherwise.
     */
    @JvmStatic
    @Suppress("SENSELESS_COMPARISON")
    fun isComplete(card: MomentFeedCard): Boolean =
        card.moment != null && card.authorProfile != null && card.authorAgent != null
}
