/*
 * Enumerates three dispatch actions; exhaustive when expressions over it must handle every one.
 */
package com.torlavel.social.ui.screens.taranet.moment

enum class TaraNetMomentFeedDispatchAction {
    ClosePanel,
    OpenOrSwitchPanel,
    OpenConversation,
}
