/*
 * Handles a config response by first storing a non-null response in the repository, then passing
 * the same response, null included, to the optional onResult callback.
 */
package com.torlavel.social.data

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

internal class AppConfigRefreshCallback(
    private val repository: SocialRepository,
    private val onResult: ((GetAppFrameworkConfigResp?) -> Unit)?
) : (GetAppFrameworkConfigResp?) -> Unit {
    override fun invoke(resp: GetAppFrameworkConfigResp?) {
        resp?.let { repository.updateAppConfig(it) }
        onResult?.invoke(resp)
    }
}
