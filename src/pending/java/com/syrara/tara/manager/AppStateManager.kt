package com.syrara.tara.manager

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.aliyun.emas.apm.remote.log.ApmRemoteLog
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.syrara.tara.TaraApplication
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.TaraLogger

/**
 * 应用状态管理器
 *
 * 功能：
 * 1. 监听应用前后台状态
 * 2. 应用从前台切到后台时，触发需要的逻辑（如上传日志）
 */
object AppStateManager {

    private const val TAG = "AppStateManager"

    /**
     * Call this only once, because each call adds another observer and every transition would then
     * upload again.
     */
    fun monitorAppState() {
        // 使用 ProcessLifecycleOwner 监听应用前后台
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                TaraLogger.log( TAG, "app enter foreground")
                TaraApplication.instance.applicationScope.launch {
                    ApmRemoteLog.onForeground(true)
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                TaraLogger.log( TAG, "app enter background")
                // Runs on the application scope, so the work continues after onStop returns.
                TaraApplication.instance.applicationScope.launch {
                    ApmRemoteLog.onForeground(false)
                    uploadLog()
                }
            }
        })
    }

    private suspend fun uploadLog() {
        coroutineScope {
            // 限制上传频率
            runCatching {
                // A missing key reads as 0, so the first background transition always uploads.
                var lastUploadTime =
                    AppContextHolder.appContext.getTaraDataStore().mapDistinct(
                        longPreferencesKey("last_upload_time"),
                        0L
                    ).first()
                val currentTime = System.currentTimeMillis()
                // 检查两次上传时间是否超过6小时
                if (currentTime - lastUploadTime < 1000 * 60 * 60 * 6) {
                    return@coroutineScope
                } else {
                    // The time is saved before uploading. If the upload throws, runCatching
                    // swallows the error and the next try still waits six hours.
                    AppContextHolder.appContext.getTaraDataStore().edit { preferences ->
                        preferences[longPreferencesKey("last_upload_time")] = currentTime
                    }
                    // 调用阿里云远程日志主动上传
                    ApmRemoteLog.positiveUploadLog("enter_background")
                    TaraLogger.log(
                        "AppStateManager",
                        "upload log when app background"
                    )
                }
            }
        }
    }

}
