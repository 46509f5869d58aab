/*
 * Exposes a conversation search group's items as a star-projected sequence.
 */
package com.torlavel.social.viewmodel.status

import app.profile.ConversationSearchGroup

private object ConversationGroupItems : (ConversationSearchGroup) -> Sequence<*> {
    override fun invoke(it: ConversationSearchGroup): Sequence<*> = it.items.asSequence()
}
