/*
 * Wraps the JPush SDK for the app. init starts the SDK and tells the JPush badge writer whether
 * that worked; the alias calls tag the device with a user id. The registration id is read from the
 * SDK, with a DataStore copy as fallback. appBadgePort picks a badge writer by device maker on
 * every write. All alias operations draw numbers from one shared counter, and DataStore writes run
 * on a process-wide IO scope.
 */
package com.syrara.tara.push

import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import cn.jpush.android.api.JPushInterface
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.KEY_JPUSH_REGISTRATION_ID
import com.android.basiclib.utils.getTaraDataStore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import ports.BadgePort

/**
 * 极光推送管理：初始化、别名（userId）、注册 ID 与桌面角标
 */
object JPushManager {
    private const val TAG = "JPushManager"

    /**
     * With SupervisorJob, one failed save does not cancel later ones. Nothing here cancels the
     * scope, so it lasts as long as the process.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** JPush needs a fresh sequence number for each alias operation. */
    private val sequence = AtomicInteger()

    /**
     * Writes through the JPush SDK; init reports to this writer whether the SDK started.
     */
    private val jPushBadgeWriter = JPushBadgeWriter { count ->
        JPushInterface.setBadgeNumber(AppContextHolder.getContext(), count)
    }

    private val oplusBadgeWriter = OplusBadgeWriter.from { AppContextHolder.getContext().contentResolver }

    /** The badge strategy follows the device maker; makers that manage badges themselves get no local write. */
    val appBadgePort: BadgePort = object : BadgePort {
        override fun writeAbsoluteCount(count: Int) {
            // The capability is resolved from the maker and API level on every write; nothing is
            // cached.
            when (BadgeCapabilityResolver.resolve(Build.MANUFACTURER, Build.VERSION.SDK_INT)) {
                BadgeCapability.OPLUS_LOCAL_ABSOLUTE -> oplusBadgeWriter.writeAbsoluteCount(count)
                BadgeCapability.LOCAL_ABSOLUTE -> jPushBadgeWriter.writeAbsoluteCount(count)
                else -> Unit
            }
        }
    }

    fun init(context: Context) {
        try {
            JPushInterface.setDebugMode(false)
            JPushInterface.init(context.applicationContext)
            jPushBadgeWriter.onSdkInitialized()
            AppLogger.i(TAG, "pushInit result=success")
        } catch (e: Exception) {
            jPushBadgeWriter.onSdkInitializationFailed()
            AppLogger.i(TAG, "pushInit result=failure error=${e.javaClass.simpleName}")
        }
    }

    fun setAlias(context: Context, userId: String) {
        if (userId.isEmpty()) return
        JPushInterface.setAlias(context.applicationContext, sequence.incrementAndGet(), userId)
    }

    fun deleteAlias(context: Context) {
        JPushInterface.deleteAlias(context.applicationContext, sequence.incrementAndGet())
    }

    /** The SDK's id, else the one last reported to JPushReceiver. */
    fun getRegistrationId(context: Context): String {
        val fromSdk = JPushInterface.getRegistrationID(context.applicationContext).orEmpty()
        if (fromSdk.isNotEmpty()) return fromSdk
        // runBlocking blocks the calling thread until DataStore emits its first value. An empty
        // string comes back when neither source has an id.
        return runBlocking {
            context.getTaraDataStore().data.first()[stringPreferencesKey(KEY_JPUSH_REGISTRATION_ID)].orEmpty()
        }
    }

    fun saveRegistrationId(context: Context, registrationId: String) {
        // Returns before the write finishes, so a getRegistrationId call right after it may still
        // read the older value.
        scope.launch {
            context.getTaraDataStore().edit { it[stringPreferencesKey(KEY_JPUSH_REGISTRATION_ID)] = registrationId }
        }
    }
}
