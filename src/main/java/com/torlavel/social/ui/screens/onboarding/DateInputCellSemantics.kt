/*
 * Sets a caller-supplied accessibility description on a date input cell, so each cell can differ.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal fun SemanticsPropertyReceiver.dateInputCellSemantics(contentDescription: String) { this.contentDescription = contentDescription }
