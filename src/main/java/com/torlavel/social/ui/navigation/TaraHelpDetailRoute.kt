/*
 * Serializable route: boxItemId is required, title may be null, and source has a default.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class TaraHelpDetailRoute(
    val boxItemId: String,
    val title: String? = null,
    val source: String = SOURCE_MESSAGE_TAB,
) {
    companion object {
        /**
         * Value that source takes when the caller omits it.
         */
        const val SOURCE_MESSAGE_TAB = "message_tab"
    }
}
