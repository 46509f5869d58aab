package com.torlavel.app_api.router

import com.alibaba.android.arouter.facade.template.IProvider
import com.torlavel.app_api.entity.AndroidVersion
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.Deferred

interface IAppService : IProvider {
    /** 应用版本号 */
    fun getAppVersion(): AndroidVersion

    fun getPushTokenId(): String

    fun setPushAlias(userId: String)

    /** 清除推送别名 */
    fun deletePushAlias()

    /**
     * The callback receives null when no config is available.
     */
    fun fetchAppFrameworkConfig(onComplete: (GetAppFrameworkConfigResp?) -> Unit)
    /**
     * Returns the cached config without fetching, so the value may be null.
     */
    fun getCachedAppFrameworkConfigForStartupAdmission(): GetAppFrameworkConfigResp?
    fun getCachedAppFrameworkConfig(): GetAppFrameworkConfigResp?
    /**
     * Clears the cached config; the Deferred completes once the cleanup is done.
     */
    fun getAppFrameworkConfigFlow(): Deferred<Unit>
    fun observeAppFrameworkConfig(onConfig: (GetAppFrameworkConfigResp?) -> Unit)
    fun cacheAppFrameworkConfig(resp: GetAppFrameworkConfigResp)

    /** Posts a local notification that opens schema when tapped. */
    fun saveToLocalNotification(title: String, content: String, schema: String, es: String?)
}
