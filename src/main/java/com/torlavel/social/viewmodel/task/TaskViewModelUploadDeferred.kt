/*
 * Gives each image's file id as a Result.
 */
package com.torlavel.social.viewmodel.task

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.viewmodel.status.ImageItem

// Reuses an already uploaded file id, otherwise uploads the image.
internal suspend fun uploadDeferred(
    repository: SocialRepository,
    item: ImageItem,
): Result<String> {
    val existingId = item.fileId
    // A stored id returns at once with no network call; otherwise an upload failure passes through
    // the Result unchanged.
    return if (existingId != null) Result.success(existingId)
    else repository.uploadImage(item.uri, UploadFileScene.DEMAND).map { it.fileId }
}
