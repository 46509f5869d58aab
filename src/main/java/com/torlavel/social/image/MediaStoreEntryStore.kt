/*
 * Backs MediaStoreEntryGateway with a ContentResolver, parsing URI strings and choosing columns
 * and collection from the sdkInt argument.
 */
package com.torlavel.social.image

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.FileNotFoundException
import java.io.OutputStream

class MediaStoreEntryStore(
    private val contentResolver: ContentResolver,
) : MediaStoreEntryGateway {
    override fun insert(request: MediaStoreInsertRequest, sdkInt: Int): String? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, request.displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, request.mimeType)
            // RELATIVE_PATH and IS_PENDING exist only from API 29 (Q), so older levels store just
            // the name and MIME type, and relativePath is ignored there.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, request.relativePath)
                put(MediaStore.MediaColumns.IS_PENDING, if (request.isPending) 1 else 0)
            }
        }
        val collection = when {
            // API 29 and later insert into the primary external volume; older levels use the
            // legacy external images URI.
            sdkInt >= Build.VERSION_CODES.Q -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // Null when the resolver rejects the insert.
        return contentResolver.insert(collection, values)?.toString()
    }

    @Throws(FileNotFoundException::class)
    override fun openOutputStream(uri: String): OutputStream? = contentResolver.openOutputStream(Uri.parse(uri), "w")

    override fun clearPending(uri: String): Boolean {
        val values = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
        // True only when at least one row was updated, so an unknown URI returns false.
        return contentResolver.update(Uri.parse(uri), values, null, null) > 0
    }

    override fun delete(uri: String) {
        contentResolver.delete(Uri.parse(uri), null, null)
    }
}
