/*
 * Stages of the share panel dismiss sequence, from idle to finished.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class SharePanelDismissPhase {
    Idle,
    WaitingForIme,
    HidingPanel,
    Finished
}
