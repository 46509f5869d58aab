/*
 * Turns a (Uri) callback into a no-argument click action by binding one URI.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import android.net.Uri

private class RemoveImageClick(
    private val onRemoveClick: (Uri) -> Unit,
    private val uri: Uri
): () -> Unit {
    override fun invoke() {
        onRemoveClick(uri)
    }
}
