/*
 * Holds two shared composable lambdas, each drawing one fixed tag.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.runtime.Composable
import com.torlavel.social.model.SkillSuggestionOp

internal val currentTitleTagContent: @Composable () -> Unit = { CurrentTitleTag() }

/**
 * Passes the Update value, which gives the blue update styling.
 */
internal val updateOperationTagContent: @Composable () -> Unit = { ObservationOperationTag(SkillSuggestionOp.Update.value) }
