/*
 * A single flag telling the UI whether a landing failure should close the page.
 */
package com.torlavel.social.viewmodel.conversation

internal data class SearchLandingFailureUiEvent(
    val closePage: Boolean,
)
