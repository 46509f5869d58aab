/*
 * Keeps the whole status screen state in one value and splits it into top-bar, editor and
 * bottom-bar slices. Each slice copies only the fields its part needs.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.ListStateOptionResp

data class UpdateStatusUiState(
    val isLoading: Boolean = false,
    val draft: UpdateStatusDraft = UpdateStatusDraft(),
    val stateOptions: ListStateOptionResp? = null,
    val isPosting: Boolean = false,
    val errorMessage: String? = null,
)

// The three screen slices that UpdateStatusViewModel derives from the whole state.
internal fun UpdateStatusUiState.toTopBarState() = UpdateStatusTopBarState(
    isPosting = isPosting,
    isPostButtonEnabled = draft.isPostButtonEnabled,
    isContentEdited = draft.isContentEdited
)

/**
 * The editor receives the whole draft and the posting flag, not the derived flags.
 */
internal fun UpdateStatusUiState.toEditorState() = UpdateStatusEditorState(draft = draft, isPosting = isPosting)

/**
 * selectedState comes from the draft, so the bottom bar always matches it.
 */
internal fun UpdateStatusUiState.toBottomBarState() = UpdateStatusBottomBarState(
    isLoading = isLoading,
    stateOptions = stateOptions,
    selectedState = draft.selectedState
)
