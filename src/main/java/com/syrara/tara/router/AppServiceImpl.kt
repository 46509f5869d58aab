/*
 * Exposes app-module features through the IAppService router interface and is registered with
 * ARouter under a path string. All configuration calls go to one AppFrameworkConfigManager, which
 * is resolved lazily on first use. A manager passed to the constructor takes priority; otherwise
 * the manager comes from Hilt through AppFrameworkConfigProvider, which needs the application
 * context to be available. Push registration and alias calls go to JPushManager, local
 * notifications to NotificationHelper, and version lookup to DeviceInfoUtils.
 */
package com.syrara.tara.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.DeviceInfoUtils
import com.torlavel.app_api.entity.AndroidVersion
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.router.IAppService
import com.syrara.tara.manager.AppFrameworkConfigManager
import com.syrara.tara.push.JPushManager
import com.syrara.tara.push.NotificationHelper
import kotlinx.coroutines.Deferred
import dagger.hilt.android.EntryPointAccessors

@Route(path = "/app/path/service", name = "App模块路由服务")
class AppServiceImpl(
    configManagerOverride: AppFrameworkConfigManager? = null
) : IAppService {
    private val configManager = configManagerOverride
    private val lazyConfigManager = lazy {
        // The lazy wrapper caches the result, so the Hilt lookup runs only on the first call to
        // getConfigManager and later calls reuse the same manager.
        configManager ?: EntryPointAccessors.fromApplication(AppContextHolder.getContext(), AppFrameworkConfigProvider::class.java).getConfigManager()
    }

    fun getConfigManager(): AppFrameworkConfigManager = lazyConfigManager.value

    override fun init(context: Context?) {
    }

    override fun fetchAppFrameworkConfig(listener: (GetAppFrameworkConfigResp?) -> Unit) {
        getConfigManager().refreshConfig(listener)
    }

    override fun getAppFrameworkConfigFlow(): Deferred<Unit> {
        // Hands back the Deferred produced by the manager's clearCache.
        return getConfigManager().clearCache()
    }

    override fun observeAppFrameworkConfig(listener: (GetAppFrameworkConfigResp?) -> Unit) {
        getConfigManager().observeConfig(listener)
    }

    override fun getCachedAppFrameworkConfig(): GetAppFrameworkConfigResp? {
        return getConfigManager().getCachedConfig()
    }

    override fun getCachedAppFrameworkConfigForStartupAdmission(): GetAppFrameworkConfigResp? {
        return getConfigManager().getCachedConfigForStartupAdmission()
    }

    override fun cacheAppFrameworkConfig(config: GetAppFrameworkConfigResp) {
        getConfigManager().updateLocalCache(config)
    }

    override fun saveToLocalNotification(title: String, content: String, schema: String, es: String?) {
        // The es value is passed to the helper as the notification identity.
        NotificationHelper.createLocalNotification(title, content, schema, notificationIdentity = es)
    }

    override fun getAppVersion(): AndroidVersion {
        return try {
            // Only the version code is filled in; url is always empty, and if the lookup throws,
            // the code falls back to "1.0.0".
            AndroidVersion(code = DeviceInfoUtils.getInstance().getAppVersion(), url = "")
        } catch (e: Exception) {
            // 如果获取版本信息失败，返回默认值
            AndroidVersion(code = "1.0.0", url = "")
        }
    }


    override fun getPushTokenId(): String {
        return try {
            // If reading the registration ID throws, the method returns an empty string, so
            // callers should treat "" as meaning no token is available.
            JPushManager.getRegistrationId(AppContextHolder.getContext())
        } catch (e: Exception) {
            ""
        }
    }

    override fun setPushAlias(userId: String) {
        JPushManager.setAlias(AppContextHolder.getContext(), userId)
    }

    override fun deletePushAlias() {
        JPushManager.deleteAlias(AppContextHolder.getContext())
    }
}
