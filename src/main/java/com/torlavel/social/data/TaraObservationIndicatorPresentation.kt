/*
 * Two display flags: whether to show the avatar and whether to animate the text.
 */
package com.torlavel.social.data

data class TaraObservationIndicatorPresentation(
    val showAvatar: Boolean,
    val animateText: Boolean,
)
