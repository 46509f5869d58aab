/*
 * Adapts conversation image handling to the staged-image helpers and the social repository,
 * passing URIs in and out as strings. Each staging method checks for blank input first, then
 * parses it into a Uri and delegates with the held Context. Sweeping supplies the current
 * wall-clock time and the fixed orphan TTL. Uploading goes through the repository under the CHAT
 * scene and maps its reply into a ConversationMediaUploadResult.
 */
package com.torlavel.social.data.conversation

import android.content.Context
import android.net.Uri
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.utils.CONVERSATION_STAGED_IMAGE_ORPHAN_TTL_MS
import com.torlavel.social.utils.isPendingConversationImageUri
import com.torlavel.social.utils.releaseStagedConversationImage
import com.torlavel.social.utils.stageTransientConversationImage
import com.torlavel.social.utils.sweepOrphanedConversationImages

class SocialConversationMediaUploader(
    private val socialRepository: SocialRepository,
    private val context: Context
) : ConversationMediaUploader {

    override fun isStagedImage(imageUri: String): Boolean {
        // A blank string answers false without being parsed or looked up.
        if (imageUri.isBlank()) return false
        return isPendingConversationImageUri(context, Uri.parse(imageUri))
    }

    override suspend fun releaseStagedImage(imageUri: String): Result<Boolean> {
        // Blank input counts as a successful no-op (false) rather than an error, unlike staging
        // and uploading, which fail on it.
        if (imageUri.isBlank()) return Result.success(false)
        return releaseStagedConversationImage(context, Uri.parse(imageUri))
    }

    override suspend fun stageTransientImage(imageUri: String): Result<String> {
        if (imageUri.isBlank()) return Result.failure(IllegalArgumentException("imageUri is blank"))
        // Only a success is converted back to a string; a failed staging Result passes through
        // unchanged.
        return stageTransientConversationImage(context, Uri.parse(imageUri)).map(Uri::toString)
    }

    /**
     * The clock is read on each call, so orphan age is measured from the moment this runs; the
     * retained URIs are handed over as strings, unparsed.
     */
    override suspend fun sweepOrphanedStagedImages(
        retainedImageUris: Set<String>
    ): Result<Int> = sweepOrphanedConversationImages(
        nowMs = System.currentTimeMillis(),
        orphanTtlMs = CONVERSATION_STAGED_IMAGE_ORPHAN_TTL_MS,
        context = context,
        retainedImageUris = retainedImageUris
    )

    /**
     * Uploads under the CHAT scene; blank input fails before any network call.
     */
    override suspend fun uploadImage(imageUri: String): Result<ConversationMediaUploadResult> {
        if (imageUri.isBlank()) {
            return Result.failure(IllegalArgumentException("imageUri is blank"))
        }
        // map touches only a successful reply, so a repository failure reaches the caller as is.
        return socialRepository.uploadImage(
            imageUri = Uri.parse(imageUri),
            scene = UploadFileScene.CHAT
        ).map { result ->
            ConversationMediaUploadResult(
                imageUrl = result.fileUrl,
                thumbUrl = result.fileUrl,
                width = result.img?.width ?: 0,
                height = result.img?.height ?: 0,
                imageId = result.img?.imgId?.takeIf(String::isNotBlank) ?: result.fileId
            )
        }
    }
}
