package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.SearchMessageGroup

private object GroupIdSelector : (SearchMessageGroup) -> Any {
    /**
     * Uses sessionId with a "message-" prefix so group keys never equal "contact-" keys.
     */
    override fun invoke(group: SearchMessageGroup): Any = "message-${group.sessionId}"
}
