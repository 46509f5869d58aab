/*
 * Possible responses to a share panel dismiss request, including ignoring it.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class SharePanelDismissAction {
    HideIme,
    HideImeThenSheet,
    HideSheet,
    Ignore
}
