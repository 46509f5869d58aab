/*
 * Click callback bound to one state; invoking it passes that state to onStateSelected.
 */
package com.torlavel.social.ui.screens

import app.social.model.MomentState

class StateSelectClick(
	private val onStateSelected: (MomentState) -> Unit,
	private val state: MomentState,
) : () -> Unit {
	override operator fun invoke() {
		onStateSelected(state)
	}
}
