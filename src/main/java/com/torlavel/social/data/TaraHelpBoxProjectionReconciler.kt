/*
 * Watches the card list, foreground state and account id together, and asks for a home projection
 * refresh once no visible, unexpired cards are left. The launched coroutine keeps per-account
 * memory of stored and active card ids, a pending-refresh flag, and which depleted ids a
 * successful refresh already covered. collectLatest cancels any running expiry wait whenever one
 * of the three inputs emits. A failed refresh blocks retries until the app goes to background and
 * comes back, or until an active card appears.
 */
package com.torlavel.social.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class TaraHelpBoxProjectionReconciler(
    private val cards: Flow<List<TaraHelpProjectionCard>>,
    private val isAppInForeground: Flow<Boolean>,
    private val accountId: Flow<String>,
    private val nowMillis: () -> Long,
    private val refreshHomeProjection: suspend (String) -> Result<Unit>,
) {
    /**
     * A card counts as active only while its expiry is strictly after nowMs, so a card expiring
     * exactly at nowMs is already inactive.
     */
    private fun List<TaraHelpProjectionCard>.activeAt(nowMs: Long): List<TaraHelpProjectionCard> =
        filter { it.visibleInTaraHelp && it.expiresAtMs > nowMs }

    /**
     * Each call launches a new coroutine with its own state; nothing is shared between calls.
     */
    fun start(scope: CoroutineScope): Job = scope.launch {
        var previousStoredCardIds = emptySet<String>()
        var previousActiveCardIds = emptySet<String>()
        var observedAccountId: String? = null
        var pendingRefresh = false
        var retryRequiresForegroundCycle = false
        var pendingDepletionCardIds = emptySet<String>()
        var reconciledDepletionCardIds = emptySet<String>()
        var lastForeground: Boolean? = null

        combine(cards, isAppInForeground, accountId) { cardList, foreground, id ->
            Input(cards = cardList, isAppInForeground = foreground, accountId = id.trim())
        }.collectLatest { input ->
            suspend fun refreshIfAllowed(currentInput: Input, storedIds: Set<String>) {
                // Every gate must pass: a nonblank account, a foreground app, a pending refresh,
                // and no failed attempt still waiting for a foreground cycle.
                if (currentInput.accountId.isBlank()) return
                if (!currentInput.isAppInForeground) return
                if (!pendingRefresh) return
                if (retryRequiresForegroundCycle) return
                val refresh = refreshHomeProjection(currentInput.accountId)
                if (refresh.isSuccess) {
                    pendingRefresh = false
                    // Marking both the queued and the stored ids as reconciled stops a later
                    // emission of the same depleted cards from queuing another refresh.
                    reconciledDepletionCardIds = reconciledDepletionCardIds + (pendingDepletionCardIds + storedIds)
                    pendingDepletionCardIds = emptySet()
                    retryRequiresForegroundCycle = false
                } else {
                    // pendingRefresh stays true here, so the retry happens after a
                    // background-to-foreground change or is dropped when an active card appears.
                    retryRequiresForegroundCycle = true
                }
            }

            // observedAccountId starts as null, so the first emission always takes this reset
            // branch.
            if (input.accountId != observedAccountId) {
                // Account switches must not reuse the previous account's card ids or
                // transition state. Otherwise a genuine transition for the new account can
                // look like an unchanged no-card state to the previous account.
                observedAccountId = input.accountId
                previousStoredCardIds = emptySet()
                previousActiveCardIds = emptySet()
                pendingRefresh = false
                retryRequiresForegroundCycle = false
                pendingDepletionCardIds = emptySet()
                reconciledDepletionCardIds = emptySet()
                // Recording the current state means the first emission for a new account never
                // counts as a foreground cycle.
                lastForeground = input.isAppInForeground
            } else {
                if (lastForeground == false && input.isAppInForeground) {
                    retryRequiresForegroundCycle = false
                }
                lastForeground = input.isAppInForeground
            }
            val storedBefore = previousStoredCardIds
            val activeBeforeIds = previousActiveCardIds
            val storedIds = input.cards.map(TaraHelpProjectionCard::cardId).toSet()
            val active = input.cards.activeAt(nowMillis())
            val activeIds = active.map(TaraHelpProjectionCard::cardId).toSet()
            // For example, active {a} before and none now is a depletion, and so is an empty
            // stored set followed by one already-expired card x.
            val depletionTransition = (activeBeforeIds.isNotEmpty() && activeIds.isEmpty()) ||
                (storedBefore.isNotEmpty() && storedIds.isEmpty()) ||
                (
                    // Cards that show up for the first time already expired also count as a depletion.
                    storedBefore.isEmpty() &&
                        storedIds.isNotEmpty() &&
                        activeIds.isEmpty()
                    )
            val depletedIds = storedBefore + activeBeforeIds + storedIds
            previousStoredCardIds = storedIds
            previousActiveCardIds = activeIds
            // Only an active card clears the pending refresh; otherwise the depleted ids are
            // kept until a refresh succeeds.
            if (active.isNotEmpty()) {
                pendingRefresh = false
                retryRequiresForegroundCycle = false
                pendingDepletionCardIds = emptySet()
                reconciledDepletionCardIds = emptySet()
            } else if (depletionTransition && !reconciledDepletionCardIds.containsAll(depletedIds)) {
                pendingRefresh = true
                pendingDepletionCardIds = pendingDepletionCardIds + depletedIds
            }
            if (active.isEmpty()) {
                refreshIfAllowed(input, storedIds)
                return@collectLatest
            }
            delay(expiryDelayMillis(active.minOf { card -> card.expiresAtMs }, nowMillis()))
            // Each wake-up checks again, because other cards may still be active or the clock may
            // not have reached the expiry yet. Updating previousActiveCardIds keeps the next
            // emission's comparison accurate.
            while (true) {
                val activeNow = input.cards.activeAt(nowMillis())
                previousActiveCardIds = activeNow.map(TaraHelpProjectionCard::cardId).toSet()
                if (activeNow.isEmpty()) break
                delay(expiryDelayMillis(activeNow.minOf { card -> card.expiresAtMs }, nowMillis()))
            }
            // Getting here means every active card expired with no new input, so a refresh is
            // forced whatever has already been reconciled.
            pendingRefresh = true
            refreshIfAllowed(input, storedIds)
        }
    }

    /**
     * accountId arrives here already trimmed by the combine step.
     */
    data class Input(
        val cards: List<TaraHelpProjectionCard>,
        val isAppInForeground: Boolean,
        val accountId: String,
    )
}
