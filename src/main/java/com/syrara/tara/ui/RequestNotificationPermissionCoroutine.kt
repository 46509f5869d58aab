/*
 * Asks for notification permission only if it is not granted and the stored requested flag, read
 * on the IO dispatcher, is unset. Either early exit clears pushRouteHandled. Otherwise the flag is
 * saved, a 2000 ms wait follows, and the request runs with PermissionResultCallback, which clears
 * pushRouteHandled once the result arrives.
 */
package com.syrara.tara.ui

import com.syrara.tara.push.NotificationHelper
import com.syrara.tara.push.NotificationPermissionStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import android.util.Log

/**
 * 请求通知权限
 */
internal class RequestNotificationPermissionCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        val currentStatus = NotificationHelper.checkNotificationPermission(activity)
        logging.TaraLogger.AppLogger.log("MainActivity", "当前通知权限状态: ${NotificationHelper.getPermissionStatusDescription(currentStatus)}", null, Log.INFO)

        if (currentStatus == NotificationPermissionStatus.GRANTED) {
            logging.TaraLogger.AppLogger.log("MainActivity", "通知权限已开启", null, Log.INFO)
            activity.pushRouteHandled = false
            return
        }

        val hasRequested = withContext(kotlinx.coroutines.Dispatchers.IO) {
            HasRequestedCoroutine(activity)()
        } as Boolean

        if (hasRequested) {
            logging.TaraLogger.AppLogger.log("MainActivity", "通知权限已申请过，本次启动不再重复申请", null, Log.INFO)
            activity.pushRouteHandled = false
            return
        }

        withContext(kotlinx.coroutines.Dispatchers.IO) {
            SetPermissionRequestedCoroutine(activity)()
        }
        // The flag is saved before this delay. If the coroutine is cancelled during the 2000 ms
        // wait, the request is skipped, yet later launches still treat it as requested.
        delay(2000)

        NotificationHelper.requestNotificationPermission(activity, PermissionResultCallback(activity))
    }
}
