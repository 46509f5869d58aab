/*
 * Binds one image URI and a removal callback into a no-argument composable that draws
 * ImageItemWidget, which receives the callback unchanged.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import android.net.Uri

import androidx.compose.runtime.Composable

private class ImageItemWidgetContent(
    private val uri: Uri,
    private val onRemoveClick: (Uri) -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ImageItemWidget(
            uri = uri,
            onRemove = onRemoveClick
        )
    }
}
