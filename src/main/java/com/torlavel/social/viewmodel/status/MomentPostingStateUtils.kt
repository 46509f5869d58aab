/*
 * Holds the image limit and helpers that end posting with an error by clearing isPosting and
 * setting errorMessage.
 */
package com.torlavel.social.viewmodel.status

internal const val UPLOAD_IMAGE_LIMIT = 9

internal fun withErrorMessage(
    state: UpdateStatusUiState,
    errorMessage: String
): UpdateStatusUiState {
    return state.copy(isPosting = false, errorMessage = errorMessage)
}

internal fun UpdateStatusUiState.withMomentPostingError(errorMessage: String) = withErrorMessage(this, errorMessage)
