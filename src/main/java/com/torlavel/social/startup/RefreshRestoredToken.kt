/*
 * Refreshes the restored session's token by passing the registration id and the restored token and
 * user id to the repository, and returns the repository's Result unchanged.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.auth.RestoredAuthContext
import com.torlavel.social.data.SocialRepository

internal suspend fun refreshRestoredToken(
    repository: SocialRepository,
    registrationId: String,
    authContext: RestoredAuthContext,
): Result<LoginRespData> = repository.refreshToken(
    registrationId,
    authContext.token,
    authContext.userId,
)
