/*
 * One Enter, Exit or Show event for a single help card id.
 */
package com.torlavel.social.viewmodel.taranet

data class TaraHelpCardVisibilityEvent(
    val type: TaraHelpCardVisibilityEventType,
    val cardId: String,
)
