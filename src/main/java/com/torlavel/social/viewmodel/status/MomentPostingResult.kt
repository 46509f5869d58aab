/*
 * Outcome of posting a moment: success maps each item ID to its uploaded file ID and response,
 * failure gives stage and cause.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.UploadFileResp

sealed interface MomentPostingResult {
    data class Success(
        val uploadedFileIdsByItemId: Map<String, String>,
        val uploadResponsesByItemId: Map<String, UploadFileResp>
    ) : MomentPostingResult
    data class Failure(
        val stage: MomentPostingFailureStage,
        val cause: Throwable?
    ) : MomentPostingResult
}
