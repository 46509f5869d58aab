/*
 * Immutable state for the demand editor: current text, suggested demands (null by default),
 * progress and success flags.
 */
package com.torlavel.social.viewmodel

import androidx.compose.ui.text.input.TextFieldValue

data class DemandUiState(
    val content: TextFieldValue = TextFieldValue(""),
    val demands: List<String>? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val charLimit: Int = 24
)
