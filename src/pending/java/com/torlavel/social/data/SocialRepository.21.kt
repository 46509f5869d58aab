package com.torlavel.social.data

import android.content.Context
import android.net.Uri
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.net.SocketResult
import com.torlavel.social.utils.readDownscaledSize
import kotlinx.coroutines.flow.u3007o0u3007o0
import logging.AppLogger
import app.social.model.Moment
import java.io.File

// This excerpt is the last part of SocialRepository. It covers uploading a picked image
// through a temporary file, verifying an invite code, and writing a local moment snapshot.
// Members used here that are declared in other parts:
//   fun requestUiState(...)
//   fun withCurrentUserWrite(...)
//   suspend fun uploadFile_BWLJW6A(file: File, fileName: String, scene: UploadFileScene): Result<UploadFileResp>
class SocialRepository(
    internal val momentDao: MomentDao,
    private val context: Context,
    internal val remoteDataSource: RemoteDataSource
) {
    internal companion object {
        private const val TAG = "SocialRepository"
    }

    /**
     * Result holds ordinary upload failures; anything thrown is rethrown after optional cleanup,
     * so callers must handle both paths.
     */
    suspend fun uploadImage_BWLJW6A(imageUri: Uri?, scene: UploadFileScene, deleteWhenFail: Boolean): Result<UploadFileResp> {
        // A null uri and a failed read both end here as a failure Result, before any temp file
        // exists to clean up.
        val tempFile = imageUri?.let { context.readDownscaledSize(it) }
            ?: return Result.failure(Exception("get image fail"))
        val result = try {
            uploadFile_BWLJW6A(tempFile, tempFile.name, scene)
        } catch (t: Throwable) {
            if (deleteWhenFail) {
                try {
                    tempFile.delete()
                } catch (deleteErr: Exception) {
                    AppLogger.d(TAG, "delete temp file fail errorType=${deleteErr.javaClass.simpleName}", level = 5)
                }
            }
            // Rethrowing keeps the original error, including coroutine cancellation, rather than
            // wrapping it in a Result.
            throw t
        }
        // The temp file is removed after a successful upload, or after a failed one when asked to.
        if (result.isSuccess || deleteWhenFail) {
            try {
                tempFile.delete()
            } catch (deleteErr: Exception) {
                AppLogger.d(TAG, "delete temp file fail errorType=${deleteErr.javaClass.simpleName}", level = 5)
            }
        }
        return result
    }

    fun verifyInviteCode(inviteCode: String): u3007o0u3007o0<SocketResult<Unit>> = requestUiState {
        remoteDataSource.verifyInviteCode(inviteCode)
    }

    suspend fun writeLocalMomentSnapshot(moment: Moment): Boolean {
        // Only an existing row owned by the same user is rewritten; a missing row or another owner
        // returns false without writing.
        val entity = momentDao.findMomentById(moment.momentId) ?: return false
        if (entity.userId != moment.userId) {
            return false
        }
        return withCurrentUserWrite {
            // images takes precedence over momentImages, even when it is an empty list.
            val entityImages = (moment.images ?: moment.momentImages.orEmpty()).map {
                Pair(it.imageId, it.imageUrl)
            }
            momentDao.updateMomentSnapshot(
                momentId = moment.momentId,
                updateTimestamp = nowMillis(),
                updateContent = moment.content.orEmpty(),
                updateAudioUrl = moment.audioUrl?.takeIf { value -> value.isNotBlank() }.orEmpty(),
                updateFileId = moment.fileId?.takeIf { value -> value.isNotBlank() }.orEmpty(),
                updateAudioDuration = moment.audioDuration.toLong(),
                updateLocation = moment.location.orEmpty(),
                updateImages = entityImages.asImageEntities(contentCreatedAt = entity.createdAt, prefix = "img_${moment.momentId}_")
            )
        }
    }

}
