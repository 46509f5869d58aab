/*
 * Vertical offsets, card height and title sizing for laying out a demand card.
 */
package com.syrara.tara.wechat

internal data class DemandCardLayout(
    val cardTop: Float,
    val cardHeight: Float,
    val prefixTop: Float,
    val titleTop: Float,
    val descriptionTop: Float?,
    val inlineTitle: Boolean,
    val titleTextSize: Float,
)
