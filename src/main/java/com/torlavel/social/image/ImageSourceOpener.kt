/*
 * Turns one of three image source kinds (an http URL, a content URI or an in-memory byte array)
 * into a RemoteImageStream, or into a typed ImageSaveException failure. Remote fetches and content
 * lookups go through the injected RemoteImageFetcher and ImageSource. The secondary constructor
 * builds these from a ContentResolver and an OkHttpClient. A CancellationException is rethrown
 * rather than turned into a failure result. On success, the returned stream owns the closing of
 * whatever was opened.
 */
package com.torlavel.social.image

import android.content.ContentResolver
import com.torlavel.social.model.platform.ImageSaveException
import com.torlavel.social.image.ImageSourceModel.Source
import java.io.ByteArrayInputStream
import java.net.URI
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient

internal class ImageSourceOpener(
    private val contentAccess: ImageSource,
    private val remoteFetcher: RemoteImageFetcher,
) {
    constructor(
        contentResolver: ContentResolver,
        httpClient: OkHttpClient,
    ) : this(
        contentAccess = ContentResolverImageSource(contentResolver),
        remoteFetcher = OkHttpRemoteFetcher(httpClient),
    )

    /**
     * Each branch checks its input in order and stops at the first failure. The return statements
     * inside catch blocks and elvis expressions leave open() directly with that failure.
     */
    fun open(source: Source): Result<RemoteImageStream> = when (source) {
        is Source.UrlSource -> {
            val url = source.url.trim()
            if (!url.isHttpUrl()) {
                Result.failure(ImageSaveException.InvalidSource())
            } else {
                val response = try {
                    // Network errors become SourceOpenFailed. A CancellationException is let
                    // through so that cancelling the caller is not reported as a save error.
                    remoteFetcher.fetch(url)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    return Result.failure(ImageSaveException.SourceOpenFailed())
                }
                // finalUrl is the URL of the request that produced the response, so it is checked
                // again in case redirects led elsewhere. Once a response exists, each failure path
                // closes it before returning, so the connection is not left open.
                if (!response.finalUrl.isHttpUrl()) {
                    closeQuietly(response)
                    Result.failure(ImageSaveException.InvalidSource())
                } else if (!response.isSuccessful) {
                    closeQuietly(response)
                    Result.failure(ImageSaveException.SourceOpenFailed())
                } else {
                    val mimeType = response.mimeType.extractImageMimeType()
                    if (mimeType == null) {
                        closeQuietly(response)
                        Result.failure(ImageSaveException.NonImageContent())
                    } else {
                        val stream = response.inputStream
                        if (stream == null) {
                            closeQuietly(response)
                            Result.failure(ImageSaveException.SourceOpenFailed())
                        } else {
                            // The response is not closed here. Closing the returned stream runs
                            // response.close(), so the caller takes over ownership.
                            Result.success(
                                RemoteImageStream(
                                    inputStream = stream,
                                    mimeType = mimeType,
                                    closeAction = { response.close() },
                                ),
                            )
                        }
                    }
                }
            }
        }

        is Source.UriSource -> {
            val uri = source.uri.trim()
            // Other schemes, such as file or http, and content URIs without an authority are
            // rejected before the resolver is used.
            if (!isStableContentUri(uri)) {
                Result.failure(ImageSaveException.InvalidSource())
            } else {
                // The type is queried before any stream is opened, so content whose type is not an
                // image is never opened.
                val mimeType = try {
                    contentAccess.getType(uri)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    return Result.failure(ImageSaveException.SourceOpenFailed())
                }
                val imageMime = mimeType.extractImageMimeType()
                    ?: return Result.failure(ImageSaveException.NonImageContent())
                val stream = try {
                    contentAccess.openStream(uri)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    return Result.failure(ImageSaveException.SourceOpenFailed())
                } ?: return Result.failure(ImageSaveException.SourceOpenFailed())
                Result.success(
                    RemoteImageStream(
                        inputStream = stream,
                        mimeType = imageMime,
                        closeAction = { stream.close() },
                    ),
                )
            }
        }

        is Source.BytesSource -> {
            val bytes = source.bytes
            // An empty array is rejected as invalid before the declared type is looked at.
            if (bytes.isEmpty()) {
                Result.failure(ImageSaveException.InvalidSource())
            } else {
                val mimeType = source.mimeType.extractImageMimeType()
                    ?: return Result.failure(ImageSaveException.NonImageContent())
                // The bytes must start with the signature of the declared type. For example, PNG
                // bytes declared as image/jpeg fail the 0xFF first-byte check and return
                // InvalidSource rather than NonImageContent.
                if (!matchesImageSignature(bytes, mimeType)) {
                    Result.failure(ImageSaveException.InvalidSource())
                } else {
                    val stream = ByteArrayInputStream(bytes)
                    Result.success(
                        RemoteImageStream(
                            inputStream = stream,
                            mimeType = mimeType,
                            closeAction = { stream.close() },
                        ),
                    )
                }
            }
        }
    }

    /**
     * Used only on failure paths, where the error already chosen must win over any close error; a
     * cancellation still escapes.
     */
    private fun closeQuietly(response: RemoteImageResponse) {
        try {
            response.close()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Close failures do not change the reported error.
        }
    }

    // Accepts only content:// URIs that carry a non-blank authority.
    private fun isStableContentUri(value: String): Boolean {
        if (value.isBlank()) {
            return false
        }
        // A malformed string makes the URI constructor throw, which is mapped to false instead of
        // propagating.
        val uri = try {
            URI(value)
        } catch (_: Exception) {
            return false
        }
        // The scheme comparison ignores case, and a relative URI with no scheme yields false.
        return uri.scheme.equals("content", ignoreCase = true) && !uri.authority.isNullOrBlank()
    }

    // Checks the leading magic bytes of the declared image format.
    private fun matchesImageSignature(bytes: ByteArray, mimeType: String): Boolean = when (mimeType) {
        "image/jpeg" -> bytes.size >= 3 &&
            bytes[0] == 0xFF.toByte() &&
            bytes[1] == 0xD8.toByte() &&
            bytes[2] == 0xFF.toByte()

        "image/webp" -> bytes.size >= 12 &&
            bytes[0] == 'R'.code.toByte() &&
            bytes[1] == 'I'.code.toByte() &&
            bytes[2] == 'F'.code.toByte() &&
            bytes[3] == 'F'.code.toByte() &&
            bytes[8] == 'W'.code.toByte() &&
            bytes[9] == 'E'.code.toByte() &&
            bytes[10] == 'B'.code.toByte() &&
            bytes[11] == 'P'.code.toByte()

        "image/png" -> bytes.size >= 8 &&
            bytes[0] == 0x89.toByte() &&
            bytes[1] == 'P'.code.toByte() &&
            bytes[2] == 'N'.code.toByte() &&
            bytes[3] == 'G'.code.toByte() &&
            bytes[4] == 13.toByte() &&
            bytes[5] == 10.toByte() &&
            bytes[6] == 26.toByte() &&
            bytes[7] == 10.toByte()

        else -> false
    }
}
