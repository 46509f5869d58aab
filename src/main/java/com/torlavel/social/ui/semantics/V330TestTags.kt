/*
 * Opts a subtree into exposing Compose test tags as resource IDs for UI-automation tools.
 */
package com.torlavel.social.ui.semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

fun Modifier.v330TestTagsAsResourceId(): Modifier = semantics {
    testTagsAsResourceId = true
}
