/*
 * Immutable state holding the chosen feedback type, attached image URIs and a loading flag.
 */
package com.torlavel.social.viewmodel.profile

import android.net.Uri

data class FeedbackUiState(
    val type: FeedbackType = FeedbackType.FEEDBACK_PROBLEM,
    val imageList: List<Uri> = emptyList(),
    val isLoading: Boolean = false,
)
