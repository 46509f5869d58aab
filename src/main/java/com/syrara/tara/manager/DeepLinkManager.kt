/*
 * Turns incoming push payloads and tara-scheme links into navigation requests posted on an
 * app-wide event bus. handlePushMessage switches on the push type. Its schema type re-enters
 * parseSchemaUri with fromPush set to true, and that method picks a branch by URI host, then
 * refines it with the route DeepLinkParser extracted from the whole URI. Most posts run in
 * coroutines on a main-dispatcher scope backed by a SupervisorJob. The login branch passes through
 * the user's login state, a service holder and a cached or freshly fetched framework config before
 * the invite-code route can be posted. The intent helpers detect and strip the extras that mark a
 * notification launch, so a handled intent no longer reads as a deep link.
 */
package com.syrara.tara.manager

import android.content.Intent
import android.net.Uri
import app.router.AppServiceHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.PushMessage
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.di.ManagerProvider
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.ui.navigation.ConversationBoxRoute
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.InteractionNotificationsRoute
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.syrara.tara.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import dagger.hilt.android.EntryPointAccessors
import logging.AppLogger
import android.util.Log

/**
 * 将推送消息与 schema 深链接分发为应用内路由事件。
 */
object DeepLinkManager {

    /**
     * Boolean extra key. hasDeepLinkExtras reads it with a default of false, so only an explicit
     * true marks a notification launch, and clearDeepLinkExtras removes it.
     */
    const val EXTRA_FROM_NOTIFICATION = "from_notification"

    private const val TAG = "DeepLinkManager"

    /**
     * Runs on Dispatchers.Main with a SupervisorJob, so a failure in one launched dispatch does
     * not cancel the scope or the other dispatches. Nothing here ever cancels it, so work launched
     * on it is tied to the object rather than to any screen.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Resolved through a Hilt entry point on the first access, so AppContextHolder.context must
     * already be set before any dispatch reads this. The default lazy mode is synchronized, so
     * concurrent first reads get one instance.
     */
    val appEventBus: AppEventBus
            by lazy {
                val appContext = AppContextHolder.context
                EntryPointAccessors.fromApplication(appContext, ManagerProvider::class.java)
                    .getManager()
            }

    /**
     * 清除 intent 中的 deep link 参数。
     */
    fun clearDeepLinkExtras(intent: Intent?) {
        // A null intent makes the call a no-op.
        if (intent == null) return
        // Clears the data URI and every extra that hasDeepLinkExtras checks, so that method
        // returns false afterwards. It also drops chat_id and url, which hasDeepLinkExtras never
        // looks at.
        intent.data = null
        intent.removeExtra(EXTRA_FROM_NOTIFICATION)
        intent.removeExtra("action_type")
        intent.removeExtra("push_title")
        intent.removeExtra("push_content")
        intent.removeExtra("chat_id")
        intent.removeExtra("url")
    }

    /**
     * Last step of the invite-code flow, called from the LOGIN branch of parseSchemaUri with
     * either the cached config or a refreshed one. configSource only labels the log line. Only the
     * code's length is logged, never the code itself.
     */
    private suspend fun dispatchLoginInviteCode(
        inviteCode: String,
        fromPush: Boolean,
        appConfig: GetAppFrameworkConfigResp,
        configSource: String,
    ) {
        // When the config reports communityAvailable, the invite-code route is dropped after
        // logging, and no timeline entry is recorded.
        if (appConfig.communityAvailable) {
            AppLogger.log(
                TAG,
                "schemaDispatch target=LoginInviteCode skipReason=communityAvailable configSource=$configSource" +
                    " fromPush=$fromPush codeLength=${inviteCode.length}",
                level = Log.INFO,
            )
            return
        }
        AppLogger.log(
            TAG,
            "schemaDispatch target=RouteToLoginInviteCode configSource=$configSource" +
                " fromPush=$fromPush codeLength=${inviteCode.length}",
            level = Log.INFO,
        )
        // The timeline record comes before the post, so it marks the request as accepted even if
        // nothing consumes the event.
        AiTestTimelineRecorder.record("invite_code", "route_request", "accepted")
        appEventBus.post(AppRoute.RouteToLoginInviteCode(inviteCode, fromPush))
    }

    /**
     * True when the notification flag is explicitly true or any of the three push keys is present,
     * even with a null or empty value, because hasExtra checks only for presence. An intent
     * carrying only chat_id or url returns false.
     */
    fun hasDeepLinkExtras(intent: Intent): Boolean {
        return intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false) ||
            intent.hasExtra("action_type") ||
            intent.hasExtra("push_title") ||
            intent.hasExtra("push_content")
    }

    /**
     * 分发推送事件 [PushMessage]
     */
    fun handlePushMessage(pushMessage: PushMessage) {
        // The chat id is logged through maskSuffix, and the URL only as a presence flag, so the
        // payload values stay out of the log.
        AppLogger.log(
            TAG,
            "pushEventReceived type=${pushMessage.type} hasUrl=${!pushMessage.url.isNullOrEmpty()}" +
                " chatId=${DeepLinkLogUtils.maskSuffix(pushMessage.chatId)}",
            level = Log.INFO,
        )
        // "push_open_lucky" and unknown types do nothing. The schema and webview branches run on
        // the caller's thread, while the other handled types hop onto mainScope before posting.
        when (pushMessage.type) {
            "push_open_lucky" -> {
                // 暂不处理
            }

            "push_new_schema" -> {
                // A missing URL ends the call silently. The parsed URI goes through parseSchemaUri
                // with fromPush = true, so the conversation, chat and invite-code routes built
                // there are flagged as push-originated.
                val url = pushMessage.url ?: return
                val uri = Uri.parse(url)
                parseSchemaUri(true, uri)
            }

            "push_open_os" -> {
                mainScope.launch {
                    AppLogger.log(TAG, "schemaDispatch target=RouteToPage route=OsDetailRoute", level = Log.INFO)
                    appEventBus.post(
                        AppRoute.RouteToPage(OsDetailRoute(OsDetailTab.OBSERVATION.value)),
                    )
                }
            }

            "push_chat_message", "push_refresh_home" -> {
                // Example: chatId "abc" posts a message stack holding
                // ConversationDetailRoute(sessionId = "abc"), while a null or "" chatId posts
                // HomeRoute.
                mainScope.launch {
                    AppLogger.log(TAG, "schemaDispatch target=ChatWithTara", level = Log.INFO)
                    // A chat push opens its conversation (chat_id is its session); others open the home.
                    appEventBus.post(
                        pushMessage.chatId?.takeIf { it.isNotEmpty() }
                            ?.let { AppRoute.RouteToMessageStack(listOf(ConversationDetailRoute(sessionId = it))) }
                            ?: AppRoute.HomeRoute,
                    )
                }
            }

            "push_open_webview" -> {
                // Without a URL nothing opens. An empty title falls back to "网页" below.
                val url = pushMessage.url ?: return
                AppLogger.log(
                    TAG,
                    "openWebView url=${DeepLinkLogUtils.describeUri(url)}" +
                        " hasTitle=${pushMessage.title.isNotEmpty()}" +
                        " hasContent=${pushMessage.content.isNotEmpty()}",
                    level = Log.INFO,
                )
                // Builds the ARouter "/webview/page" destination with url and title and navigates
                // from the current activity. Success returns at once, so the MainActivity fallback
                // runs only when this block throws.
                try {
                    val intent = ARouter.getInstance()
                        .build("/webview/page")
                        .withString("url", url)
                        .withString(
                            "title",
                            pushMessage.title.ifEmpty { "网页" }
                        )
                    intent.navigation(AppStateManager.getCurrentActivity())
                    return
                } catch (ex: Exception) {
                    // Fallback path: when an activity is current and MainActivity already exists,
                    // it stops here. Otherwise it starts MainActivity from the application
                    // context.
                    try {
                        AppLogger.log(
                            TAG,
                            "try open schema fail, jump to MainActivity",
                            ex
                        )
                        // 当前已经有 MainActivity 则跳过
                        val currentActivity = AppStateManager.getCurrentActivity()
                        if (currentActivity != null && AppStateManager.isMainActivityExist()) return
                        val mainIntent = Intent(
                            AppContextHolder.context,
                            MainActivity::class.java as Class<*>,
                        ).apply {
                            // NEW_TASK is required to start an activity from a non-activity
                            // context. CLEAR_TOP reuses a MainActivity already in the task by
                            // finishing the activities above it.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        AppContextHolder.context.startActivity(mainIntent)
                    } catch (ex2: Exception) {
                        // A failure of the fallback is only logged, so handlePushMessage never
                        // throws from this branch.
                        AppLogger.log(
                            TAG,
                            "open MainActivity fail",
                            ex2
                        )
                    }
                }
            }

            else -> {
                return
            }
        }
    }

    /**
     * An intent that came through a notification or push carries deep link extras; its link is
     * dispatched as a push, and all its extras are cleared once handled.
     */
    fun shouldDeferToPlatform(intent: Intent): Boolean = hasDeepLinkExtras(intent)

    /**
     * Whether the link is one of the app's own schema links (tara://<host>/...), which
     * parseSchemaUri dispatches.
     */
    fun handleSchemaIntent(schema: String): Boolean {
        val uri = Uri.parse(schema)
        return uri.scheme == "tara" && PushHost.entries.any { it.value == uri.host }
    }

    fun isLoginInviteCodePath(path: String): Boolean {
        // True when DeepLinkParser.parse yields any route for the string, or when SchemaInput
        // parses it to the route "login/invite-code". The two parses are short-circuited in that
        // order.
        return DeepLinkParser.parse(path) != null ||
            DeepLinkParser.SchemaInput.parse(path)?.route == "login/invite-code"
    }

    /**
     * Host selects the branch and the parsed target refines it. A host matching no PushHost value
     * does nothing beyond the log. fromPush is passed only into the conversation, chat and
     * invite-code routes.
     */
    internal fun parseSchemaUri(fromPush: Boolean, uri: Uri) {
        val host = uri.host
        val path = uri.path
        // Parsed once from the full URI string before branching. A null or unrelated target sends
        // the MESSAGE branch to its query-parameter fallback and makes the LOGIN and HOME branches
        // skip.
        val target = DeepLinkParser.parse(uri.toString())
        // The path is cut to 80 characters, and the query appears only as a presence flag.
        AppLogger.log(
            TAG,
            "schemaParsed host=$host path=${path?.take(80)} hasQuery=${uri.query != null}" +
                " result=${DeepLinkLogUtils.describeTarget(target)}",
            level = Log.INFO,
        )
        when (host) {
            PushHost.USER.value -> {
                // Both events are posted in order from one coroutine, so DiscoverRoute is always
                // posted before SettingsRoute.
                mainScope.launch {
                    AppLogger.log(TAG, "schemaDispatch target=RouteToPage route=DiscoverRoute", level = Log.INFO)
                    appEventBus.post(AppRoute.RouteToPage(DiscoverRoute))
                    AppLogger.log(TAG, "schemaDispatch target=RefreshRecommend", level = Log.INFO)
                    appEventBus.post(AppRoute.SettingsRoute)
                }
            }

            PushHost.MESSAGE.value -> {
                mainScope.launch {
                    // Routes recognised by the parser take precedence over the raw query
                    // parameters checked in the else branch.
                    when (target) {
                        is DeepLinkParser.DeepLinkRoute.ConversationRoute -> {
                            AppLogger.log(
                                TAG,
                                "schemaDispatch target=RouteToConversationByInboxItem inboxItemId=" +
                                    DeepLinkLogUtils.maskSuffix(target.inboxItemId) +
                                    " fromPush=$fromPush",
                                level = Log.INFO,
                            )
                            appEventBus.post(
                                AppRoute.RouteToConversationByInboxItem(
                                    target.inboxItemId,
                                    fromPush,
                                ),
                            )
                        }

                        is DeepLinkParser.DeepLinkRoute.MessageBoxRoute -> {
                            AppLogger.log(
                                TAG,
                                "schemaDispatch target=RouteToMessageStack route=ConversationBoxRoute boxItemId=" +
                                    DeepLinkLogUtils.maskSuffix(target.boxItemId),
                                level = Log.INFO,
                            )
                            appEventBus.post(
                                AppRoute.RouteToMessageStack(
                                    listOf(ConversationBoxRoute(target.boxItemId)),
                                ),
                            )
                        }

                        else -> {
                            // Reached only when the parser returned neither conversation nor
                            // message-box route. An assistant path needs a sessionId query
                            // parameter; without one, nothing is posted.
                            if (path?.contains("tara/assistant") == true) {
                                uri.getQueryParameter("sessionId")?.let { sessionId ->
                                    AppLogger.log(
                                        TAG,
                                        "schemaDispatch target=RouteToTaraHelpChat sessionId=" +
                                            DeepLinkLogUtils.maskSuffix(sessionId),
                                        level = Log.INFO,
                                    )
                                    appEventBus.post(AppRoute.RouteToTaraHelpChat(sessionId))
                                }
                            } else {
                                val ownerId = uri.getQueryParameter("ownerUserId")
                                val agentId = uri.getQueryParameter("agentId")
                                // Example: agentType=1 gives 1, while "2", "abc" or a missing
                                // parameter all give 2.
                                val agentType =
                                    if (uri.getQueryParameter("agentType") == "1") {
                                        1
                                    } else {
                                        2
                                    }
                                // Both parameters must be present (empty strings still pass). If
                                // either is missing, the link is dropped without a log line.
                                if (ownerId != null && agentId != null) {
                                    AppLogger.log(
                                        TAG,
                                        "schemaDispatch target=RouteToChat ownerUserId=" +
                                            DeepLinkLogUtils.maskSuffix(ownerId) +
                                            " agentId=" + DeepLinkLogUtils.maskSuffix(agentId) +
                                            " agentType=" + agentType,
                                        level = Log.INFO,
                                    )
                                    appEventBus.post(
                                        AppRoute.RouteToChat(
                                            ownerUserId = ownerId,
                                            agentId = agentId,
                                            agentType = agentType,
                                            fromPush = fromPush,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            }

            PushHost.ACTION.value -> {
                mainScope.launch {
                    AppLogger.log(
                        TAG,
                        "schemaDispatch target=RouteToMessageStack route=InteractionNotificationsRoute",
                        level = Log.INFO,
                    )
                    appEventBus.post(
                        AppRoute.RouteToMessageStack(
                            listOf(InteractionNotificationsRoute()),
                        ),
                    )
                }
            }

            PushHost.LOGIN.value -> {
                mainScope.launch {
                    // Targets other than the invite-code route are only logged in the else branch.
                    if (target is DeepLinkParser.DeepLinkRoute.LoginInviteCodeRoute) {
                        val inviteCode = target.inviteCode
                        // Logged-out users get the code copied and a toast, and no route is
                        // posted. The return ends this coroutine before the service and config
                        // checks.
                        if (!UserManager.isLogin()) {
                            // 未登录：复制内推码到剪贴板并提示
                            AppContextHolder.context.copyToClipboard(
                                inviteCode,
                                "内推码",
                            )
                            InteractionUiHelper.showToastResId(
                                R.string.login_phone_referral_code_copied,
                                this@DeepLinkManager,
                            )
                            AppLogger.log(
                                TAG,
                                "schemaDispatch target=LoginInviteCode skipReason=notLoggedInCopyToClipboard" +
                                    " fromPush=$fromPush codeLength=${inviteCode.length}",
                                level = Log.INFO,
                            )
                            return@launch
                        }
                        // Without the app service the flow stops with a warning.
                        val appService = AppServiceHolder.appService
                        if (appService == null) {
                            AppLogger.log(
                                TAG,
                                "schemaDispatch target=LoginInviteCode skipReason=missingAppService" +
                                    " fromPush=$fromPush codeLength=${inviteCode.length}",
                                level = Log.WARN,
                            )
                            return@launch
                        }
                        // A cached config is used directly. A network fetch happens only when the
                        // cache is empty.
                        val cached = appService.getCachedAppFrameworkConfig()
                        if (cached != null) {
                            dispatchLoginInviteCode(
                                inviteCode = inviteCode,
                                fromPush = fromPush,
                                appConfig = cached,
                                configSource = "cache",
                            )
                            return@launch
                        }
                        AppLogger.log(
                            TAG,
                            "schemaDispatch target=LoginInviteCode appConfigMissing action=refresh" +
                                " fromPush=$fromPush codeLength=${inviteCode.length}",
                            level = Log.INFO,
                        )
                        // The callback relaunches on mainScope, so the dispatch runs on the main
                        // dispatcher whatever thread calls back. A null response falls back to the
                        // cache once more, and if that is still null the code is dropped with a
                        // warning.
                        appService.fetchAppFrameworkConfig { resp ->
                            mainScope.launch {
                                val latest = resp ?: appService.getCachedAppFrameworkConfig()
                                if (latest == null) {
                                    AppLogger.log(
                                        TAG,
                                        "schemaDispatch target=LoginInviteCode skipReason=missingAppConfig" +
                                            " fromPush=$fromPush codeLength=${inviteCode.length}",
                                        level = Log.WARN,
                                    )
                                    return@launch
                                }
                                dispatchLoginInviteCode(
                                    inviteCode = inviteCode,
                                    fromPush = fromPush,
                                    appConfig = latest,
                                    configSource = "refresh",
                                )
                            }
                        }
                    } else {
                        AppLogger.log(
                            TAG,
                            "schemaDispatch target=LoginInviteCode ignored result=" +
                                DeepLinkLogUtils.describeTarget(target),
                            level = Log.INFO,
                        )
                    }
                }
            }

            PushHost.HOME.value -> {
                // The HOME host acts only for DramaObservationRoute. It opens the same OsDetail
                // observation tab as the "push_open_os" push, and other targets do nothing.
                if (target is DeepLinkParser.DeepLinkRoute.DramaObservationRoute) {
                    mainScope.launch {
                        AppLogger.log(TAG, "schemaDispatch target=RouteToPage route=OsDetailRoute", level = Log.INFO)
                        appEventBus.post(
                            AppRoute.RouteToPage(OsDetailRoute(OsDetailTab.OBSERVATION.value)),
                        )
                    }
                }
            }
        }
    }

}
