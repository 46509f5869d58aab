/*
 * Compares only creation seconds and passes b before a, so 200 sorts before 100 and equal times
 * tie at 0.
 */
package com.torlavel.social.ui.screens.taranet.moment

// Orders feed items newest first.
internal class TaraNetMomentCreatedAtComparator<T> : Comparator<TaraNetMomentFeedItem>{
    override fun compare(
        a: TaraNetMomentFeedItem,
        b: TaraNetMomentFeedItem
    ) = compareValues(b.createdAtSeconds, a.createdAtSeconds)
}
