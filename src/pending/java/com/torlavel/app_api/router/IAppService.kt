package com.torlavel.app_api.router

import com.alibaba.android.arouter.facade.template.IProvider
import com.torlavel.app_api.entity.AndroidVersion
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.Oou3007

interface IAppService : IProvider {
    /** 应用版本号 */
    fun getAppVersion(): AndroidVersion

    fun getPushTokenId(): String

    fun setPushTokenId(pushTokenId: String)

    /**
     * The callback receives null when no config is available.
     */
    fun fetchAppFrameworkConfig(onComplete: (GetAppFrameworkConfigResp?) -> Unit)
    /**
     * Returns the cached config without fetching, so the value may be null.
     */
    fun getCachedAppFrameworkConfigForStartupAdmission(): GetAppFrameworkConfigResp?
    fun getCachedAppFrameworkConfig(): GetAppFrameworkConfigResp?
    fun appFrameworkConfigFlow(): Oou3007
    fun observeAppFrameworkConfig(onConfig: (GetAppFrameworkConfigResp?) -> Unit)
    fun cacheAppFrameworkConfig(resp: GetAppFrameworkConfigResp)

    fun recordTrackEvent(
        eventName: String,
        pageName: String,
        componentName: String,
        eventValue: String
    )
}
