/*
 * Runs foreground cleanup in order: clear system notifications, clear JPush notifications if
 * initialized, then the badge hook; a failing step is reported and later steps still run.
 */
package com.syrara.tara.push

class JPushForegroundController(
    private val clearSystemNotifications: () -> Unit,
    private val clearJPushNotifications: () -> Unit,
    private val onBadgeForeground: () -> Unit,
    private val onFailure: (String, Exception) -> Unit = { _, _ -> }
) {
    private fun runStep(step: String, action: () -> Unit) {
        // Exceptions go to onFailure with the step name; other throwables such as Errors are
        // rethrown.
        runCatching(action).onFailure { error ->
            if (error is Exception) onFailure(step, error)
            else throw error
        }
    }

    fun onForeground(isJPushInitialized: Boolean) {
        runStep("system-notification-clear", clearSystemNotifications)
        if (isJPushInitialized) runStep("jpush-notification-clear", clearJPushNotifications)
        runStep("badge-foreground", onBadgeForeground)
    }

    fun onSdkInitialized(isAppInForeground: Boolean, isJPushInitialized: Boolean) {
        if (!isAppInForeground) return
        onForeground(isJPushInitialized)
    }
}
