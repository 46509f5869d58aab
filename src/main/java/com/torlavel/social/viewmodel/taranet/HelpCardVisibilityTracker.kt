/*
 * Turns reports of the visible help card into Exit, Enter and Show events, and treats a blank id,
 * an obscured card or a hidden page as no card. On each change, Exit for the previous card comes
 * first, then Enter and Show for the new one.
 */
package com.torlavel.social.viewmodel.taranet

import kotlin.collections.emptyList

class HelpCardVisibilityTracker {
    var currentVisibleCardId: String? = null
        private set
    var lastReportedCardId: String? = null
        private set

    fun updateVisibleCard(
        cardId: String?,
        pageVisible: Boolean,
        cardObscured: Boolean,
    ): List<TaraHelpCardVisibilityEvent> {
        val nextVisibleCardId = cardId
            ?.takeIf(String::isNotBlank)
            ?.takeIf { !cardObscured && pageVisible }
        // When the result is unchanged, for example id a reported twice, no events are emitted.
        if (nextVisibleCardId == currentVisibleCardId) return emptyList()

        val events = mutableListOf<TaraHelpCardVisibilityEvent>()
        currentVisibleCardId?.let { exitedCardId ->
            events += TaraHelpCardVisibilityEvent(
                type = TaraHelpCardVisibilityEventType.Exit,
                cardId = exitedCardId,
            )
        }

        currentVisibleCardId = nextVisibleCardId
        // This stays null while no card is visible.
        lastReportedCardId = null
        val visibleCardId = nextVisibleCardId
        if (visibleCardId != null) {
            events += TaraHelpCardVisibilityEvent(
                type = TaraHelpCardVisibilityEventType.Enter,
                cardId = visibleCardId,
            )
            events += TaraHelpCardVisibilityEvent(
                type = TaraHelpCardVisibilityEventType.Show,
                cardId = visibleCardId,
            )
            lastReportedCardId = visibleCardId
        }
        return events
    }
}
