package com.torlavel.social.data

import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.performance.ImageUploadPerformanceRecorder
import app.social.model.TaraObservation
import logging.AppLogger

/**
 * Remote writes go through `remoteDataSource`. Observation edits are then committed to
 * `taraObservationProjectionStore` so local reads match the server response.
 */
class SocialRepository(
    private val taraHelpDetailSessionTracker: TaraHelpDetailSessionTracker,
    private val remoteDataSource: RemoteDataSource,
    private val taraObservationProjectionStore: TaraObservationProjectionStore
) {

    // --- Skill suggestions ---
    suspend fun updateSkillSuggestion(
        observationId: String,
        observationType: Int,
        request: UpdateSkillSuggestionRequest
    ): Result<TaraObservation> {
        // A remote failure returns before the local store is touched, so a failed save never
        // changes the local observation.
        val data = remoteDataSource.updateSkillSuggestion(request)
            .getOrElse { return Result.failure(it) }
        val updated = data.observation
        // This runs only after a successful remote save. It replaces the stored entry keyed by
        // `observationId` and `observationType` with the editor response.
        val committed = taraObservationProjectionStore
            .forceReplaceAfterEditorSave(observationId, observationType, updated)
            .getOrElse { error ->
                AppLogger.log(
                    "SocialRepository",
                    "commit skill observation editor response failed, observationId: $observationId",
                    error
                )
                // A store error is logged with the observation id and returned as-is, so the
                // caller sees the store's exception, not a wrapper.
                return Result.failure(error)
            }
        // A `false` commit is reported as a failure even though the remote save succeeded, so
        // callers never receive an observation the local store did not take.
        if (!committed) {
            return Result.failure(IllegalStateException("Mismatched observation editor response"))
        }
        return Result.success(updated)
    }

    /**
     * This passes straight through to the tracker. A null `ownerUserId` is forwarded unchanged.
     */
    fun updateTaraHelpDetailSessionCurrentOwner(owner: Any, ownerUserId: String?) {
        taraHelpDetailSessionTracker.updateCurrentOwner(owner, ownerUserId)
    }

    // --- Title suggestions ---
    suspend fun updateTitleSuggestion(
        observationId: String,
        observationType: Int,
        request: UpdateTitleSuggestionRequest
    ): Result<TaraObservation> {
        val data = remoteDataSource.updateTitleSuggestion(request)
            .getOrElse { return Result.failure(it) }
        val updated = data.observation
        val committed = taraObservationProjectionStore
            .forceReplaceAfterEditorSave(observationId, observationType, updated)
            .getOrElse { error ->
                AppLogger.log(
                    "SocialRepository",
                    "commit identity observation editor response failed, observationId: $observationId",
                    error
                )
                return Result.failure(error)
            }
        if (!committed) {
            return Result.failure(IllegalStateException("Mismatched observation editor response"))
        }
        return Result.success(updated)
    }

    suspend fun updateUserAgentConfig(request: UpdateAgentConfigRequest): Result<Unit> {
        AppLogger.log(
            "SocialRepository",
            "updateUserProfile: $request",
            null,
            4
        )
        return remoteDataSource.updateUserAgentConfig(request)
    }

    suspend fun updateUserDemand(
        demand: String?,
        desc: String?,
        prompt: String?,
        fileIds: List<String>?,
        status: DemandTaskStatus?
    ): Result<Unit> {
        return remoteDataSource.updateUserDemand(
            demand = demand,
            desc = desc,
            prompt = prompt,
            fileIds = fileIds,
            status = status
        ).also { result ->
            if (result.isSuccess) {
                // Reflect the accepted status locally for the current user
                val accepted = withCurrentUserWrite { currentUserId ->
                    taraProjectionStore?.replaceAll(
                        ownerUserId = currentUserId,
                        items = TaraDemandFileRefProjectionFactory.projectAcceptedDemandUpdate(
                            ownerUserId = currentUserId,
                            status = status
                        )
                    ) ?: false
                }
                // If no current user can be written for, the remote success is replaced by
                // `currentUserUnavailable()`. This non-local return exits `updateUserDemand` from
                // inside `also`.
                if (!accepted) {
                    return currentUserUnavailable()
                }
            }
        }
    }

    suspend fun updateUserProfile(request: UpdateUserProfileRequest): Result<Unit> {
        AppLogger.log(
            "SocialRepository",
            "updateUserProfile: $request",
            null,
            4
        )
        return remoteDataSource.updateUserProfile(request)
    }

    suspend fun uploadFile(
        file: java.io.File,
        fileName: String?,
        scene: UploadFileScene
    ): Result<com.torlavel.social.model.UploadFileResp> {
        AppLogger.log("SocialRepository", "uploadFile, scene: $scene", null, 4)
        // The file size is read before the upload so the recorder gets the byte count for this
        // scene. A missing file reads as 0 under `java.io.File.length`.
        return file.length().let { sizeBytes ->
            ImageUploadPerformanceRecorder.recordGlobal(scene, sizeBytes) {
                remoteDataSource.uploadFile(file, fileName, scene)
            }
        }
    }
}
