/*
 * Lists five page sources: Latest, plus older and newer variants for both target and scroll.
 */
package com.torlavel.social.data.conversation

enum class ConversationHistoryPageSource {
    Latest,
    TargetOlder,
    TargetNewer,
    ScrollOlder,
    ScrollNewer,
}
