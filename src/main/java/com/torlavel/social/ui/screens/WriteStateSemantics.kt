/*
 * Semantics block that gives the write-state tile a fixed English contentDescription for screen
 * readers.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object WriteStateSemantics : (SemanticsPropertyReceiver) -> Unit {
	override operator fun invoke(semantics: SemanticsPropertyReceiver) {
		semantics.contentDescription = "Update status write state button"
	}
}
