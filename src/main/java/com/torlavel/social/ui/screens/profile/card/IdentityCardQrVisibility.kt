/*
 * Shows the QR only to the card's owner, when it is not hidden and qrUrl is non-blank.
 */
package com.torlavel.social.ui.screens.profile.card

object IdentityCardQrVisibility {
    fun isQrVisible(
        viewerUserId: String?,
        content: IdentityCardContent?,
        hideQr: Boolean,
    ): Boolean {
        // Null content gives a null owner, which never matches the non-null viewer.
        val owner = content?.ownerUserId
        return !hideQr &&
            viewerUserId != null &&
            owner == viewerUserId &&
            !content?.qrUrl.isNullOrBlank()
    }
}
