/*
 * Single activity that hosts the Compose content for the whole app and connects it to incoming
 * intents. onCreate notes whether the task is being restored in a new process and reads any
 * conversation route from the launch intent. It then observes the fortune bus and composes
 * MainActivityContent, recording the admission route again each time the startup admission outcome
 * changes. Later intents go to conversationDetailHandler, which the main app sets, and to
 * handlePushIntent. Once admission is Granted, the activity asks for notification permission and
 * reports the permission state along with the push registration id.
 */
package com.syrara.tara.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptionsBuilder
import bus.BusUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.cs_service.track.TrackRepository
import com.android.cs_service.track.UserStatusType
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.startup.StartupDestination
import com.torlavel.social.theme.ImeCompatibilityVerdictHost
import com.torlavel.social.theme.ImeWindowModeHost
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.syrara.tara.manager.DeepLinkParser
import com.syrara.tara.push.JPushManager
import com.syrara.tara.push.NotificationHelper
import com.syrara.tara.push.NotificationPermissionStatus
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The app's single Compose activity: hosts the root NavHost (splash, then the main app), waits for
 * the startup admission, and hands deep links, pushes and conversation routes to the main app.
 */
@Route(path = "/main/page")
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var trackRepository: TrackRepository

    @Inject
    lateinit var startupAdmissionCoordinator: StartupAdmissionCoordinator

    val socialMainViewModel: SocialMainViewModel by viewModels()

    /** Completed by the main app's onNavigationReady. */
    internal val navigationState = ActivityNavigationReady()

    /** Set by the main app once it can open a conversation route. */
    internal var conversationDetailHandler: ((ConversationDetailRoute) -> Unit)? = null

    /** Set by the main app once it can navigate to an external route. */
    internal var registerIntentHandler: ((Any) -> Unit)? = null

    internal var initialRouteHandled = false

    /** True while a notification permission request is in progress. */
    internal var pushRouteHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate, so the logged startup times include the framework's part of
        // onCreate.
        val startedAt = SystemClock.uptimeMillis()
        super.onCreate(savedInstanceState)
        // Saved state in a process that has not created this activity yet means the task was
        // restored in a new process.
        val restoresTaskInNewProcess = savedInstanceState != null && !createdInProcess
        // Set after the check, so only the first MainActivity in a process can see false. A
        // recreation after rotation in the same process therefore counts as no new process, even
        // with saved state.
        createdInProcess = true
        preferHighRefreshRate()
        logStartupStep(startedAt, "mainActivityOnCreate restoresTaskInNewProcess=$restoresTaskInNewProcess")
        // Read before composition and passed in as the initial route, because the main app has not
        // set conversationDetailHandler yet at this point.
        val initialConversationDetailRoute = conversationDetailRouteOf(intent)
        BusUtils.getBus<String>("daily_fortune_golden").observe(this, FortuneObserver(this))
        setContent {
            val startupAdmissionOutcome = startupAdmissionCoordinator.outcome.collectAsState()
            // Keyed on the outcome, so each new outcome cancels the earlier effect and records the
            // route again.
            LaunchedEffect(startupAdmissionOutcome.value) {
                recordAdmissionRoute(this@MainActivity, startedAt, startupAdmissionOutcome)
            }
            ImeCompatibilityVerdictHost {
                // The app is dark, its tab bar black: the bars take that colour and light icons.
                ImeWindowModeHost(bottomBarColor = Color.Black, darkTheme = true) {
                    MainActivityContent(
                        restoresTaskInNewProcess = restoresTaskInNewProcess,
                        startedAt = startedAt,
                        initialExternalRoute = null,
                        initialConversationDetailRoute = initialConversationDetailRoute,
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces what getIntent returns, so later reads see the newest intent, not the launch
        // one.
        setIntent(intent)
        // The route is dropped when the main app has not set its handler yet.
        conversationDetailRouteOf(intent)?.let { route -> conversationDetailHandler?.invoke(route) }
        // An intent arriving here comes after startup, so it does not wait for the startup
        // admission.
        handlePushIntent(intent, requiresStartupAllowance = false)
    }

    /** Runs once when the root content enters composition. */
    internal suspend fun onCreateEffect() {
        recordFirstFrame()
    }

    internal fun handleAdmissionOutcome(startedAt: Long, outcome: StartupDestination?) {
        // No outcome yet, so there is nothing to log or request.
        if (outcome == null) return
        logStartupStep(startedAt, "mainActivityAdmissionOutcome outcome=${outcome::class.simpleName}")
        // Only a granted admission leads to the permission request and the status report; other
        // destinations are only logged.
        if (outcome is StartupDestination.Granted) {
            NotificationPermissionCallback(this).requestNotificationPermission()
            reportNotificationStatus()
        }
    }

    /**
     * Dispatches the intent's deep link or push extras. A cold start waits for the startup
     * admission; a later intent only waits for the navigation to be ready.
     */
    internal fun handlePushIntent(intent: Intent?, requiresStartupAllowance: Boolean = true) {
        // True only when the intent has data that parses to the login invite-code route; an intent
        // without data gives false.
        val isLoginInviteCodePush = intent?.data?.let {
            DeepLinkParser.parse(it.toString()) is DeepLinkParser.DeepLinkRoute.LoginInviteCodeRoute
        } == true
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            handlePushIntentBody(requiresStartupAllowance, intent, isLoginInviteCodePush)
        }
    }

    internal suspend fun requestNotificationPermissionIfNeededBlock() {
        RequestNotificationPermissionCoroutine(this)()
    }

    internal fun startupRedirectOptions(): NavOptionsBuilder.() -> Unit = MainActivityNavigateOptions

    internal fun logStartupStep(startedAtUptimeMillis: Long, step: String) {
        // Elapsed time is measured on the uptime clock from the caller's start: a start of 1000
        // and a current value of 1250 log elapsedMs=250.
        AppLogger.log(
            "MainActivity",
            "$step elapsedMs=${SystemClock.uptimeMillis() - startedAtUptimeMillis}",
            level = Log.INFO,
        )
    }

    /** Summarises the intent for the log without its values. */
    internal fun describeIntent(intent: Intent?): String {
        if (intent == null) return "null"
        // Logs only the extra keys, sorted so the output is stable, and never their values; an
        // intent without extras prints [].
        return "action=${intent.action} hasData=${intent.data != null} " +
            "extras=${intent.extras?.keySet()?.sorted() ?: "[]"}"
    }

    /** Asks for the display's highest refresh rate above 60 Hz, when it offers one. */
    private fun preferHighRefreshRate() {
        // For example, modes at 60, 90 and 120 Hz give 120. A display that offers only 60 Hz
        // returns early and the window keeps its default rate.
        @Suppress("DEPRECATION")
        val rate = windowManager.defaultDisplay.supportedModes
            .map { it.refreshRate }
            .filter(FiniteRefreshRateFilter)
            .filter(AboveSixtyHertzFilter)
            .maxOrNull() ?: return
        // Assigning attributes back is what applies the change; editing the returned object alone
        // would not update the window.
        window.attributes = window.attributes.apply { preferredRefreshRate = rate }
    }

    /** The conversation that an intent names by session or target user, if any. */
    private fun conversationDetailRouteOf(intent: Intent?): ConversationDetailRoute? {
        val sessionId = intent?.getStringExtra("sessionId")
        val targetUserId = intent?.getStringExtra("targetUserId")
        // An intent with neither id, or with only empty ones, opens no conversation.
        if (sessionId.isNullOrEmpty() && targetUserId.isNullOrEmpty()) return null
        // Empty ids become null, so an intent carrying only targetUserId gives a route with a null
        // sessionId. Full screen is the default when the extra is absent.
        return ConversationDetailRoute(
            sessionId = sessionId?.takeIf { it.isNotEmpty() },
            targetUserId = targetUserId?.takeIf { it.isNotEmpty() },
            fullScreen = intent?.getBooleanExtra(ConversationDetailRoute.KEY_FULL_SCREEN, true) ?: true,
            draftText = intent?.getStringExtra("draftText"),
        )
    }

    private fun reportNotificationStatus() {
        lifecycleScope.launch {
            // Any status other than GRANTED counts as disabled and is reported as 0.
            val enabled = NotificationHelper.checkNotificationPermission(this@MainActivity) ==
                NotificationPermissionStatus.GRANTED
            // A failing report is logged and swallowed, so it never fails the coroutine or the
            // activity.
            runCatching {
                trackRepository.reportUserStatus(
                    UserStatusType.Notice,
                    if (enabled) "1" else "0",
                    JPushManager.getRegistrationId(applicationContext),
                )
            }.onFailure { AppLogger.log("MainActivity", "通知状态上报失败", it) }
        }
    }

    /**
     * Companion state lasts for the process, which is what lets onCreate use it to spot a task
     * restored in a new process.
     */
    private companion object {
        /** Whether this process has created a MainActivity before. */
        var createdInProcess = false
    }
}
