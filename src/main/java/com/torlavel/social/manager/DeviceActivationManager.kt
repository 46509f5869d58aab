/*
 * Reports device activation by wiring stored flags, the first launch time and an OAID lookup into
 * a DeviceActivationReporter, then attempting the report whenever the process comes to the
 * foreground. init must run first: it keeps the repository, builds the reporter, records the first
 * launch time and registers this singleton with the process lifecycle. On each ON_START, trigger
 * checks stored privacy consent, initializes OaidManager and runs the reporter's attempt in the
 * repository's app scope.
 */
package com.torlavel.social.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.OaidManager
import com.android.basiclib.utils.getValueSync
import com.android.basiclib.utils.saveValue
import com.torlavel.social.data.SocialRepository
import logging.AppLogger
import android.util.Log

/**
 * 设备激活上报管理器
 *
 * 进程回到前台（ON_START）且已同意隐私政策时，尝试上报设备激活。
 */
object DeviceActivationManager : LifecycleEventObserver {

    private const val TAG = "DeviceActivationManager"

    private var repository: SocialRepository? = null
    private var reporter: DeviceActivationReporter? = null

    private fun recordFirstLaunchTs() {
        repository?.executeInAppScope {
            val ctx = AppContextHolder.context
            val first = ctx.getValueSync("first_launch_ts", 0L)
            // 0L is the default for a missing value, so only the first launch writes a time; later
            // launches keep it, and firstLaunchTimeMs yields null while it is still 0.
            if (first == 0L) {
                ctx.saveValue("first_launch_ts", System.currentTimeMillis())
            }
        }
    }

    fun init(repository: SocialRepository) {
        // Repeated init calls return here, so only the first repository is kept and the observer
        // is added once.
        if (this.repository != null) return
        this.repository = repository

        // awaitOaid waits up to 3,000 ms; markReported sets the flag that isReported reads back on
        // later attempts.
        reporter = DeviceActivationReporter(
            isReported = {
                val ctx = AppContextHolder.context
                val reported = ctx.getValueSync("device_activation_reported", false)
                if (reported) AppLogger.log(TAG, "activation already reported, skip", level = Log.INFO)
                reported
            },
            markReported = {
                AppContextHolder.context.saveValue("device_activation_reported", true)
                AppLogger.log(TAG, "activation marked reported", level = Log.INFO)
            },
            awaitOaid = {
                val oaid = OaidManager.awaitOaid(3_000L)
                AppLogger.log(TAG, "awaitOaid result: ${OaidManager.maskOaid(oaid)}", level = Log.INFO)
                oaid
            },
            firstLaunchTimeMs = {
                val ts = AppContextHolder.context.getValueSync("first_launch_ts", 0L)
                if (ts > 0) ts else null
            },
            report = { oaid, eventTimeMs ->
                AppLogger.log(TAG, "report activation, oaid: ${OaidManager.maskOaid(oaid)}, eventTimeMs: $eventTimeMs", level = Log.INFO)
                repository.reportDeviceActivation(oaid, eventTimeMs).map { data ->
                    AppLogger.log(TAG, "activation reported, firstActivation: ${data.firstActivation}", level = Log.INFO)
                }.onFailure { e ->
                    AppLogger.log(TAG, "activation report failed: ${e.javaClass.simpleName}", level = Log.INFO)
                }
            }
        )

        // The write runs inside executeInAppScope, so it may not be stored yet when an early
        // attempt reads first_launch_ts.
        recordFirstLaunchTs()

        // Lifecycle catches a new observer up to the current state, so if the process is already
        // started, ON_START arrives at once and triggers an attempt.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            trigger()
        }
    }

    fun trigger() {
        // Before init, repository is null and trigger does nothing.
        val repo = repository ?: return
        val ctx = AppContextHolder.context
        // Without stored consent, trigger returns before any OAID work; the next ON_START checks
        // again.
        if (!ctx.getValueSync("privacy_policy_agreed", false)) {
            AppLogger.log(TAG, "trigger skipped, privacy not agreed", level = Log.INFO)
            return
        }
        AppLogger.log(TAG, "trigger, start activation attempt", level = Log.INFO)
        OaidManager.initialize(ctx)
        // Each ON_START launches another attempt, so isReported is what keeps a reported device
        // from being reported again.
        repo.executeInAppScope {
            reporter?.attempt()
        }
    }
}
