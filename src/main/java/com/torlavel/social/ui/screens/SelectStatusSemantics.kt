/*
 * Semantics block that sets a fixed English contentDescription, which accessibility services read
 * for the select-status option.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object SelectStatusSemantics : (SemanticsPropertyReceiver) -> Unit {
	override operator fun invoke(semantics: SemanticsPropertyReceiver) {
		semantics.contentDescription = "Select status option"
	}
}
