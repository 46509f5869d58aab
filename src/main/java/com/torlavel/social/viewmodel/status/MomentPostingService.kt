/*
 * Declares suspending operations for uploading an image, submitting or publishing a moment with
 * uploaded URLs, and refreshing the feed. Upload and posting report failure through Result.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.UploadFileResp

/**
 * ファイルのアップロード、モーメントの投稿、投稿後の再読み込みを担う。
 */
interface MomentPostingService {
    suspend fun uploadFile(image: MomentPostingImage): Result<UploadFileResp>

    suspend fun submitMoment(request: MomentPostingRequest, uploadedUrls: List<String>): Result<Unit>

    suspend fun publishMoment(request: MomentPostingRequest, uploadedUrls: List<String>): Result<Unit>

    suspend fun refreshFeed(): MomentPostingRefreshOutcome

    /**
     * Not suspending, so the current outcome can be read outside a coroutine.
     */
    fun currentPostingOutcome(): MomentPostingRefreshOutcome
}
