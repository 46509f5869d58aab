/*
 * Uploads conversation images and manages staged local copies; only uploadImage must be
 * implemented, while staging fails by default and release and sweep report false or zero.
 */
package com.torlavel.social.data.conversation

interface ConversationMediaUploader {
    suspend fun uploadImage(imageUri: String): Result<ConversationMediaUploadResult>

    suspend fun stageTransientImage(imageUri: String): Result<String> =
        Result.failure(IllegalStateException("Transient image staging is unavailable"))

    fun isStagedImage(imageUri: String): Boolean = false

    suspend fun releaseStagedImage(imageUri: String): Result<Boolean> = Result.success(false)

    suspend fun sweepOrphanedStagedImages(retainedImageUris: Set<String>): Result<Int> =
        Result.success(0)
}
