/*
 * Turns a conversation activity page or a plain text link into an H5LaunchRequest. Each helper
 * returns null when no access snapshot is available or when its rules do not accept the URL as an
 * http link. Both use the same string for the request URL and the snapshot link, which
 * H5LaunchRegistry.register later requires to match exactly.
 */
@file:JvmName("H5LaunchRequestKt")

package com.torlavel.social.foundation.h5

import com.torlavel.social.model.conversation.ConversationActivityPageContent

suspend fun admitConversationH5ActivityPage(
    content: ConversationActivityPageContent,
    captureAccessSnapshot: suspend () -> H5AccessSnapshot?,
): H5LaunchRequest? {
    val accessSnapshot = captureAccessSnapshot() ?: return null
    if (!accessSnapshot.rules.isHttpLink(content.link)) {
        return null
    }
    return H5LaunchRequest(
        url = content.link,
        shareSnapshot = H5Destination.ActivityPage(
            activityId = content.activityId,
            link = content.link,
            title = content.title,
            subtitle = content.subtitle,
            coverUrl = content.coverUrl,
        ),
    )
}

suspend fun admitConversationH5TextLink(
    url: String,
    captureAccessSnapshot: suspend () -> H5AccessSnapshot?,
): H5LaunchRequest? {
    val accessSnapshot = captureAccessSnapshot() ?: return null
    if (!accessSnapshot.rules.isHttpLink(url)) {
        return null
    }
    return H5LaunchRequest(
        url = url,
        shareSnapshot = H5Destination.Link(url),
    )
}
