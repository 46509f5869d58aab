/*
 * Every image upload fails at once with IllegalArgumentException, and the image URI is never read.
 */
package com.torlavel.social.data.conversation

object NoOpConversationMediaUploader : ConversationMediaUploader {
    override suspend fun uploadImage(imageUri: String): Result<ConversationMediaUploadResult> =
        Result.failure(IllegalArgumentException("Conversation media uploader is unavailable"))
}
