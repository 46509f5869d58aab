/*
 * Where a share panel dismiss request came from.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class SharePanelDismissSource {
    SystemBack,
    Scrim,
    SheetBlank,
    ExplicitClose
}
