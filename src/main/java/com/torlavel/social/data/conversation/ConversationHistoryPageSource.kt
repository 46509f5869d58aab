package com.torlavel.social.data.conversation

/**
 * Latest is the only source without an Older or Newer paired variant.
 */
internal enum class ConversationHistoryPageSource {
    Latest,
    TargetOlder,
    TargetNewer,
    ScrollOlder,
    ScrollNewer,
}
