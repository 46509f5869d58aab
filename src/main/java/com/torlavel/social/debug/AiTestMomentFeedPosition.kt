/*
 * Records a moment feed's first visible item index and its scroll offset.
 */
package com.torlavel.social.debug

data class AiTestMomentFeedPosition(
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
)
