/*
 * Two-value kind with cases Message and Helping and no behavior of its own.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationLegacyHistoryKind {
    Message,
    Helping,
}
