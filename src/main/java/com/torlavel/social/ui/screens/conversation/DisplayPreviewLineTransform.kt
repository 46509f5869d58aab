/*
 * Turns a raw preview line into display text: rich-text markup is stripped, the result is
 * normalized by ConversationMappers, and the surrounding whitespace is trimmed last.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.utils.stripTaraRichText

internal object DisplayPreviewLineTransform : (String) -> String {

    override fun invoke(it: String): String {
        return ConversationMappers.normalizePreviewText(it.stripTaraRichText()).trim()
    }
}
