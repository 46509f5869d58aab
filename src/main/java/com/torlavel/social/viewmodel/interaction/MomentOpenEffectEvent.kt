/*
 * Tags an effect with an id so repeated equal effects stay distinct.
 */
package com.torlavel.social.viewmodel.interaction

data class MomentOpenEffectEvent(
    val eventId: Long,
    val effect: InteractionEffect
)
