/*
 * Adapts a two-argument draft callback into a one-argument text listener by always supplying the
 * captured moment id first.
 */
package com.torlavel.social.ui.screens.taranet

private class DispatchDraftChangeHandler(
        private val onDispatchDraftChange: (String, String) -> Unit,
        private val momentId: String
    ) : (String) -> Unit {
        override fun invoke(draft: String) {
            onDispatchDraftChange(momentId, draft)
        }
    }
