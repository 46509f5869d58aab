/*
 * Puts singleton editor commands and four list load states in one sealed hierarchy, so one
 * exhaustive when can cover both.
 */
package com.torlavel.social.viewmodel.osdetail

sealed interface ObservationEditorAction {
    object Close : ObservationEditorAction

    object Save : ObservationEditorAction

    object Discard : ObservationEditorAction

    object Delete : ObservationEditorAction

    // Load states of the observation list, held in ObservationUiState.loadState.
    object Idle : ObservationEditorAction

    object Loading : ObservationEditorAction

    object Loaded : ObservationEditorAction

    object Error : ObservationEditorAction
}
