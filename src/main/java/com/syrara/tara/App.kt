/*
 * Sets up the application process: Hilt injects the login, config and badge managers, and two
 * startup hooks split the work into a priority phase and a later phase. The priority phase
 * publishes the app context. It then starts or disables performance tracing once per process,
 * based on stored privacy consent, pre-starts APM and registers a login listener. The later phase
 * starts badge coordination and, only with consent, starts device IDs, phone verification, APM,
 * push and remote config. Notifications are set up in every case, and the class also gives Coil
 * its image loader.
 */
package com.syrara.tara

import cn.jiguang.verifysdk.api.JVerificationInterface
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.aliyun.emas.apm.Apm
import com.aliyun.emas.apm.ApmOptions
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent
import com.aliyun.emas.apm.mem.monitor.ApmMemMonitorComponent
import com.aliyun.emas.apm.performance.ApmPerformanceComponent
import com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginListener
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.performance.PerfTraceMarker
import com.android.basiclib.performance.PerformanceFacade
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.DeviceInfoUtils
import com.android.basiclib.utils.OaidManager
import com.android.basiclib.utils.getValueSync
import com.torlavel.social.badge.BadgeCoordinator
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.performance.PerformanceTransitionPhase
import com.syrara.tara.manager.AppFrameworkConfigManager
import com.syrara.tara.manager.AppStateManager
import com.syrara.tara.performance.PerformanceBootstrap
import com.syrara.tara.performance.StartupPerformanceCoordinator
import com.syrara.tara.push.JPushManager
import com.syrara.tara.push.NotificationHelper
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import com.torlavel.auth.manager.AliLoginManager
import okio.Path.Companion.toOkioPath

/**
 * TARA 应用入口
 */
@HiltAndroidApp
class App : Hilt_App(), ImageLoaderFactory {

    @Inject
    lateinit var aliLoginManager: AliLoginManager

    @Inject
    lateinit var appFrameworkConfigManager: AppFrameworkConfigManager

    /** 未读角标协调器。 */
    @Inject
    lateinit var badgeCoordinator: BadgeCoordinator

    /** 登录结果监听器：登录时设置 APM 用户与推送别名，登出时清除推送别名 */
    private val loginResultListener = object : LoginListener {
        // The nick is set to the same user ID because the callback gives no other user data.
        override fun onLogin(userId: String) {
            Apm.start()
            Apm.setUserId(userId)
            Apm.setUserNick(userId)
            JPushManager.setAlias(this@App, userId)
        }

        // Records the LOGOUT phase for startup tracing, then removes the push alias bound at
        // login.
        override fun onLogout() {
            StartupPerformanceCoordinator.shared.onTransitionPhase(PerformanceTransitionPhase.LOGOUT)
            JPushManager.deleteAlias(this@App)
        }
    }

    /** 高优任务：未同意隐私时关闭性能监控，已同意则启动性能监控。 */
    override fun initPriorityTasks() {
        super.initPriorityTasks()
        // Both fields are written under the shared lock, so readers that take the same lock see
        // them set together.
        synchronized(AppContextHolder.applicationLock) {
            AppContextHolder.appContext = applicationContext
            AppContextHolder.application = this
        }
        // Read synchronously and defaults to false when nothing is stored, so a first launch
        // counts as not agreed.
        val isPrivacyAgreed = getValueSync("privacy_policy_agreed", false)
        synchronized(PerformanceBootstrap.lock) {
            // The flag is checked and set under the lock, so this block runs at most once per
            // process. Because the flag is set before branching, a facade disabled here is not
            // restarted by this block later, even after consent.
            if (!PerformanceBootstrap.started) {
                PerformanceBootstrap.started = true
                if (!isPrivacyAgreed) {
                    PerformanceFacade.disable()
                } else {
                    PerformanceBootstrap.startPerformance(this, isPrivacyAgreed = true)
                }
            }
        }
        val startupPerformance = StartupPerformanceCoordinator.shared
        startupPerformance.recordMarker(PerfTraceMarker.APPLICATION)
        AiTestTimelineRecorder.start(this)
        AiTestClock.start(this)

        AppStateManager.onCreate(this)


        // 尽早预启动 APM：崩溃分析、内存监控、远程日志与性能组件
        Apm.preStart(
            ApmOptions.Builder()
                .setApplication(this)
                .setAppKey("YOUR_APM_APP_KEY")
                .setAppSecret("YOUR_APM_APP_SECRET")
                .setAppRsaSecret("YOUR_APM_RSA_SECRET")
                .setUserId(UserManager.getUserId())
                .setUserNick(UserManager.getUserId())
                .setChannel("prod")
                .addComponent(ApmCrashAnalysisComponent::class.java)
                .addComponent(ApmMemMonitorComponent::class.java)
                .addComponent(ApmRemoteLogComponent::class.java)
                .addComponent(ApmPerformanceComponent::class.java)
                .openDebug(false)
                .build()
        )
        // The listener is a single field instance, so each call adds the same object.
        LoginResultDispatcher.addListener(loginResultListener)
    }

    override fun initOtherTasks() {
        super.initOtherTasks()
        // Uses an injected field, so injection must be done before this hook runs. It starts
        // whether or not consent was given.
        badgeCoordinator.start()
        // 仅在用户已同意隐私政策时初始化需合规的 SDK
        val isPrivacyAgreed = getValueSync("privacy_policy_agreed", false)
        // Consent is read again here rather than passed from the priority phase. When it is false,
        // every SDK below is skipped.
        if (isPrivacyAgreed) {
            DeviceInfoUtils.getInstance().setUserAgreePrivacy(true)
            OaidManager.init(this)
            aliLoginManager
            // 初始化结果无需处理
            JVerificationInterface.init(applicationContext) { _, _ -> }
            // Turns location collection off for the verification SDK.
            JVerificationInterface.setLocationEanable(applicationContext, false)
            JVerificationInterface.setDebugMode(false)
            // APM、推送与应用配置在同意隐私后启动
            Apm.start()
            JPushManager.init(this)
            appFrameworkConfigManager.initConfig()
        }
        // Runs even without consent, unlike the block above.
        NotificationHelper.initNotification(this)
    }

    /**
     * Coil 图片加载器：硬盘缓存位于 cacheDir/image_cache，
     * 大小按可用空间的 1% 计算，不设上限。
     */
    override fun newImageLoader(): ImageLoader {
        // The size is based on free space, for example 20 GB free gives about 200 MB.
        // Long.MAX_VALUE removes the upper cap, so the size grows with free space.
        return ImageLoader.Builder(this)
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache").toOkioPath())
                    .maxSizePercent(0.01)
                    .maximumMaxSizeBytes(Long.MAX_VALUE)
                    .build()
            }
            .build()
    }
}
