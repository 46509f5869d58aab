/*
 * Reports screen enter/exit and feature events to the repository's statistic endpoint. Navigation
 * calls onRouteChange with route strings, which getSceneByRoute maps to scene numbers; it reports
 * an exit for the old scene and an enter for the new one. Child pages inside a route are tracked
 * separately through previousChildScene and previousUid. Because init registers the object with
 * the process lifecycle, going to background reports a foreground exit plus exits for the current
 * screen and child page, and returning reports the matching enters. Until init runs, repository is
 * null and every report is dropped without error.
 */
package com.torlavel.social.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.StatisticParamsContract
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.model.ReportStatisticRequest
import com.torlavel.social.model.StatisticScene
import com.torlavel.social.model.StatisticType
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareResult
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.LegacyLuckyRoute
import com.torlavel.social.ui.navigation.LegacyTarotRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.ui.navigation.TaraNetRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.routeMatchesPath
import kotlin.reflect.KClass
import logging.AppLogger
import android.util.Log

/**
 * 统计数据上报管理类
 */
object StatisticManager : LifecycleEventObserver {

    private const val TAG = "StatisticManager"

    /**
     * Set only by init. Every reporting path goes through repository?.apply, so a null value skips
     * the upload, though reportStatistic(request) still records to the timeline first.
     */
    private var repository: SocialRepository? = null

    /**
     * Last route strings stored by onRouteChange. They are compared with routeMatchesPath so that
     * a repeated notification for the same route produces no second enter or exit.
     */
    private var currentRoute: String? = null
    private var previousRoute: String? = null
    /**
     * -1 means no child page is open, and callers test for > 0. The value survives an
     * enterBackground hide so that ON_START can reopen the same child page.
     */
    private var previousChildScene: Int = -1
    /**
     * Kept so that the child page's hide and its background re-show carry the same user_id as the
     * original show.
     */
    private var previousUid: String? = null
    /**
     * Params parsed from the last entered route. They go out with that route's enter and again
     * with its exit, because the exit is reported before parseExtraArguments replaces them.
     */
    private var extraParams: Map<String, String>? = null
    /**
     * Last seen back-stack state of the conversation search root. syncConversationSearchLifecycle
     * reports only the transitions of this flag.
     */
    private var conversationSearchRootInBackStack: Boolean = false

    fun init(repository: SocialRepository) {
        this.repository = repository
        // A lifecycle observer added while the process is already started receives the catch-up
        // events at once. In that case, ON_START fires immediately and reports a foreground enter
        // for whatever currentRoute holds.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Takes both route strings from the caller, but diffs each one against the stored copy
     * separately. As a result, an exit and an enter can each be reported or skipped on their own.
     */
    fun onRouteChange(
        previousRoute: String?,
        currentRoute: String?,
        entry: NavBackStackEntry? = null,
        conversationSearchRootInBackStack: Boolean? = null,
        isMock: Boolean = false
    ) {
        // Runs before the equality return, so back-stack changes to conversation search are
        // reported even when the visible route did not change.
        conversationSearchRootInBackStack?.let(::syncConversationSearchLifecycle)
        if (previousRoute == currentRoute) return
        // Mock calls skip the conversation detail filter, so a mocked route is always treated as a
        // normal screen.
        if (!isMock) {
            val conversationDetailRoute = ConversationDetailRoute::class.qualifiedName
            // Matches the detail class name exactly, or followed by "/" or "?" for arguments. For
            // example, "<qualified name>/abc" matches, but "<qualified name>Other" does not.
            val isConversationDetailRoute = currentRoute != null && conversationDetailRoute != null && (
                currentRoute == conversationDetailRoute ||
                    currentRoute.startsWith("$conversationDetailRoute/") ||
                    currentRoute.startsWith("$conversationDetailRoute?")
                )
            // Entering a conversation detail reports nothing. Only when it is opened from message
            // search are the stored routes moved to search→detail, so the later return to search
            // counts as a real route change.
            if (isConversationDetailRoute) {
                if (isMessageSearchRoute(previousRoute) && !routeMatchesPath(this.previousRoute, previousRoute)) {
                    this.previousRoute = previousRoute
                    this.currentRoute = currentRoute
                }
                // For every other origin, the stored routes keep pointing at the screen under the
                // detail, so no exit is reported for that screen.
                return
            }
        }

        AppLogger.d(TAG, "onRouteChange previousRoute: $previousRoute, currentRoute: $currentRoute", null, Log.INFO)
        // Unmapped routes give -1, which trackScreenEnter and trackScreenExit ignore.
        val prevScene = getSceneByRoute(previousRoute)
        val currentScene = getSceneByRoute(currentRoute)
        // Moving between two conversation search routes suppresses the exit and the enter. It also
        // leaves extraParams as they were, because parseExtraArguments is skipped too.
        val needIgnore =
            prevScene == StatisticScene.ConversationSearch.value && currentScene == StatisticScene.ConversationSearch.value
        if (!routeMatchesPath(this.previousRoute, previousRoute)) {
            this.previousRoute = previousRoute
            if (!needIgnore) {
                // Sends the params of the route being left, because they have not yet been
                // replaced.
                trackRouteExit(prevScene, extraParams)
            }
        }
        if (!routeMatchesPath(this.currentRoute, currentRoute)) {
            this.currentRoute = currentRoute
            if (!needIgnore) {
                // Parsed before the enter so that the new screen's event carries its own params.
                // For example, a UserProfileRoute entry adds target_user_id.
                parseExtraArguments(entry)
                trackScreenEnter(currentScene, extraParams)
            }
            // 路由变化时结束上一个子页面的统计
            if (previousChildScene > 0) onChildPageHide(previousChildScene)
        }
    }

    /**
     * Shows a child scene and reports its enter with an optional user_id. fromBackground is true
     * only for the re-show from ON_START.
     */
    fun onChildPageShow(scene: Int, uid: String?, fromBackground: Boolean = false) {
        // 防止某些页面未调用子页统计Hide而直接进入下一级页面
        if (previousChildScene > 0 && !fromBackground) {
            // Skipped for fromBackground, because ON_STOP already reported the hide and kept the
            // state. Hiding again would send a second exit.
            onChildPageHide(previousChildScene)
        }
        AppLogger.d(
            TAG,
            "child page show scene: $scene, uid: $uid, fromBackground: $fromBackground"
        )
        previousChildScene = scene
        previousUid = uid
        // The params map is null when uid is null, so the enter then carries no user_id.
        trackScreenEnter(scene, uid?.let { mapOf("user_id" to it) })
    }

    /**
     * Reports the exit for the given scene, using the stored uid rather than a passed one.
     */
    fun onChildPageHide(scene: Int, enterBackground: Boolean = false) {
        AppLogger.d(
            TAG,
            "child page hide scene: $scene, uid: $previousUid, enterBackground: $enterBackground"
        )
        trackScreenExit(scene, previousUid?.let { mapOf("user_id" to it) })
        // A background hide keeps the scene and uid so that onStateChanged can show the same child
        // page again on ON_START.
        if (!enterBackground) {
            previousUid = null
            previousChildScene = -1
        }
    }

    // ==================== 需要跨页面统计/ 需手动开启统计 ====================

    fun mockEnterRoute(routeClass: KClass<*>) {
        // Uses the class's qualified name, which is the same form getSceneByRoute compares
        // against.
        val route = routeClass.qualifiedName
        AppLogger.d(TAG, "mockEnterRoute route: $route")
        // Acts only when the class is not already the current route. A null entry means
        // extraParams are cleared for the mocked screen.
        if (!routeMatchesPath(currentRoute, route)) {
            onRouteChange(currentRoute, route, null, isMock = true)
        }
    }

    fun mockExitRoute(routeClass: KClass<*>) {
        val route = routeClass.qualifiedName
        AppLogger.d(TAG, "mockExitRoute route: $route")
        // Proceeds only when the stored previous route matches the class, then replays
        // onRouteChange with the two routes swapped.
        if (routeMatchesPath(previousRoute, route)) {
            onRouteChange(route, previousRoute, null, isMock = true)
        }
    }

    fun onTaraNetCardShow(show: Boolean, cardId: String?) {
        // A null or empty card id sends nothing. Otherwise a DemandFeed event is sent, with Enter
        // for show and Exit for hide.
        if (cardId.isNullOrEmpty()) return
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.DemandFeed.value,
                    (if (show) StatisticType.Enter else StatisticType.Exit).value,
                    mutableMapOf("card_id" to cardId)
                )
            }
        }
    }

    // ==================== V3.30 Chat domain ====================

    fun onConversationMarkRead(sessionId: String?) {
        // If normalizeId returns null, the event is still sent, but without a session_id param.
        reportV330Statistic(ChatEvent.ConversationMarkRead(sessionId))
    }

    fun onConversationHide(sessionId: String?) {
        reportV330Statistic(ChatEvent.ConversationHide(sessionId))
    }

    fun onConversationRelationClick(sessionId: String) {
        // Trimmed first, so a blank id such as "  " becomes "" and is dropped.
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isEmpty()) return
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.ConversationRelation.value,
                    StatisticType.Enter.value,
                    mutableMapOf("session_id" to normalizedSessionId)
                )
            }
        }
    }

    fun onBlockedMessageViewOriginalShow(sessionId: String, messageId: String) {
        // The four blocked-message events differ only in scene. All of them use type Enter and
        // build their params from buildIdParams.
        reportV330Statistic(ChatEvent.BlockedMessageViewOriginalShow(sessionId, messageId))
    }

    fun onBlockedMessageViewOriginalClick(sessionId: String, messageId: String) {
        reportV330Statistic(ChatEvent.BlockedMessageViewOriginalClick(sessionId, messageId))
    }

    fun onBlockedMessageConfirmViewShow(sessionId: String, messageId: String) {
        reportV330Statistic(ChatEvent.BlockedMessageConfirmViewShow(sessionId, messageId))
    }

    fun onBlockedMessageConfirmViewClick(sessionId: String, messageId: String) {
        reportV330Statistic(ChatEvent.BlockedMessageConfirmViewClick(sessionId, messageId))
    }

    // ==================== Share domain ====================

    fun onSharePageEnter(entryType: Int?) {
        // buildSharePageStatistic may return null, and in that case nothing is reported.
        buildSharePageStatistic(entryType, StatisticType.Enter)?.let(::reportStatistic)
    }

    fun onSharePageExit(entryType: Int?) {
        buildSharePageStatistic(entryType, StatisticType.Exit)?.let(::reportStatistic)
    }

    internal fun onSharePageEnter(payload: H5SharePayload) {
        // A null result from toStatisticParams drops the event. Otherwise only its params map is
        // sent under the SharePage scene.
        toStatisticParams(payload)?.let {
            reportStatistic(
                ReportStatisticRequest(
                    scene = StatisticScene.SharePage.value,
                    type = StatisticType.Enter.value,
                    params = it.params
                )
            )
        }
    }

    internal fun onSharePageExit(payload: H5SharePayload) {
        toStatisticParams(payload)?.let {
            reportStatistic(
                ReportStatisticRequest(
                    scene = StatisticScene.SharePage.value,
                    type = StatisticType.Exit.value,
                    params = it.params
                )
            )
        }
    }

    fun onWeChatShareResult(entryType: Int?, channel: WeChatShareChannel, result: WeChatShareResult) {
        // Keeps entryType only when isUserEntryType accepts it, and returns otherwise, including
        // when entryType is null.
        val normalizedEntryType = entryType.takeIf(::isUserEntryType) ?: return
        buildShareStatistic(
            params = ShareStatisticEntryParams(mapOf("entry_type" to normalizedEntryType.toString())),
            channel = when (channel) {
                WeChatShareChannel.Friend -> "2"
                WeChatShareChannel.Timeline -> "3"
            },
            result = shareResultCode(result),
            link = null
        )?.let(::reportStatistic)
    }

    internal fun onWeChatShareResult(
        payload: H5SharePayload,
        channel: WeChatShareChannel,
        result: WeChatShareResult
    ) {
        // The trailing ?.let sees null from either toStatisticParams or buildShareStatistic, and
        // in both cases skips the report.
        toStatisticParams(payload)?.let {
            buildShareStatistic(
                params = it,
                channel = when (channel) {
                    WeChatShareChannel.Friend -> "2"
                    WeChatShareChannel.Timeline -> "3"
                },
                result = shareResultCode(result),
                link = payload.url
            )
        }?.let(::reportStatistic)
    }

    /**
     * Uses channel code "4" with the same result mapping as the WeChat paths.
     */
    internal fun onCopyLinkShareResult(payload: H5SharePayload, result: WeChatShareResult) {
        toStatisticParams(payload)?.let {
            buildShareStatistic(
                params = it,
                channel = "4",
                result = shareResultCode(result),
                link = payload.url
            )
        }?.let(::reportStatistic)
    }

    // ==================== AppAsr ====================

    fun onVolcVoiceListening(turnOn: Boolean) {
        // Turning listening on sends Enter, and turning it off sends Exit, both with no params.
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.AppAsr.value,
                    (if (turnOn) StatisticType.Enter else StatisticType.Exit).value,
                    null
                )
            }
        }
    }

    // ==================== MomentMention ====================

    fun onMomentMentionPickerEnter() {
        // Both mention events use type Enter. They are told apart by the action param.
        reportStatistic(
            ReportStatisticRequest(
                scene = StatisticScene.MomentMention.value,
                type = StatisticType.Enter.value,
                params = mapOf("action" to "1")
            )
        )
    }

    fun onMomentMentionUserSelected(selectedCount: Int) {
        // A count of zero or less sends nothing.
        if (selectedCount <= 0) return
        reportStatistic(
            ReportStatisticRequest(
                scene = StatisticScene.MomentMention.value,
                type = StatisticType.Enter.value,
                params = mapOf(
                    "action" to "2",
                    "selected_count" to selectedCount.toString()
                )
            )
        )
    }

    // ==================== UserQR ====================

    fun onUserQrEnter() {
        // The integer becomes the "action" param on the UserQRCodePage scene through
        // reportV330Statistic.
        reportV330Statistic(ChatEvent.UserQrAction(1))
    }

    fun onUserQrSaveSuccess() {
        reportV330Statistic(ChatEvent.UserQrAction(2))
    }

    /**
     * Scan result enter and scan exit share the UserQRCodeScanResult scene and send no params.
     */
    fun onUserQrScanResult() {
        reportStatistic(
            ReportStatisticRequest(
                scene = StatisticScene.UserQRCodeScanResult.value,
                type = StatisticType.Enter.value,
                params = null
            )
        )
    }

    fun onUserQrScanExit() {
        AppLogger.d(TAG, "qrScannerReleased scene=33 type=2", null, Log.INFO)
        reportStatistic(
            ReportStatisticRequest(
                scene = StatisticScene.UserQRCodeScanResult.value,
                type = StatisticType.Exit.value,
                params = null
            )
        )
    }

    // ==================== App相关 ====================

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_START and ON_STOP mirror each other, and all other events are ignored. These screen
        // events carry no extraParams, unlike the ones sent by onRouteChange.
        when (event) {
            Lifecycle.Event.ON_START -> {
                trackAppForeground(true)
                // Reports the enter for the route that was in front when the app left. A null or
                // unmapped route gives -1 and sends nothing.
                trackScreenEnter(getSceneByRoute(currentRoute))
                // App进入后台时关闭，需要手动重开
                if (previousChildScene > 0) onChildPageShow(previousChildScene, previousUid, true)
            }

            Lifecycle.Event.ON_STOP -> {
                // The order is foreground exit, then screen exit, then child hide with
                // enterBackground=true, which keeps the child state for the return.
                trackAppForeground(false)
                trackScreenExit(getSceneByRoute(currentRoute))
                if (previousChildScene > 0) onChildPageHide(previousChildScene, true)
            }

            else -> {}
        }
    }

    /**
     * Reacts only to edges of the flag. false→true reports Enter, true→false reports Exit, and an
     * unchanged value reports nothing. The flag is stored before reporting.
     */
    private fun syncConversationSearchLifecycle(isRootInBackStack: Boolean) {
        val event = when {
            !conversationSearchRootInBackStack && isRootInBackStack -> ConversationSearchLifecycleStatistic.Enter
            conversationSearchRootInBackStack && !isRootInBackStack -> ConversationSearchLifecycleStatistic.Exit
            else -> null
        }
        conversationSearchRootInBackStack = isRootInBackStack
        when (event) {
            // These two events are the only path that reports the ConversationSearch scene,
            // because trackScreenEnter and trackScreenExit skip it.
            ConversationSearchLifecycleStatistic.Enter -> reportV330Statistic(ChatEvent.DefaultAction)
            ConversationSearchLifecycleStatistic.Exit -> reportV330Statistic(ChatEvent.IdleAction)
            null -> Unit
        }
    }

    /**
     * The number is written to the log and sent unchanged as tara_num.
     */
    fun onSearchTaraNum(taraNumber: String) {
        AppLogger.d(TAG, "onSearchTaraNum number: $taraNumber")
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.SearchByTaraNum.value,
                    StatisticType.Enter.value,
                    mutableMapOf("tara_num" to taraNumber)
                )
            }
        }
    }

    fun onSearchTaraNet() {
        AppLogger.d(TAG, "onSearchTaraNet")
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.TaraNet.value,
                    StatisticType.Enter.value,
                    null
                )
            }
        }
    }

    fun onApplyInviteCodePage() {
        AppLogger.d(TAG, "onApplyInviteCodePage")
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.ApplyInviteCodePage.value,
                    StatisticType.Enter.value,
                    null
                )
            }
        }
    }

    /**
     * Sends the ForeGround scene, with Enter when the app starts and Exit when it stops.
     */
    private fun trackAppForeground(enter: Boolean) {
        AppLogger.d(TAG, "trackAppForeground enter: $enter")
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    StatisticScene.ForeGround.value,
                    if (enter) {
                        StatisticType.Enter.value
                    } else {
                        StatisticType.Exit.value
                    },
                    null
                )
            }
        }
    }

    /**
     * Checks run in order and the first match wins. A route matches a class when it equals the
     * class's qualified name or continues with "/" or "?". For example, "<DiscoverRoute
     * name>?tab=1" gives ExploreTab.
     */
    private fun getSceneByRoute(route: String?): Int {
        if (route == null) return -1
        val discoverRoute = DiscoverRoute::class.qualifiedName
        val myProfileRoute = MyProfileRoute::class.qualifiedName
        val messageRoute = MessageRoute::class.qualifiedName
        val taraNetRoute = TaraNetRoute::class.qualifiedName
        val taraHelpDetailRoute = TaraHelpDetailRoute::class.qualifiedName
        val luckyRoute = LegacyLuckyRoute::class.qualifiedName
        val tarotRoute = LegacyTarotRoute::class.qualifiedName
        val userProfileRoute = UserProfileRoute::class.qualifiedName
        return when {
            discoverRoute != null && (route == discoverRoute || route.startsWith("$discoverRoute/") || route.startsWith(
                "$discoverRoute?"
            )) -> StatisticScene.ExploreTab.value

            myProfileRoute != null && (route == myProfileRoute || route.startsWith("$myProfileRoute/") || route.startsWith(
                "$myProfileRoute?"
            )) -> StatisticScene.PersonalTab.value

            messageRoute != null && (route == messageRoute || route.startsWith("$messageRoute/") || route.startsWith(
                "$messageRoute?"
            )) -> StatisticScene.ChatTab.value

            // Checked after the message route, so any route already matched by the MessageRoute
            // test never reaches isMessageSearchRoute.
            isMessageSearchRoute(route) -> StatisticScene.ConversationSearch.value

            taraNetRoute != null && (route == taraNetRoute || route.startsWith("$taraNetRoute/") || route.startsWith(
                "$taraNetRoute?"
            )) -> StatisticScene.MomentFeed.value

            taraHelpDetailRoute != null && (route == taraHelpDetailRoute || route.startsWith("$taraHelpDetailRoute/") || route.startsWith(
                "$taraHelpDetailRoute?"
            )) -> StatisticScene.TaraNetTab.value

            luckyRoute != null && (route == luckyRoute || route.startsWith("$luckyRoute/") || route.startsWith(
                "$luckyRoute?"
            )) -> StatisticScene.DailyFortune.value

            tarotRoute != null && (route == tarotRoute || route.startsWith("$tarotRoute/") || route.startsWith(
                "$tarotRoute?"
            )) -> StatisticScene.Tarot.value

            userProfileRoute != null && (route == userProfileRoute || route.startsWith("$userProfileRoute/") || route.startsWith(
                "$userProfileRoute?"
            )) -> StatisticScene.Personal.value

            else -> -1
        }
    }

    /**
     * Drops negative scenes. It also drops ConversationSearch after logging it, because that scene
     * is reported by syncConversationSearchLifecycle. The params are sent as a mutable copy.
     */
    private fun trackScreenEnter(scene: Int, extraMap: Map<String, String>? = null) {
        if (scene < 0) return
        AppLogger.d(TAG, "trackScreenEnter : $scene, extraMap: $extraMap")
        if (scene == StatisticScene.ConversationSearch.value) {
            return
        }
        repository?.apply {
            executeInAppScope {
                reportStatistic(scene, StatisticType.Enter.value, extraMap?.toMutableMap())
            }
        }
    }

    /**
     * Same filtering as trackScreenEnter, but with type Exit.
     */
    private fun trackScreenExit(scene: Int, extraMap: Map<String, String>? = null) {
        if (scene < 0) return
        AppLogger.d(TAG, "trackScreenExit : $scene, extraMap: $extraMap")
        if (scene == StatisticScene.ConversationSearch.value) {
            return
        }
        repository?.apply {
            executeInAppScope {
                reportStatistic(scene, StatisticType.Exit.value, extraMap?.toMutableMap())
            }
        }
    }

    private fun trackRouteExit(scene: Int, extraMap: Map<String, String>? = null) {
        trackScreenExit(scene, extraMap)
    }

    /**
     * A null entry clears extraParams. Only UserProfileRoute destinations produce params, and
     * every other destination clears them.
     */
    private fun parseExtraArguments(entry: NavBackStackEntry?) {
        if (entry == null) {
            extraParams = null
            return
        }
        when {
            entry.destination.hasRoute<UserProfileRoute>() -> {
                // Set to an empty map first, so that if toRoute throws, the enter gets empty
                // params rather than the previous route's params.
                extraParams = mutableMapOf()
                try {
                    extraParams = mutableMapOf(
                        "target_user_id" to
                            entry.toRoute<UserProfileRoute>().userId
                    )
                } catch (_: Exception) {
                }
            }

            else -> extraParams = null
        }
    }

    /**
     * Maps each ChatEvent to a scene, a type and optional params, then sends it through
     * reportStatistic. The when is a value, so every ChatEvent case must be handled.
     */
    internal fun reportV330Statistic(event: ChatEvent) {
        val command = when (event) {
            is ChatEvent.UserQrAction -> V330StatisticCommand(
                scene = StatisticScene.UserQRCodePage.value,
                type = StatisticType.Enter.value,
                params = mapOf("action" to event.action.toString())
            )

            ChatEvent.DefaultAction -> V330StatisticCommand(
                scene = StatisticScene.ConversationSearch.value,
                type = StatisticType.Enter.value
            )

            ChatEvent.IdleAction -> V330StatisticCommand(
                scene = StatisticScene.ConversationSearch.value,
                type = StatisticType.Exit.value
            )

            is ChatEvent.ConversationMarkRead -> V330StatisticCommand(
                scene = StatisticScene.ConversationMarkRead.value,
                type = StatisticType.Enter.value,
                params = normalizeId(event.sessionId)?.let { mapOf("session_id" to it) }
            )

            is ChatEvent.ConversationHide -> V330StatisticCommand(
                scene = StatisticScene.ConversationHide.value,
                type = StatisticType.Enter.value,
                params = normalizeId(event.sessionId)?.let { mapOf("session_id" to it) }
            )

            is ChatEvent.BlockedMessageViewOriginalShow -> V330StatisticCommand(
                scene = StatisticScene.BlockedMessageViewOriginalShow.value,
                type = StatisticType.Enter.value,
                params = buildIdParams(event.sessionId, event.messageId)
            )

            is ChatEvent.BlockedMessageViewOriginalClick -> V330StatisticCommand(
                scene = StatisticScene.BlockedMessageViewOriginalClick.value,
                type = StatisticType.Enter.value,
                params = buildIdParams(event.sessionId, event.messageId)
            )

            is ChatEvent.BlockedMessageConfirmViewShow -> V330StatisticCommand(
                scene = StatisticScene.BlockedMessageConfirmViewShow.value,
                type = StatisticType.Enter.value,
                params = buildIdParams(event.sessionId, event.messageId)
            )

            is ChatEvent.BlockedMessageConfirmViewClick -> V330StatisticCommand(
                scene = StatisticScene.BlockedMessageConfirmViewClick.value,
                type = StatisticType.Enter.value,
                params = buildIdParams(event.sessionId, event.messageId)
            )
        }
        reportStatistic(
            ReportStatisticRequest(
                scene = command.scene,
                type = command.type,
                params = command.params
            )
        )
    }

    /**
     * Logs the request and records a contract log name to the test timeline when one is found. It
     * then uploads params with null values removed. For example, {a=1, b=null} becomes {a=1}, and
     * insertion order is kept.
     */
    private fun reportStatistic(request: ReportStatisticRequest) {
        AppLogger.d(
            TAG,
            "reportStatistic scene: ${request.scene}, type: ${request.type}"
        )
        // The timeline record happens even when repository is still null.
        StatisticParamsContract.contractLogNameFor(request.scene, request.params)?.let {
            AiTestTimelineRecorder.record("telemetry", "statistic_params", it)
        }
        repository?.apply {
            executeInAppScope {
                reportStatistic(
                    scene = request.scene,
                    type = request.type,
                    extraParams = request.params?.let { params -> LinkedHashMap<String, String>().apply { params.forEach { (key, value) -> if (value != null) put(key, value) } } }
                )
            }
        }
    }

}
