/*
 * Abstracts four MediaStore entry operations keyed by URI strings: insert, open for writing, clear
 * the pending flag and delete.
 */
package com.torlavel.social.image

import java.io.FileNotFoundException
import java.io.OutputStream

interface MediaStoreEntryGateway {
    fun insert(request: MediaStoreInsertRequest, sdkInt: Int): String?

    @Throws(FileNotFoundException::class)
    fun openOutputStream(uri: String): OutputStream?

    fun clearPending(uri: String): Boolean

    fun delete(uri: String)
}
