/*
 * Fetches the config straight from the network, skipping the cache, and hands it to the callback.
 */
package com.syrara.tara.manager

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private suspend fun AppFrameworkConfigManager.fetchConfigForLoginAdmission(callback: (GetAppFrameworkConfigResp?) -> Unit) {
    val config = fetchConfigFromNetwork()
    callback(config)
}
