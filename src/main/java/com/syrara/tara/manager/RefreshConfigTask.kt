/*
 * Fetches the config from the network and passes the result, which may be null, to the callback.
 */
package com.syrara.tara.manager

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private suspend fun refreshConfigTask(
    callback: (GetAppFrameworkConfigResp?) -> Unit,
    manager: AppFrameworkConfigManager
) {
    val resp = manager.fetchConfigFromNetwork()
    callback(resp)
}
