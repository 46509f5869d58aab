/*
 * Only Regular lets fling velocity decide how a card settles.
 */
package com.torlavel.social.ui.components

/** Where a gesture on a demand card started: the card itself or its image pager. */
enum class DemandCardGestureSurface {
    Regular,
    ImagePager,
}
