/*
 * Passes an image-message upload retry from the fragment to its ViewModel.
 */
package com.torlavel.chat.ui

import com.torlavel.chat.chatkit.ImageMessage

suspend fun ChatFragment.retryImageMessageUpload(imageMessage: ImageMessage) {
    ChatFragment.viewModelOf(this).retrySingleImageUpload(imageMessage)
}
