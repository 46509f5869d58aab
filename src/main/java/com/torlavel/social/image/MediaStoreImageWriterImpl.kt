/*
 * Saves an opened image stream in two phases with rollback: first a guarded insert, then a copy, a
 * second admission check and a publish. Each phase catches CancellationException on its own so it
 * can clean up and rethrow, while other exceptions become ImageSaveException subtypes through
 * toSaveFailure. The internal constructor lets the gateway, SDK level, permission check and name
 * function be swapped.
 */
package com.torlavel.social.image

import android.content.Context
import android.os.Build
import android.os.Environment
import com.torlavel.social.model.platform.ImageSaveAdmissionStage
import com.torlavel.social.model.platform.ImageSaveException
import java.util.concurrent.CancellationException

/**
 * Writes an opened image into the shared Pictures collection through MediaStore: it inserts a
 * pending entry, copies the bytes into it and then publishes it. A failure after the insert deletes
 * the entry again. Below Android Q the legacy storage permission has to be granted first. The
 * source stream is closed on every path.
 */
class MediaStoreImageWriter internal constructor(
    private val gateway: MediaStoreEntryGateway,
    private val sdkInt: Int,
    private val hasLegacyWritePermission: () -> Boolean,
    private val displayName: (String) -> String,
) {
    /**
     * Binds the real content resolver, the running SDK level and a permission check built on the
     * application context.
     */
    constructor(context: Context) : this(
        gateway = MediaStoreEntryStore(context.contentResolver),
        sdkInt = Build.VERSION.SDK_INT,
        hasLegacyWritePermission = MediaStoreImageWriterPermissionCheck(context.applicationContext),
        displayName = MediaStoreImageWriterDisplayNameFunction,
    )

    /**
     * Admission is checked before the insert and again before the entry is published.
     */
    suspend fun write(
        image: RemoteImageStream,
        admission: ImageSourceModel.Admission,
    ): Result<ImageSourceModel.SaveResult> {
        // On Q and above the permission function is never called. Below Q, a missing permission
        // fails before anything is inserted, and the stream is still closed.
        if (sdkInt < Build.VERSION_CODES.Q && !hasLegacyWritePermission()) {
            image.closeAfterPayloadFailure(null)
            return Result.failure(ImageSaveException.PermissionRequired())
        }
        val request = MediaStoreInsertRequest(
            displayName = displayName(image.mimeType),
            mimeType = image.mimeType,
            relativePath = Environment.DIRECTORY_PICTURES,
            isPending = true,
        )
        // An admission refusal or a null insert result fails before any entry exists, so there is
        // nothing to delete. The stream must be closed here because copyAndCloseSource never runs
        // on this path.
        val uri = try {
            admission.requireAdmission(ImageSaveAdmissionStage.BeforeInsert)
            gateway.insert(request, sdkInt) ?: throw DestinationWriteException
        } catch (e: CancellationException) {
            image.closeAfterPayloadFailure(e)
            throw e
        } catch (e: Exception) {
            image.closeAfterPayloadFailure(null)
            return Result.failure(e.toSaveFailure())
        }
        // From here on an entry exists, so every failure path deletes it. runCatching stops a
        // delete error from replacing the original failure.
        return try {
            image.copyAndCloseSource { gateway.openOutputStream(uri) ?: throw DestinationWriteException }
            // This check runs after the copy, so a refusal here throws away an entry that is
            // already fully written.
            admission.requireAdmission(ImageSaveAdmissionStage.BeforeCommit)
            // Below Q, clearPending is never called. On Q and above, a false return becomes
            // PublishException and the entry is deleted.
            if (sdkInt >= Build.VERSION_CODES.Q && !gateway.clearPending(uri)) throw PublishException
            Result.success(ImageSourceModel.SaveResult(uri))
        } catch (e: CancellationException) {
            // Cancellation also rolls back the entry before it is rethrown.
            runCatching { gateway.delete(uri) }
            throw e
        } catch (e: Exception) {
            runCatching { gateway.delete(uri) }
            Result.failure(e.toSaveFailure())
        }
    }
}

/**
 * An existing ImageSaveException passes through unchanged, and AdmissionRejectedException and
 * PublishException are matched by identity. Every other exception, DestinationWriteException
 * included, becomes DestinationWriteFailed.
 */
private fun Exception.toSaveFailure(): ImageSaveException = when {
    this is ImageSaveException -> this
    this === AdmissionRejectedException -> ImageSaveException.AdmissionRejected()
    this === PublishException -> ImageSaveException.PublishFailed()
    else -> ImageSaveException.DestinationWriteFailed()
}
