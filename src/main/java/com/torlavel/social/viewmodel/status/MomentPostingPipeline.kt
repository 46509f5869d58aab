/*
 * Uploads each image that has no existing file id, then publishes or submits the moment with the
 * collected file ids, then asks for the posting outcome and refreshes the feed. The first upload
 * or mutation failure ends the run with a Failure tagged by stage. Caught cancellation exceptions
 * are rethrown. Success carries the file ids and upload responses keyed by item id.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.UploadFileResp
import java.util.concurrent.CancellationException

class MomentPostingPipeline(
    private val operations: MomentPostingService,
) {
    suspend fun execute(request: MomentPostingRequest): MomentPostingResult {
        // Insertion-ordered maps keyed by item id, so the payload ids follow image order; a
        // repeated item id overwrites its value but keeps its first position.
        val uploadedFileIds = linkedMapOf<String, String>()
        val uploadResponses = linkedMapOf<String, UploadFileResp>()

        request.images.forEach { image ->
            val uploadedId = image.existingFileId ?: run {
                // An upload fails either by throwing or by returning a failed Result; both become
                // an Upload failure.
                val uploadResult = try {
                    operations.uploadFile(image)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (throwable: Throwable) {
                    // This return leaves execute itself, so the remaining images are not uploaded
                    // and no mutation runs.
                    return MomentPostingResult.Failure(
                        stage = MomentPostingFailureStage.Upload,
                        cause = throwable,
                    )
                }
                uploadResult.fold(
                    onSuccess = { uploadResponse ->
                        if (!uploadResponse.isSuccess) {
                            return MomentPostingResult.Failure(
                                stage = MomentPostingFailureStage.Upload,
                                cause = IllegalStateException("Invalid upload response"),
                            )
                        }
                        uploadResponses[image.itemId] = uploadResponse
                        uploadResponse.fileId
                    },
                    onFailure = { throwable ->
                        return MomentPostingResult.Failure(
                            stage = MomentPostingFailureStage.Upload,
                            cause = throwable,
                        )
                    },
                )
            }
            uploadedFileIds[image.itemId] = uploadedId
        }

        try {
            val payloadFileIds = uploadedFileIds.values.toList()
            // Dismiss publishes and Update submits; both receive the same ordered id list.
            when (request.mode) {
                MomentStatusAction.Dismiss -> operations.publishMoment(request, payloadFileIds)
                is MomentStatusAction.Update -> operations.submitMoment(request, payloadFileIds)
            }.onFailure { throwable ->
                return MomentPostingResult.Failure(MomentPostingFailureStage.Mutation, throwable)
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            return MomentPostingResult.Failure(MomentPostingFailureStage.Mutation, throwable)
        }

        // Failures after the mutation do not fail the posting; only cancellation propagates.
        try {
            operations.currentPostingOutcome()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            MomentPostingRefreshOutcome.Completed
        }

        try {
            operations.refreshFeed()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            MomentPostingRefreshOutcome.Completed
        }

        // Success is returned even when the outcome lookup or the feed refresh threw.
        return MomentPostingResult.Success(
            uploadedFileIdsByItemId = uploadedFileIds,
            uploadResponsesByItemId = uploadResponses,
        )
    }
}
