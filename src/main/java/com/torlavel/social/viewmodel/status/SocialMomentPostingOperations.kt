/*
 * Adapts SocialRepository to MomentPostingService: images are uploaded one at a time, and their
 * resulting URLs are then passed to publishMoment for a new moment or submitMoment for an edit.
 * The profile feed is refreshed separately through refreshFeed.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.model.UploadFileResp

class SocialMomentPostingOperations(
    private val repository: SocialRepository,
) : MomentPostingService {
    override suspend fun uploadFile(image: MomentPostingImage): Result<UploadFileResp> {
        return repository.uploadImage(image.uri, UploadFileScene.MOMENT)
    }

    override suspend fun publishMoment(request: MomentPostingRequest, imageUrls: List<String>): Result<Unit> {
        return repository.createMoment(
            request.state,
            request.text,
            // An empty image list is sent as no images at all
            imageUrls.ifEmpty { null },
        ).map { Unit }
    }

    override suspend fun submitMoment(request: MomentPostingRequest, imageUrls: List<String>): Result<Unit> {
        // The request's mode must be MomentStatusAction.Update, since any other mode throws a
        // ClassCastException here.
        val editRequest = request.mode as MomentStatusAction.Update
        // Unlike publishMoment, an empty URL list is passed through unchanged.
        return repository.updateMoment(
            editRequest.momentId,
            request.state,
            request.text,
            imageUrls,
        )
    }

    override suspend fun refreshFeed(): MomentPostingRefreshOutcome {
        val userId = repository.getUserId().trim()
        // A blank or whitespace-only user id returns Unavailable without calling the repository.
        if (userId.isEmpty()) return MomentPostingRefreshOutcome.Unavailable
        return try {
            repository.refreshMomentsForContext(userId, PagingScene.USERPROFILE.value, true)
            MomentPostingRefreshOutcome.Completed
        } catch (_: Exception) {
            MomentPostingRefreshOutcome.Failed
        }
    }

    /**
     * Starts an app config refresh and returns Completed whatever that refresh does.
     */
    override fun currentPostingOutcome(): MomentPostingRefreshOutcome {
        repository.refreshAppConfig()
        return MomentPostingRefreshOutcome.Completed
    }
}
