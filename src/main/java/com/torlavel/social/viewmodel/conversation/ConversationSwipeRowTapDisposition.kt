/*
 * Three plain values with no fields or logic of their own.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationSwipeRowTapDisposition {
    Navigate,
    CloseOnly,
    CloseAndNavigate
}
