/*
 * Immutable snapshot of the search screen: typed text, signed-in profile, and flags for loading,
 * no result and an error message. The view model swaps in copy() values so each change is a new
 * state.
 */
package com.torlavel.social.viewmodel.search

import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.UserProfile

data class SearchTaraUiState(
    val inputTextFieldValue: TextFieldValue = TextFieldValue(""),
    val userProfile: UserProfile? = null,
    val loading: Boolean = false,
    val noResult: Boolean = false,
    val failureMessage: String? = null
) {
    override fun toString(): String =
        "InteractionUiState(inputTextFieldValue=$inputTextFieldValue, userProfile=$userProfile, " +
            "loading=$loading, noResult=$noResult, failureMessage=$failureMessage)"
}
