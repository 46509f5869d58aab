package com.torlavel.social.viewmodel.taranet

/**
 * Declared order is Enter, Exit, Show, so ordinal values follow that order.
 */
enum class TaraHelpCardVisibilityEventType {
    Enter,
    Exit,
    Show,
}
