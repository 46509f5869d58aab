/*
 * Callable that reports whether the context holds WRITE_EXTERNAL_STORAGE; any result other than
 * PERMISSION_GRANTED yields false.
 */
package com.torlavel.social.image

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

internal class MediaStoreImageWriterPermissionCheck(
    private val context: Context,
) : () -> Boolean {
    override fun invoke(): Boolean = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ) == PackageManager.PERMISSION_GRANTED
}
