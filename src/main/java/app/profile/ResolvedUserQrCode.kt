/*
 * QR code state plus the resolved profile, which may be absent.
 */
package app.profile

import app.social.model.UserProfile
import com.torlavel.social.model.foundation.UserQrCodeState

data class ResolvedUserQrCode(
    val state: UserQrCodeState,
    val userProfile: UserProfile? = null
)
