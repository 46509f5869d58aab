/*
 * Uploads the staged local image and returns the uploader's result.
 */
package com.torlavel.social.viewmodel.conversation

internal suspend fun ConversationDetailViewModel.retryLocalPendingImageUploadUploadResult(
    localImageUri: String
) = mediaUploader.uploadImage(
    imageUri = localImageUri
)
