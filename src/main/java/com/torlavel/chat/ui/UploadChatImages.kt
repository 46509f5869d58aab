/*
 * Passes image paths to the ViewModel to upload and send, with null as the second argument.
 */
package com.torlavel.chat.ui

suspend fun ChatFragment.uploadChatImages(imagePaths: List<String>) {
    ChatFragment.viewModelOf(this).uploadAndSendImages(imagePaths, null)
}
