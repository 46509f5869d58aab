/*
 * Pairs an expected head id with an effect id and viewport epoch.
 */
package com.torlavel.social.viewmodel.interaction

data class InteractionScrollEffect(
    val expectedHeadId: String,
    val effectId: Long,
    internal val viewportEpoch: Long
)
