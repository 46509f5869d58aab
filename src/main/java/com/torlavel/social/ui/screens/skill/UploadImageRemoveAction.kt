/*
 * Binds one Uri to a remove callback, which gives a function with no arguments.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri

internal class UploadImageRemoveAction(
    private val onRemove: (Uri) -> Unit,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        onRemove(uri)
    }
}
