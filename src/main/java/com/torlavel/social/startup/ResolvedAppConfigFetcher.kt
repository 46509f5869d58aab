/*
 * Forwards a callback to the repository's login-admission config fetch, which delivers a possibly
 * null config.
 */
package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.SocialRepository

private class ResolvedAppConfigFetcher(
    private val repository: SocialRepository,
) {
    operator fun invoke(consume: (GetAppFrameworkConfigResp?) -> Unit) {
        return repository.fetchAppConfigForLoginAdmission(consume)
    }
}
