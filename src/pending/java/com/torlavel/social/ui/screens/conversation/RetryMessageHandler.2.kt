package com.torlavel.social.ui.screens.conversation

internal class RetryMessageHandler(
    private val actionsEnabled: Boolean,
    private val onRetryMessage: (String) -> Unit
) : (String) -> Unit {
    /**
     * Retries are silently ignored while actions are disabled.
     */
    override fun invoke(it: String) {
        if (actionsEnabled) {
            onRetryMessage(it)
        }
    }
}
