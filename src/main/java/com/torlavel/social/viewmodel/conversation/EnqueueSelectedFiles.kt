/*
 * Invoking this forwards the stored URI list to sendSelectedImages with the flag true;
 * EnqueueSelectedImages passes false.
 */
package com.torlavel.social.viewmodel.conversation

internal class EnqueueSelectedFiles(
    private val model: ConversationDetailViewModel,
    private val imageUris: List<String>
) {
    suspend operator fun invoke(): Unit {
        model.sendSelectedImages(imageUris, true)
    }
}
