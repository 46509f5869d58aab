/*
 * Describes one open observation editor: its key, target ids and type, the draft being edited, and
 * its save phase, starting in Editing.
 */
package com.torlavel.social.viewmodel.osdetail

data class ObservationEditorSession(
    val sessionKey: String,
    val observationId: String,
    val observationType: Int,
    val suggestionId: String,
    val draft: ObservationDraft,
    val saveState: ObservationEditorSaveState = ObservationEditorSaveState.Editing
) {
    val isSaving: Boolean
        get() = saveState == ObservationEditorSaveState.Saving
}
