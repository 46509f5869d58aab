/*
 * Side effect a dismiss transition asks the UI to perform next.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class SharePanelDismissEffect {
    None,
    HideIme,
    HidePanel,
    Finish
}
