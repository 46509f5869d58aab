/*
 * Bridges Compose link clicks to conversation actions: a click on a link annotation passes the
 * action stored in one projection range to the handler.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import com.torlavel.social.model.conversation.ConversationTextProjection

internal class ConversationLinkClickListener(
    private val clickHandler: (ConversationTextProjection.ConversationAction) -> Unit,
    private val linkProvider: ConversationTextProjection.Range<out ConversationTextProjection.ConversationAction>
) : LinkInteractionListener {
    /**
     * The clicked link argument is ignored, because each listener is bound to a single range and
     * takes its action from there.
     */
    override fun onClick(link: LinkAnnotation) {
        clickHandler(linkProvider.value)
    }
}
