package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.ListStateOptionResp

data class UpdateStatusUiState(
    val isLoading: Boolean = false,
    val draft: UpdateStatusDraft = UpdateStatusDraft(),
    val stateOptions: ListStateOptionResp? = null,
    val isPosting: Boolean = false,
    val errorMessage: String? = null,
)
