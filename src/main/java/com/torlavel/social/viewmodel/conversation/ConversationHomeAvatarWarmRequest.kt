/*
 * Data-class equality lets the queue sets de-duplicate identical URL and size pairs.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationHomeAvatarWarmRequest(
    val url: String,
    val sizeDp: Int,
)
