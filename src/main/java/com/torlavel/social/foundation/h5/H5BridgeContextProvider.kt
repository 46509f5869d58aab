/*
 * Assembles the context objects an H5 page asks the native bridge for: the app and device
 * environment, the auth token state, and the current user's profile with its Tara agent config.
 * Inputs come from injected lambdas, so each call reads fresh values. The secondary constructor
 * binds those lambdas to DeviceInfoUtils, UserManager and the repository's current state. The user
 * context is checked against the credential captured before and after the source is read. Any
 * mismatch or missing required field becomes a BridgeResult error instead of partial data.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.DeviceInfoUtils
import com.torlavel.social.data.SocialRepository
import java.util.TimeZone

internal class H5BridgeContextProvider(
    private val appEnvironment: () -> H5AppEnvironment,
    private val captureCredential: () -> AuthCredentialSnapshot,
    private val currentUserSource: () -> H5CurrentUserSource?,
) {
    /**
     * The user source is built only when a profile, its agent config and that config's color all
     * exist; the agent config is read only when a profile exists.
     */
    constructor(
        repository: SocialRepository,
    ) : this(
        appEnvironment = {
            with(DeviceInfoUtils.getInstance()) {
                H5AppEnvironment(
                    appVersion = getAppVersion(),
                    installId = getImei(AppContextHolder.getContext()),
                    device = getDevice(),
                    timezone = TimeZone.getDefault().id,
                )
            }
        },
        captureCredential = UserManager::captureAuthCredentialSnapshot,
        currentUserSource = {
            val currentProfile = repository.currentUserProfile.value
            val config = currentProfile?.let { repository.currentAgentConfig.value }
            val color = config?.color
            if (currentProfile == null || config == null || color == null) {
                null
            } else {
                H5CurrentUserSource(
                    profile = H5CurrentUserProfileSource(
                        userId = currentProfile.userID,
                        nickname = currentProfile.nickName,
                        avatarUrl = currentProfile.avatarUrl,
                        title = currentProfile.title,
                        taraNumber = currentProfile.taraNum,
                    ),
                    tara = CurrentUserTaraSource(
                        ownerUserId = config.userId,
                        agentId = config.agentId,
                        avatarUrl = config.avatarUrl,
                        avatarColors = color.avatarColor,
                        uiColors = color.uiColor,
                        alpha = color.alpha,
                    ),
                )
            }
        },
    )

    /**
     * Bridge version and source are fixed constants, and capabilities are copied from
     * H5MethodCatalog.advertisedValues.
     */
    internal fun getAppContext(): H5AppContext {
        val environment = appEnvironment()
        return H5AppContext(
            bridgeVersion = BRIDGE_VERSION,
            platform = H5Platform.Android,
            source = ANDROID_SOURCE,
            appVersion = environment.appVersion,
            installId = environment.installId,
            device = environment.device,
            timezone = environment.timezone,
            capabilities = H5MethodCatalog.advertisedValues.toList(),
        )
    }

    /**
     * Maps the credential directly, so the raw token is handed to the page; expiresAtMs is always
     * null.
     */
    internal fun getAuthContext(): H5AuthContext = when (val credential = captureCredential()) {
        is AuthCredentialSnapshot.LoggedIn -> H5AuthContext.LoggedIn(
            userId = credential.ownerUserId,
            token = credential.token,
            expiresAtMs = null,
        )
        is AuthCredentialSnapshot.LoggedOut -> H5AuthContext.LoggedOut
    }

    /**
     * Order matters: credential, then user source, then credential again. If the second read
     * differs, the source may describe another session, so BridgeRevoked is returned.
     */
    internal fun getCurrentUserContext(): BridgeResult<CurrentUserContext> {
        val credential = captureCredential() as? AuthCredentialSnapshot.LoggedIn
            ?: return BridgeResult.Error(H5BridgeErrorCode.NotLoggedIn)
        // A null source means the profile, the agent config or its color is missing.
        val source = currentUserSource() ?: return BridgeResult.Error(H5BridgeErrorCode.InvalidResponse)
        if (captureCredential() != credential) return BridgeResult.Error(H5BridgeErrorCode.BridgeRevoked)

        // A null or blank Tara avatar fails the whole request rather than being left out.
        val avatarUrl = source.tara.avatarUrl?.takeIf { it.isNotBlank() }
            ?: return BridgeResult.Error(H5BridgeErrorCode.InvalidResponse)
        // Both the profile and the Tara config must belong to the logged-in user; for example, a
        // profile still held for user A while user B is logged in yields InvalidResponse.
        val ownerConsistent = source.profile.userId == credential.ownerUserId &&
            source.tara.ownerUserId == credential.ownerUserId
        // Alpha must be finite, so NaN or infinity is rejected along with blank names, avatars or
        // agent ids.
        val completeRequiredFields = ownerConsistent &&
            source.profile.nickname.isNotBlank() &&
            source.profile.avatarUrl.isNotBlank() &&
            source.tara.agentId.isNotBlank() &&
            source.tara.alpha.isFinite()
        if (!completeRequiredFields) {
            return BridgeResult.Error(H5BridgeErrorCode.InvalidResponse)
        }

        // The optional title and Tara number are trimmed and sent as null when empty; the color
        // arrays are copied into new lists.
        return BridgeResult.Success(
            CurrentUserContext(
                profile = H5CurrentUserProfileContext(
                    userId = source.profile.userId,
                    nickname = source.profile.nickname,
                    avatarUrl = source.profile.avatarUrl,
                    title = source.profile.title?.trim()?.takeIf { it.isNotEmpty() },
                    taraNumber = source.profile.taraNumber?.trim()?.takeIf { it.isNotEmpty() },
                ),
                tara = H5CurrentUserTaraContext(
                    agentId = source.tara.agentId,
                    avatarUrl = avatarUrl,
                    color = H5CurrentUserTaraColorContext(
                        avatarColors = source.tara.avatarColors.toList(),
                        uiColors = source.tara.uiColors.toList(),
                        alpha = source.tara.alpha,
                    ),
                ),
            ),
        )
    }

    private companion object {
        const val BRIDGE_VERSION = "1.0.0"
        const val ANDROID_SOURCE = 2
    }
}
