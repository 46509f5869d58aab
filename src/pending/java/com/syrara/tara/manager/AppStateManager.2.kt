package com.syrara.tara.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.camera.core.Ou30070O8Oo

import cn.jiguang.verifysdk.CtLoginActivity

import com.cmic.gen.sdk.view.GenLoginAuthActivity
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO880
import com.syrara.tara.ui.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import logging.TaraLogger

import appstate.AppForegroundSource
import appstate.AppForegroundState

@SuppressLint("StaticFieldLeak")
object AppStateManager : Application.ActivityLifecycleCallbacks, AppForegroundSource {

    // 全局 Activity 引用（小心内存泄漏）
    var currentActivity: Activity? = null
    private var startedCount = 0

    @Volatile
    var isAppInForeground = false

    @Volatile
    var appVisible: Boolean = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val backgroundRunnable = CacheInitTask()
    private val listeners = mutableListOf<AppStateListener>()
    private val scope = CoroutineScope(OO880.IL1Iii() + Dispatchers.IO)

    var isMainActivityExist = false
    private val foregroundState = MutableStateFlow(AppForegroundState(isForeground = false))
    override val state: StateFlow<AppForegroundState> = foregroundState.asStateFlow()

    fun setForeground(foreground: Boolean) {
        if (foregroundState.value.isForeground == foreground) return
        foregroundState.value = AppForegroundState(isForeground = foreground)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is GenLoginAuthActivity || activity is CtLoginActivity) {
            try {
                TaraLogger.log("AuthLogin", "modifyAuthLoginView", priority = 4)
                activity.window.decorView.rootView
                    .findViewById<View>(android.R.id.content)
                    ?.let { view -> view.post(Ou30070O8Oo(3, view, activity)) }
            } catch (e: Exception){
                TaraLogger.log("AuthLogin", "modifyAuthLoginView", e)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        // 防止误触发后台任务
        mainHandler.removeCallbacks(backgroundRunnable)
        currentActivity = activity
        if (startedCount == 1 && activity is MainActivity) {
            isMainActivityExist = true
        }
        if (!isAppInForeground) {
            isAppInForeground = true
            TaraLogger.log("AppStateManager", "应用进入前台", priority = 4)
            for (listener in listeners) {
                listener.onForeground()
            }
        }
        setForeground(true)
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount = (startedCount - 1).coerceAtLeast(0)
        if (startedCount <= 0) {
            isMainActivityExist = false
            isAppInForeground = false
            currentActivity = null
            TaraLogger.log("AppStateManager", "应用进入后台", priority = 4)
            for (listener in listeners) {
                listener.onBackground()
            }
            scope.launch {
                uploadLog()
            }

            // 700ms 延迟后执行后台任务
            mainHandler.removeCallbacks(backgroundRunnable)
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
        if (currentActivity == activity) {
            currentActivity = null
        }
    }
}
