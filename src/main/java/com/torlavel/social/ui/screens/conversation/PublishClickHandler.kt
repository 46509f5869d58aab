/*
 * Publish-click callback that runs only when actions were enabled at construction.
 */
package com.torlavel.social.ui.screens.conversation

internal class PublishClickHandler(
    private val actionsEnabled: Boolean,
    private val onPublishClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (actionsEnabled) {
            onPublishClick()
        }
    }
}
