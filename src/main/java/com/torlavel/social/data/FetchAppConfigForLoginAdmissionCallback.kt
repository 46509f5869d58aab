/*
 * Callback for an app framework config response that passes the response, null included, unchanged
 * to the wrapped handler.
 */
package com.torlavel.social.data

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

internal class FetchAppConfigForLoginAdmissionCallback(
    private val onResult: (GetAppFrameworkConfigResp?) -> Unit
) : (GetAppFrameworkConfigResp?) -> Unit {
    override fun invoke(resp: GetAppFrameworkConfigResp?) {
        onResult.invoke(resp)
    }
}
