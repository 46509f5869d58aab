/*
 * Maps a message group to the key "message-<sessionId>", distinct from "contact-" contact keys.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.MessageSearchMessageGroup

private object GroupIdSelector : (MessageSearchMessageGroup) -> Any {
    override fun invoke(group: MessageSearchMessageGroup): Any = "message-${group.sessionId}"
}
