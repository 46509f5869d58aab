/*
 * Prepares user-picked images, either as upload files under the cache "upload" directory or as
 * conversation images staged in filesDir/conversation_pending. cropImageAndSaveToTempFile reuses
 * files already in the upload directory, copies small sources as they are, and sends large ones
 * through readDownscaledSize and compressAndSaveToFile. Staging copies a content URI into the
 * pending directory under per-file and whole-directory byte quotas and returns a FileProvider URI.
 * releaseStagedConversationImage and sweepOrphanedConversationImages later remove staged images,
 * and stagingMutex keeps staging and sweeping from interleaving. Most failures are logged through
 * logFailure with a stage tag and end as null or Result.failure.
 */
package com.torlavel.social.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import coil.Coil
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.SizeResolver
import coil.size.Size
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.sqrt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

/**
 * Decodes source through Coil at dimens and writes the bitmap with format and quality to a new
 * temp file in cacheDir. Returns that file, or null when Coil yields no BitmapDrawable or any
 * exception is thrown, in which case the partial file is deleted.
 */
suspend fun compressAndSaveToFile(
    source: Uri,
    context: Context,
    dimens: Size,
    cacheDir: File,
    format: CompressFormat,
    extension: String,
    quality: Int
): File? {

    val loader = Coil.imageLoader(context)

    var outputStream: OutputStream? = null
    var outputFile: File? = null

    return try {
        val loadRequest = with(ImageRequest.Builder(context)) {
            data(source)
            size(SizeResolver(dimens))
            // Asks Coil for a software bitmap so its pixels stay readable for compress.
            allowHardware(false)
            build()
        }

        val loadResult = loader.execute(loadRequest)

        val drawable = loadResult.drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // createTempFile appends random characters to this millisecond prefix, so calls in the
            // same millisecond still get distinct files.
            val baseName = System.currentTimeMillis().toString()

            outputFile = File.createTempFile(baseName, extension, cacheDir)

            outputStream = FileOutputStream(outputFile)

            bitmap.compress(format, quality, outputStream)
            outputStream.flush()

            outputFile
        } else {
            AppLogger.log("FileUtils", "Coil did not return a BitmapDrawable. Result: $drawable")
            null
        }
    } catch (e: Exception) {
        logFailure("compress-upload-temp", e)
        // outputFile is non-null only if the failure came after the temp file was created.
        outputFile?.delete()
        null
    } finally {
        // Runs on success and failure alike; a close error is only logged, and an already returned
        // file is still returned.
        try {
            outputStream?.close()
        } catch (e: IOException) {
            logFailure("close-compressed-output", e)
        }
    }
}

/**
 * mkdirs can return false because another thread created the directory first, so isDirectory is
 * rechecked before failing. The second check rejects a path that already exists as a regular file.
 */
fun ensurePendingDirectory(directory: File) {
    if (!directory.exists() && !directory.mkdirs() && !directory.isDirectory) {
        throw IOException("Failed to create pending image directory")
    }
    if (!directory.isDirectory) {
        throw IOException("Pending image path is not a directory")
    }
}

suspend fun releaseStagedConversationImage(context: Context, uri: Uri): Result<Boolean> {
    // Production overload that deletes through the ContentResolver.
    return releaseStagedConversationImage(context, uri) { stagedUri ->
        context.contentResolver.delete(stagedUri, null, null)
    }
}

/**
 * Reads only the image bounds and returns a target size only when the image exceeds 3,686,400
 * pixels. Both sides are divided by the same square-root factor, which keeps the aspect ratio.
 * Example: 4000×3000 has 12,000,000 pixels, the ratio is 3.2552 and the factor is 1.8042, giving
 * 2217×1662 (3,684,654 pixels, under the cap after truncation).
 */
fun readDownscaledSize(context: Context, uri: Uri): Size? {
    var inputStream: InputStream? = null
    return try {
        inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream == null) {
            AppLogger.log("FileUtils", "stage=decode-bounds status=input-unavailable")
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
        BitmapFactory.decodeStream(inputStream, null, options)

        val width = options.outWidth
        val height = options.outHeight
        // An undecodable stream leaves the bounds at -1, so it is rejected here together with
        // images under 480 on either side.
        if (width < 480 || height < 480) {
            AppLogger.log(
                "FileUtils",
                "stage=decode-bounds status=invalid-dimensions width=$width height=$height"
            )
            return null
        }

        val maxPixels = 3_686_400
        val currentPixels = width * height
        if (currentPixels > maxPixels) {
            val scaleFactor = sqrt(currentPixels.toDouble() / maxPixels.toDouble()).toFloat()
            val newWidth = (width / scaleFactor).toInt()
            val newHeight = (height / scaleFactor).toInt()
            Size(Dimension.Pixels(newWidth), Dimension.Pixels(newHeight))
        } else {
            // Null means no downscale is needed; cropImageAndSaveToTempFile then copies the source
            // unchanged.
            null
        }
    } catch (e: Exception) {
        logFailure("decode-bounds", e)
        null
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            logFailure("close-input-stream", e)
        }
    }
}

/**
 * Deletes regular files in the pending directory that are not retained and were last modified at
 * or before nowMs - orphanTtlMs. Returns the number actually deleted: 0 if the directory is
 * missing, and a failure for a negative TTL. Only retained URIs that pass
 * isPendingConversationImageUri count, matched by their last path segment against file names.
 */
suspend fun sweepOrphanedConversationImages(
    nowMs: Long,
    orphanTtlMs: Long,
    context: Context,
    retainedImageUris: Set<String>
): Result<Int> = withContext(Dispatchers.IO) {
    stagingMutex.withLock {
        runCatching {
            require(orphanTtlMs >= 0) { "Orphan TTL must not be negative" }
            val directory = File(context.filesDir, "conversation_pending")
            if (!directory.isDirectory) return@runCatching 0
            val retainedFileNames = retainedImageUris.asSequence()
                .map(Uri::parse)
                .filter { isPendingConversationImageUri(context, it) }
                .mapNotNull { it.lastPathSegment }
                .toSet()
            // Example: nowMs 100,000,000 and a TTL of 86,400,000 give a cutoff of 13,600,000; a
            // file modified exactly then is deleted.
            val cutoffMs = nowMs - orphanTtlMs
            // count tallies only files whose delete returned true.
            directory.listFiles().orEmpty().asSequence()
                .filter { file ->
                    file.isFile &&
                        file.name !in retainedFileNames &&
                        file.lastModified() <= cutoffMs
                }
                .count { file -> file.delete() }
        }
    }
}

/**
 * Picks the cheapest preparation: reuse a file already in the upload directory, copy sources up to
 * 4,194,304 bytes, or downscale larger ones to JPEG at quality 85. Any exception, including toFile
 * rejecting a non-file URI, yields null.
 */
suspend fun cropImageAndSaveToTempFile(context: Context, uri: Uri): File? {
    return try {
        val uploadDirectory = getUploadCacheDirectory(context)
        // This plain prefix test is only a first filter; the canonical containment check below
        // rejects paths that escape through ".." or links.
        if (uri.path?.startsWith(uploadDirectory.path) == true) {
            val file = uri.toFile()
            if (!isInsideDirectory(file, uploadDirectory)) {
                AppLogger.log("FileUtils", "stage=prepare-upload status=outside-upload-directory")
                return null
            }
            return file
        }

        val size = context.querySize(uri)
        // querySize returns -1 when the size is unknown, so such sources take the copy path.
        if (size <= 4_194_304L) { // 4 MB
            return copyToTempFile(uri, context, uploadDirectory)
        }

        // Falls back to a plain copy when the image is small enough or its bounds cannot be read.
        val targetSize = readDownscaledSize(context, uri) ?: return copyToTempFile(uri, context, uploadDirectory)

        return compressAndSaveToFile(
            source = uri,
            context = context,
            dimens = targetSize,
            cacheDir = uploadDirectory,
            format = CompressFormat.JPEG,
            extension = ".jpg",
            quality = 85
        )
    } catch (e: Exception) {
        logFailure("prepare-upload", e)
        null
    }
}

/**
 * Compares canonical paths and adds a separator, so a sibling such as "upload2" and the directory
 * itself both count as outside.
 */
private fun isInsideDirectory(file: File, directory: File): Boolean {
    val base = directory.canonicalFile
    val candidate = file.canonicalFile
    return candidate.path.startsWith(base.path + File.separator)
}

/**
 * The temp file is created before the try, so a createTempFile failure propagates to the caller. A
 * null input stream becomes an IOException, and the empty file is deleted. The ".jpg" suffix is
 * used whatever the content is.
 */
fun copyToTempFile(uri: Uri, context: Context, cacheDir: File): File? {
    val baseName = System.currentTimeMillis().toString()
    val destFile = File.createTempFile(baseName, ".jpg", cacheDir)
    return try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(destFile).use { output ->
                input.copyTo(output)
            }
        } ?: throw IOException("Image input stream is unavailable")
        destFile
    } catch (e: Exception) {
        logFailure("copy-upload-temp", e)
        destFile.delete()
        null
    }
}

/**
 * True only for content URIs of this app's provider authority with at least two path segments, the
 * first being "conversation_pending_images".
 */
fun isPendingConversationImageUri(context: Context, uri: Uri): Boolean {
    val segments = uri.pathSegments
    return uri.scheme == ContentResolver.SCHEME_CONTENT &&
        uri.authority == "${context.packageName}.provider" &&
        segments.size >= 2 &&
        segments[0] == "conversation_pending_images"
}

/**
 * Testable overload with an injected delete. Returns success(false) without deleting for
 * non-pending URIs, and true only when at least one row was deleted. Exceptions from the delete
 * are wrapped in the Result.
 */
suspend fun releaseStagedConversationImage(
    context: Context,
    uri: Uri,
    deleteContentUri: (Uri) -> Int
): Result<Boolean> = withContext(Dispatchers.IO) {
    if (!isPendingConversationImageUri(context, uri)) return@withContext Result.success(false)
    runCatching { deleteContentUri(uri) > 0 }
}

/**
 * Per-file staging cap: 32 MiB.
 */
const val MAX_CONVERSATION_STAGED_IMAGE_BYTES = 32L * 1024L * 1024L
/**
 * Cap on the total size of the pending directory: 128 MiB.
 */
const val MAX_CONVERSATION_STAGING_DIRECTORY_BYTES = 128L * 1024L * 1024L
/**
 * Orphan age for the sweep: 86,400,000 ms.
 */
const val CONVERSATION_STAGED_IMAGE_ORPHAN_TTL_MS = 24L * 60L * 60L * 1_000L

@JvmField
val stagingMutex = Mutex()

/**
 * Returns cacheDir/upload, creating it when needed. Throws IOException when the path is a regular
 * file or creation fails, and wraps a SecurityException the same way.
 */
fun getUploadCacheDirectory(context: Context): File {
    val appCache = context.cacheDir ?: throw IOException("Application cache directory is not available.")
    val dir = File(appCache, "upload")

    if (dir.exists()) {
        if (dir.isDirectory) {
            return dir
        } else {
            throw IOException("Upload cache path exists but is not a directory.")
        }
    }

    try {
        val created = dir.mkdirs()
        // A false from mkdirs is tolerated if the directory exists anyway, for example after
        // concurrent creation.
        if (!created && (!dir.exists() || !dir.isDirectory)) {
            throw IOException("Failed to create upload cache directory.")
        }
    } catch (e: SecurityException) {
        throw IOException("Security permission denied while creating upload cache directory.", e)
    }

    return dir
}

/**
 * Logs only the stage and the exception class name; the message and stack trace are left out.
 */
fun logFailure(stage: String, error: Exception) {
    AppLogger.log(
        "FileUtils",
        "stage=$stage status=failed errorType=" + error::class.java.simpleName,
    )
}

/**
 * Production entry point with the 32 MiB and 128 MiB limits and the app's FileProvider authority.
 */
suspend fun stageTransientConversationImage(
    context: Context,
    uri: Uri
): Result<Uri> = stageTransientConversationImage(
    context = context,
    uri = uri,
    maxFileBytes = MAX_CONVERSATION_STAGED_IMAGE_BYTES,
    maxDirectoryBytes = MAX_CONVERSATION_STAGING_DIRECTORY_BYTES,
    openInputStream = { contentUri -> context.contentResolver.openInputStream(contentUri) },
    createContentUri = { file ->
        FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }
)

/**
 * Copies a content URI into the pending directory on the IO dispatcher while holding stagingMutex.
 * The allowed size is the smaller of maxFileBytes and the space left under maxDirectoryBytes.
 * Ordinary errors delete the staged file and return a failure; cancellation deletes it and is
 * rethrown.
 */
internal suspend fun stageTransientConversationImage(
    context: Context,
    uri: Uri,
    maxFileBytes: Long,
    maxDirectoryBytes: Long,
    openInputStream: (Uri) -> InputStream?,
    createContentUri: (File) -> Uri
): Result<Uri> {
    var stagedFile: File? = null
    return try {
        withContext(Dispatchers.IO) {
            stagingMutex.withLock {
                try {
                    require(uri.scheme == ContentResolver.SCHEME_CONTENT) { "Only content URI can be staged" }
                    require(maxFileBytes > 0 && maxDirectoryBytes > 0) { "Staging limits must be positive" }
                    val directory = File(context.filesDir, "conversation_pending")
                    ensurePendingDirectory(directory)
                    // Capping the running total at maxDirectoryBytes + 1 keeps the sum from
                    // overflowing while still showing the quota as exceeded.
                    val existingBytes = directory.listFiles().orEmpty().fold(0L) { total, file ->
                        val size = if (file.isFile) file.length() else 0L
                        (total + size).coerceAtMost(maxDirectoryBytes + 1L)
                    }
                    val remainingBytes = maxDirectoryBytes - existingBytes
                    // Example: with a 128 MiB directory cap and 120 MiB already used, 8 MiB
                    // remain, so the limit is 8 MiB even though a file could be 32 MiB.
                    val effectiveLimit = minOf(maxFileBytes, remainingBytes)
                    if (effectiveLimit <= 0) throw IOException("Pending image directory quota exceeded")
                    val mimeType = context.contentResolver.getType(uri)
                    // Unknown or blank MIME mappings fall back to the "img" extension.
                    val extension = mimeType
                        ?.let(MimeTypeMap.getSingleton()::getExtensionFromMimeType)
                        ?.takeIf(String::isNotBlank)
                        ?: "img"
                    stagedFile = File.createTempFile("message-", ".$extension", directory)
                    val source = openInputStream(uri) ?: throw IOException("Image input stream is unavailable")
                    source.use { input ->
                        FileOutputStream(requireNotNull(stagedFile)).use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var copiedBytes = 0L
                            while (true) {
                                // Checking before and after each blocking read stops the copy
                                // promptly once the coroutine is cancelled.
                                coroutineContext.ensureActive()
                                val readBytes = input.read(buffer)
                                coroutineContext.ensureActive()
                                if (readBytes < 0) break
                                copiedBytes += readBytes
                                // Checked before writing, so no bytes past the limit reach the
                                // file; a read taking an 8 MiB limit to 8 MiB + 1 fails.
                                if (copiedBytes > effectiveLimit) {
                                    throw IOException("Selected image exceeds staging limit")
                                }
                                output.write(buffer, 0, readBytes)
                            }
                        }
                    }
                    // A copy cancelled at the last moment still produces no URI and goes through
                    // the cleanup below.
                    coroutineContext.ensureActive()
                    Result.success(createContentUri(requireNotNull(stagedFile)))
                } catch (error: CancellationException) {
                    stagedFile?.delete()
                    throw error
                } catch (error: Throwable) {
                    stagedFile?.delete()
                    Result.failure(error)
                }
            }
        }
    } catch (error: CancellationException) {
        stagedFile?.delete()
        throw error
    }
}

/**
 * Reads OpenableColumns.SIZE from the first row. Returns -1 when the cursor is null or empty, the
 * column is missing or null, or the query throws. The cursor is closed in every case.
 */
fun Context.querySize(uri: Uri): Long {
    var cursor: Cursor? = null
    try {
        val projection = arrayOf(OpenableColumns.SIZE)
        cursor = contentResolver.query(uri, projection, null, null, null)

        if (cursor != null && cursor.moveToFirst()) {
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                return cursor.getLong(sizeIndex)
            } else {
                AppLogger.log("FileUtils", "stage=query-size status=missing-column")
            }
        } else {
            AppLogger.log("FileUtils", "stage=query-size status=empty-result")
        }
    } catch (e: Exception) {
        logFailure("query-size", e)
    } finally {
        cursor?.close()
    }

    return -1L
}
