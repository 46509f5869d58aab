/*
 * Describes a moment draft to preload: chosen image URIs, starting raw text and cursor selection.
 */
package com.torlavel.social.debug

import android.net.Uri

import androidx.compose.ui.text.TextRange

internal data class AiTestMomentMentionDraftFixture(
    val selectedImageUris: List<Uri>,
    val initialRawText: String,
    val selection: TextRange,
)
