/*
 * Holds an uploaded image's URLs, pixel size and optional id; size defaults to zero.
 */
package com.torlavel.social.data.conversation

data class ConversationMediaUploadResult(
    val imageUrl: String,
    val thumbUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val imageId: String? = null,
)
