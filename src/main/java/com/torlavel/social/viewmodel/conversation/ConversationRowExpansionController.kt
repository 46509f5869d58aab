/*
 * Tracks one expanded row and one row awaiting hide confirmation, and publishes each change as a
 * new snapshot through a read-only StateFlow. Every change replaces the whole snapshot, so
 * expanding a row clears any pending confirmation. Row ids are trimmed first, and expandRow and
 * confirmHideRow ignore blank ids.
 */
package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ConversationRowExpansionController(
    internal val enabled: Boolean,
) {
    private val _snapshot = MutableStateFlow(ConversationSwipePresentationSnapshot())
    val snapshot: StateFlow<ConversationSwipePresentationSnapshot> = _snapshot.asStateFlow()
    private var pendingRowId: String? = null

    fun expandRow(rowId: String) {
        val targetRowId = rowId.trim().ifEmpty { return }
        _snapshot.value = ConversationSwipePresentationSnapshot(expandedRowId = targetRowId)
    }

    fun collapseRow() {
        _snapshot.value = ConversationSwipePresentationSnapshot()
    }

    fun collapseRowIfExpanded(rowId: String) {
        if (_snapshot.value.expandedRowId == rowId.trim()) collapseRow()
    }

    /** First call arms the hide confirmation; a second call on the same row confirms it. */
    fun confirmHideRow(rowId: String): Boolean {
        val targetRowId = rowId.trim().ifEmpty { return false }
        val snapshot = _snapshot.value
        // Confirmation needs both fields to match. Calling with " a " twice returns false, then
        // true after collapsing; if a different row is armed in between, that row is armed
        // instead.
        if (snapshot.expandedRowId == targetRowId && snapshot.confirmingHideRowId == targetRowId) {
            collapseRow()
            return true
        }
        _snapshot.value = ConversationSwipePresentationSnapshot(
            expandedRowId = targetRowId,
            confirmingHideRowId = targetRowId
        )
        return false
    }
}
