package com.syrara.tara.manager

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private suspend fun AppFrameworkConfigManager.getConfig(callback: (GetAppFrameworkConfigResp?) -> Unit) {
    // The network is used only when loadFromCache returns null.
    val config = loadFromCache() ?: fetchConfigFromNetwork()
    callback(config)
}
