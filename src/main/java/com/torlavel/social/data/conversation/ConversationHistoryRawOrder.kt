/*
 * Seq order of a page as received; non-monotonic pages have no value here.
 */
package com.torlavel.social.data.conversation

enum class ConversationHistoryRawOrder {
    Empty,
    Singleton,
    StrictAscending,
    StrictDescending,
}
