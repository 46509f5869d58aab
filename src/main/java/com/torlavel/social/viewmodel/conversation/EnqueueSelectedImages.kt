/*
 * Invoking this forwards the stored URI list to sendSelectedImages with the flag false and
 * suspends until that call returns.
 */
package com.torlavel.social.viewmodel.conversation

internal class EnqueueSelectedImages(
    private val model: ConversationDetailViewModel,
    private val imageUris: List<String>
) {
    suspend operator fun invoke(): Unit {
        model.sendSelectedImages(imageUris, false)
    }
}
