/*
 * Tracks which activities are started and whether the app is in the foreground, using the activity
 * lifecycle callbacks registered in onCreate plus the process lifecycle observer added by
 * monitorAppState. onActivityStarted and onActivityStopped keep a running count of started
 * activities. When the count leaves zero the app is marked foreground and listeners are told. When
 * it returns to zero listeners are told it went to background, a throttled log upload is launched
 * and a delayed task is posted. The process observer separately reports foreground changes to
 * ApmRemoteLog and also requests the upload, so uploadLog's stored timestamp limits both paths to
 * one upload per six hours.
 */
package com.syrara.tara.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.camera.core.FitSystemWindowsRunnable
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.lifecycle.foreground.AppForegroundSnapshot
import app.lifecycle.foreground.AppForegroundSource
import cn.jiguang.verifysdk.CtLoginActivity
import com.aliyun.emas.apm.remote.log.ApmRemoteLog
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.cmic.gen.sdk.view.GenLoginAuthActivity
import com.syrara.tara.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.TaraLogger
import kotlinx.coroutines.SupervisorJob
import android.util.Log

/**
 * 应用状态管理器
 *
 * 功能：
 * 1. 监听应用前后台状态
 * 2. 应用从前台切到后台时，触发需要的逻辑（如上传日志）
 */
@SuppressLint("StaticFieldLeak")
object AppStateManager : Application.ActivityLifecycleCallbacks, AppForegroundSource {

    // 全局 Activity 引用（小心内存泄漏）
    private var currentActivity: Activity? = null
    /**
     * Number of activities between onActivityStarted and onActivityStopped, clamped so an
     * unmatched stop cannot push it below zero.
     */
    @JvmField
    var startedCount = 0

    /**
     * Flips to true only on the first start after a background period, so listeners get
     * onForeground once per foreground period.
     */
    @Volatile
    var isAppInForeground = false

    @Volatile
    var appVisible: Boolean = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 700 ms after the last activity stops and removed on every start, so coming back
     * within that window cancels it.
     */
    private val backgroundRunnable = CacheInitTask()
    private val listeners = mutableListOf<AppStateListener>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * True only when MainActivity was the first activity started from a count of zero; cleared
     * when the count returns to zero.
     */
    private var isMainActivityExist = false
    private val foregroundState = MutableStateFlow(AppForegroundSnapshot(isForeground = false))
    override val state: StateFlow<AppForegroundSnapshot> = foregroundState.asStateFlow()

    fun getCurrentActivity(): Activity? = currentActivity

    fun isMainActivityExist(): Boolean = isMainActivityExist

    /** Called from App: follows the activities and the process's foreground state. */
    fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        monitorAppState()
    }

    @JvmStatic
    fun setForeground(foreground: Boolean) {
        // Equal values are skipped so collectors of state see only real changes.
        if (foregroundState.value.isForeground == foreground) return
        foregroundState.value = AppForegroundSnapshot(isForeground = foreground)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only these two login activities are adjusted; post runs the runnable later on the UI
        // thread instead of inside onCreate.
        if (activity is GenLoginAuthActivity || activity is CtLoginActivity) {
            try {
                TaraLogger.log("AuthLogin", "modifyAuthLoginView", priority = Log.INFO)
                activity.window.decorView.rootView
                    .findViewById<View>(android.R.id.content)
                    ?.let { view -> view.post(FitSystemWindowsRunnable(3, view, activity)) }
            } catch (e: Exception){
                // A failure while finding the content view is logged and the activity carries on
                // unchanged.
                TaraLogger.log("AuthLogin", "modifyAuthLoginView", e)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        // 防止误触发后台任务
        mainHandler.removeCallbacks(backgroundRunnable)
        currentActivity = activity
        // Example: MainActivity starting as the count goes from 0 to 1 sets the flag, but if
        // another activity had already started, the count is 2 and the flag stays false.
        if (startedCount == 1 && activity is MainActivity) {
            isMainActivityExist = true
        }
        if (!isAppInForeground) {
            isAppInForeground = true
            TaraLogger.log("AppStateManager", "应用进入前台", priority = Log.INFO)
            for (listener in listeners) {
                listener.onForeground()
            }
        }
        // Runs on every start; setForeground drops the repeats.
        setForeground(true)
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount = (startedCount - 1).coerceAtLeast(0)
        // After clamping, this means exactly zero started activities.
        if (startedCount <= 0) {
            isMainActivityExist = false
            isAppInForeground = false
            currentActivity = null
            TaraLogger.log("AppStateManager", "应用进入后台", priority = Log.INFO)
            for (listener in listeners) {
                listener.onBackground()
            }
            // The upload runs on the IO scope, off the main thread that delivers these callbacks.
            scope.launch {
                uploadLog()
            }

            // 700ms 延迟后执行后台任务
            mainHandler.removeCallbacks(backgroundRunnable)
            // The removal just above ensures at most one pending post.
            mainHandler.postDelayed(backgroundRunnable, 700)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the tracked one, so destroying some other
        // activity keeps the reference.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    private const val TAG = "AppStateManager"

    fun monitorAppState() {
        // 使用 ProcessLifecycleOwner 监听应用前后台
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                TaraLogger.log( TAG, "app enter foreground")
                scope.launch {
                    ApmRemoteLog.onForeground(true)
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                TaraLogger.log( TAG, "app enter background")
                scope.launch {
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
                // runCatching absorbs any exception from the read, the write or the upload, so
                // callers never see a failure.
                var lastUploadTime =
                    AppContextHolder.getContext().getTaraDataStore().mapDistinct(
                        longPreferencesKey("last_upload_time"),
                        0L
                    ).first()
                // Example: six hours is 21,600,000 ms, so a call five hours after the stored time
                // returns early and one seven hours after stores the new time and uploads.
                val currentTime = System.currentTimeMillis()
                // 检查两次上传时间是否超过6小时
                if (currentTime - lastUploadTime < 1000 * 60 * 60 * 6) {
                    return@coroutineScope
                } else {
                    // The time is saved before the upload call, so the next six hours are blocked
                    // even if the upload itself fails.
                    AppContextHolder.getContext().getTaraDataStore().edit { preferences ->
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
