package com.syrara.tara.ui

import com.torlavel.social.model.identity.OwnUserQrCode

internal suspend fun DebugActivity.writeOwnUserQrCode(ownerUserId: String, url: String) {
    // Long.MAX_VALUE as the expiry means this entry never expires. The code is normalized before it
    // is written.
    ownUserQrCache.write(
        OwnUserQrCode(
            ownerUserId = ownerUserId,
            url = url,
            expiresAtEpochSeconds = Long.MAX_VALUE,
        ).normalized()
    )
}
