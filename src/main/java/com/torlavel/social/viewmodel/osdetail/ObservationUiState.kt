/*
 * Immutable state for a paged observation list with an optional editor session. Each method
 * returns an updated copy rather than changing this one, so callers must keep the returned value.
 * Both derived flags read only loadState, separate from isLoadingMore.
 */
package com.torlavel.social.viewmodel.osdetail

import com.torlavel.social.model.TaraObservationOp
import app.social.model.SkillIconCategory
import app.social.model.TaraObservation

data class ObservationUiState(
    val observations: List<TaraObservation>? = null,
    val loadState: ObservationEditorAction = ObservationEditorAction.Idle,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val operatingMap: Map<String, TaraObservationOp> = emptyMap(),
    val skillIcons: List<SkillIconCategory> = emptyList(),
    val editorSession: ObservationEditorSession? = null,
) {
    val isFirstLoadError: Boolean
        get() = loadState is ObservationEditorAction.Error

    val isFirstLoading: Boolean
        get() = loadState is ObservationEditorAction.Loading

    fun startEditing(): ObservationUiState {
        // Without a session there is nothing to mark as editing, so the state comes back
        // unchanged.
        val session = editorSession ?: return this
        return copy(editorSession = session.copy(saveState = ObservationEditorSaveState.Editing))
    }

    fun keepValidObservations(rows: List<TaraObservation>): ObservationUiState =
        if (loadState is ObservationEditorAction.Loaded) {
            copy(observations = rows.filter(TaraObservation::isValid))
        } else {
            this
        }

    fun reconcileEditorSession(response: TaraObservation): ObservationUiState {
        val session = editorSession ?: return this
        // A response matching both id and type ends the session, while a mismatch keeps it open
        // and resets it to Editing.
        return if (
            response.observationId == session.observationId &&
            response.observationType == session.observationType
        ) {
            copy(editorSession = null)
        } else {
            startEditing()
        }
    }
}
