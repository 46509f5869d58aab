/*
 * Runs a debug panel screen and a deep-link command processor for automated tests. `init` binds
 * the panel buttons to dialogs, notification tests, restarts and the environment choice.
 * `handleAiTestProbeCommands` reads query parameters from the launching intent in a fixed order:
 * it clears fixtures and caches first, then installs or rejects fixtures, then dispatches notices
 * and a push, and last routes to other screens. Every routing step finishes this activity. The
 * injected repository, DAOs, badge store, config manager and notice dispatcher are shared by all
 * of these paths, and several of them block the calling thread with `runBlocking`.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.auth.UserManager
import com.android.basiclib.base.vm.EmptyViewModel
import com.android.basiclib.utils.getValueFlow
import com.android.basiclib.utils.removeValue
import com.google.gson.Gson
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.debug.AiTestConversationMessagePageFixtureStore
import com.torlavel.social.debug.AiTestCopyActionClipboardWitness
import com.torlavel.social.debug.AiTestMyProfileFixtureStore
import com.torlavel.social.debug.AiTestUserMomentsFixtureStore
import com.torlavel.social.debug.AutoConnectFixtureStore
import com.torlavel.social.debug.BehaviorReportFixture
import com.torlavel.social.debug.BoxFixture
import com.torlavel.social.debug.ConversationEnterFixture
import com.torlavel.social.debug.ConversationMessageSendFixture
import com.torlavel.social.debug.ConversationNoticeFixture
import com.torlavel.social.debug.ConversationSearchFixtures
import com.torlavel.social.debug.ConversationShareFixtures
import com.torlavel.social.debug.DiscoverFixtureStore
import com.torlavel.social.debug.GuestSkillDescriptionFixture
import com.torlavel.social.debug.HomeFixtures
import com.torlavel.social.debug.InteractionDetailFixture
import com.torlavel.social.debug.InviteCodeVerifyFixture
import com.torlavel.social.debug.MomentFeedFixtures
import com.torlavel.social.debug.MomentMentionDraftFixture
import com.torlavel.social.debug.OwnQrFixtures
import com.torlavel.social.debug.QrScannerFixtures
import com.torlavel.social.debug.StatisticReportFixtureStore
import com.torlavel.social.debug.SystemNoticeFixture
import com.torlavel.social.debug.TaraLookupFixtureStore
import com.torlavel.social.debug.TaraNetFixture
import com.torlavel.social.ime.detectImeEnvironment
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.identity.OwnUserQrCache
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import com.torlavel.social.utils.clearAllConversationUpgradePromptSeen
import com.torlavel.social.utils.readImeCompatibilityPreferenceProbe
import com.syrara.tara.R
import com.syrara.tara.databinding.ActivityDebugBinding
import com.syrara.tara.manager.AppFrameworkConfigManager
import com.syrara.tara.push.NotificationHelper
import com.syrara.tara.push.NotificationPermissionStatus
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import javax.inject.Inject

@Route(path = "/debug/page")
@AndroidEntryPoint
class DebugActivity : Hilt_DebugActivity<EmptyViewModel, ActivityDebugBinding>() {
    
    // 协程作用域
    val scope = CoroutineScope(Dispatchers.Main)
    
    /**
     * Used by probe commands to clear session messages, demand-feed and moment-feed caches, read
     * the current Tara number, load the moment feed badge and dispatch system notices.
     */
    @Inject
    lateinit var socialRepository: SocialRepository
    
    /**
     * Cleared by the `clearOwnQrCache` probe command; it is the cache that the owned-QR seeding
     * step writes into.
     */
    @Inject
    lateinit var ownUserQrCache: OwnUserQrCache

    /**
     * Moment feed commands add or remove the `MOMENT_FEED` badge scene here, and
     * `clearAiTestTaraNetBadgeScenes` empties it.
     */
    @Inject
    lateinit var taraNetTabBadgeStore: TaraNetTabBadgeStore
    
    /**
     * Only touched by `clearIm3HomeCache`, which wipes the home list items together with the
     * history coverage segments.
     */
    @Inject
    lateinit var conversationDao: ConversationDao

    /**
     * Its segments are deleted in the same blocking call as the home list items, so both tables
     * are emptied before the next command runs.
     */
    @Inject
    lateinit var conversationHistoryCoverageDao: ConversationHistoryCoverageDao

    /**
     * Handed to the my-profile fixture store both when clearing and when installing a profile
     * fixture.
     */
    @Inject
    lateinit var userDao: UserDao

    /**
     * Probe commands clear its cache, clear the stored update-notice version, or overwrite its
     * local cache from a JSON fixture file.
     */
    @Inject
    lateinit var appFrameworkConfigManager: AppFrameworkConfigManager

    /**
     * Each installed conversation notice fixture is dispatched through it one at a time, and the
     * results are summarised.
     */
    @Inject
    lateinit var conversationNoticeDispatcher: ConversationNoticeDispatcher

    /**
     * 环境名称数组
     */
    @JvmField
    internal val environmentNames = arrayOf(
        "测试环境",
        "预览环境",
        "生产环境"
    )
    
    /**
     * API地址数组，与环境对应
     */
    @JvmField
    internal val apiBaseUrls = arrayOf(
        "https://qa-api.app.example/",
        "https://pre-api.app.example/",
        "https://api.app.example/"
    )
    
    /**
     * An AI-test probe intent closes the activity before any view is set up, so the panel never
     * shows for that deep link. Otherwise the method fills the labels and attaches every button
     * listener.
     */
    override fun init(savedInstanceState: Bundle?) {
        // The early `return` is required: without it the panel would bind its views even though
        // `finish()` has already been requested.
        if (isAiTestProbeIntent(intent)) {
            finish()
            return
        }

        // 设置标题
        mBinding.tvTitle.text = "Debug 调试面板"
        
        // 设置点击监听器
        mBinding.btnBack.setOnClickListener { finish() }
        // `showEnvironmentChoice` is launched in the Main-dispatcher scope, so it runs on the UI
        // thread and may suspend without blocking the click handler.
        mBinding.btnSwitchEnvironment.setOnClickListener { scope.launch { showEnvironmentChoice(this@DebugActivity) } }
        mBinding.btnRestartApp.setOnClickListener { restartApp() }
        // Four buttons take listener objects built with this activity, not lambdas. Those objects
        // decide what the clear-cache, framework-config and push-alias buttons do; the private
        // `clearCache` and `testAppConfig` here are not attached.
        mBinding.btnClearCache.setOnClickListener(ClearCacheClickListener(this))
        mBinding.btnTestPush.setOnClickListener { testPushNotification() }
        mBinding.btnTestAppConfig.setOnClickListener(FrameworkConfigTestClickListener(this))
        mBinding.btnTestTarotGuide.setOnClickListener { testTarotGuidePage() }
        mBinding.btnTestJPushAlias.setOnClickListener(SetPushAliasClickListener(this))
        mBinding.btnAiTestProbe.setOnClickListener { showAiTestProbeDialog() }
        
        // 加载当前环境信息
        updateCurrentEnvironment()

        // 加载应用信息
        mBinding.tvAppVersion.text = "版本：3.6.1"
        // The version, build type and package name are fixed strings. They are not read from the
        // installed package, so they must be edited by hand if those values change.
        mBinding.tvBuildType.text = "构建类型：Release"
        mBinding.tvApplicationId.text = "包名：com.syrara.tara"
    }

    /**
     * AI 测试探针的 deep link（tara-ai-test://probe）不展示调试面板
     */
    private fun isAiTestProbeIntent(intent: Intent?): Boolean {
        // With no intent or no data URI the answer is false at once. Example: a null intent, or a
        // launcher intent without data, shows the panel normally.
        val data = intent?.data ?: return false
        val scheme = data.scheme
        // Only these two exact scheme strings count. The comparison is case-sensitive, so a scheme
        // with different letter case is not treated as a probe.
        val isAiTestScheme = scheme == "tara-ai-test" || scheme == "tara-ai-test-com.syrara.tara"
        return intent.action == Intent.ACTION_VIEW && isAiTestScheme && data.host == "probe"
    }

    /**
     * Processes probe query parameters strictly in source order: clears, then installs, then
     * notice dispatch, push, and routes. A thrown exception or an early `return` stops every later
     * command. `getBooleanQueryParameter` yields false when the key is absent or its value is
     * "false" or "0", and true otherwise, including an empty value. The `runBlocking` calls block
     * the calling thread even though this function is itself `suspend`.
     */
    internal suspend fun handleAiTestProbeCommands() {
        // With no data URI there are no commands, so the method returns without touching any
        // fixture.
        val data = intent?.data ?: return
        if (data.getBooleanQueryParameter("clearIm3HomeFixture", false)) {
            HomeFixtures.clearFixturePath(this)
        }
        if (data.getBooleanQueryParameter("clearIm3HomeFailure", false)) {
            HomeFixtures.clearFailureMessage(this)
        }
        // Home list items and coverage segments are cleared together inside one blocking call, so
        // the next command runs only after both deletions finish.
        if (data.getBooleanQueryParameter("clearIm3HomeCache", false)) {
            runBlocking {
                conversationDao.clearHomeListItems()
                conversationHistoryCoverageDao.deleteAllSegments()
            }
        }
        // The session id is trimmed and ignored when blank. Example: "  s1 " clears session "s1",
        // while "   " does nothing.
        data.getQueryParameter("clearConversationSessionMessages")
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let { sessionId ->
                runBlocking {
                    socialRepository.clearConversationSessionMessagesForAiTest(sessionId)
                }
            }
        if (data.getBooleanQueryParameter("clearConversationSearchFixture", false)) {
            ConversationSearchFixtures.clearFixturePath(this)
        }
        if (data.getBooleanQueryParameter("clearOwnQrFixture", false)) {
            OwnQrFixtures.clearOwnQrFixture(this)
        }
        if (data.getBooleanQueryParameter("clearOwnQrCache", false)) {
            runBlocking {
                ownUserQrCache.clear()
            }
        }
        if (data.getBooleanQueryParameter("clearQrScannerInputFixture", false)) {
            QrScannerFixtures.clearQrFixturePath(this)
        }
        // A non-blank URL seeds the owned QR cache for the signed-in account. `requireNotNull`
        // throws `IllegalArgumentException` when there is no non-empty user id, and that aborts
        // every later command.
        data.getQueryParameter("seedOwnQrCacheUrl")
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let { qrUrl ->
                val accountId =
                    requireNotNull(UserManager.getUserId()?.trim()?.takeIf { it.isNotEmpty() }) {
                        "own QR cache fixture requires an active account"
                    }
                // The write completes before the next command, so a later route sees the seeded
                // cache.
                runBlocking {
                    writeOwnUserQrCode(accountId, qrUrl)
                }
            }
        if (data.getBooleanQueryParameter("clearTaraLookupFixture", false)) {
            TaraLookupFixtureStore.clear(this)
        }
        if (data.getBooleanQueryParameter("clearIm3BoxFixture", false)) {
            BoxFixture.clear(this)
        }
        if (data.getBooleanQueryParameter("clearIm3EnterFixture", false)) {
            ConversationEnterFixture.clearPath(this)
        }
        if (data.getBooleanQueryParameter("clearIm3EnterFailure", false)) {
            ConversationEnterFixture.clearFailure(this)
        }
        if (data.getBooleanQueryParameter("clearIm3MessagePageFixture", false)) {
            AiTestConversationMessagePageFixtureStore.clear(this)
        }
        if (data.getBooleanQueryParameter("clearConversationMessageSendRequests", false)) {
            ConversationMessageSendFixture.clearSendRecords(this)
        }
        if (data.getBooleanQueryParameter("clearConversationMessageSendFixture", false)) {
            ConversationMessageSendFixture.resetFixture(this)
        }
        // Any value, even an empty one, triggers the call; if the returned Result holds a failure,
        // `getOrThrow` rethrows it and the remaining commands are skipped.
        if (data.getQueryParameter("conversationMessageSendFixtureMode") != null) {
            ConversationMessageSendFixture.disabledFixtureResult(this).getOrThrow()
        }
        if (data.getBooleanQueryParameter("clearConversationShareFixture", false)) {
            ConversationShareFixtures.clearShareFixture(this)
        }
        // The mode string is passed through unchanged; a failure Result is rethrown by
        // `getOrThrow`.
        val conversationShareFixtureMode = data.getQueryParameter("conversationShareFixtureMode")
        if (conversationShareFixtureMode != null) {
            ConversationShareFixtures.rejectShareFixture(this, conversationShareFixtureMode).getOrThrow()
        }
        if (data.getBooleanQueryParameter("clearInviteCodeVerifyFixture", false)) {
            InviteCodeVerifyFixture.clear(this)
        }
        // Same pattern as the share fixture: the presence of the parameter triggers the call, and
        // a failure ends the command run.
        val inviteCodeVerifyFixtureMode = data.getQueryParameter("inviteCodeVerifyFixtureMode")
        if (inviteCodeVerifyFixtureMode != null) {
            InviteCodeVerifyFixture.fail(this, inviteCodeVerifyFixtureMode).getOrThrow()
        }
        if (data.getBooleanQueryParameter("clearBehaviorReportFixture", false)) {
            BehaviorReportFixture.clear(this)
        }
        // The raw outcomes string is forwarded as is; a failure Result stops processing here.
        val behaviorReportFixtureOutcomes = data.getQueryParameter("behaviorReportFixtureOutcomes")
        if (behaviorReportFixtureOutcomes != null) {
            BehaviorReportFixture.fail(this, behaviorReportFixtureOutcomes).getOrThrow()
        }
        // The entry report is sent synchronously, so it completes before the statistic fixture
        // commands below.
        if (data.getBooleanQueryParameter("runBehaviorReportProbe", false)) {
            runBlocking {
                reportAiTestEntry()
            }
        }
        if (data.getBooleanQueryParameter("clearStatisticReportFixture", false)) {
            StatisticReportFixtureStore.clearReport(this)
        }
        // Same presence-triggered pattern; `getOrThrow` turns a failure into an exception.
        val statisticReportFixtureOutcomes = data.getQueryParameter("statisticReportFixtureOutcomes")
        if (statisticReportFixtureOutcomes != null) {
            StatisticReportFixtureStore.submitOutcomes(this, statisticReportFixtureOutcomes).getOrThrow()
        }
        if (data.getBooleanQueryParameter("clearAiTestClipboardState", false)) {
            AiTestClipboardFixture.clearClipboardFixture(this)
        }
        if (data.getBooleanQueryParameter("clearAiTestCopyActionClipboardWitness", false)) {
            AiTestCopyActionClipboardWitness.clear(this)
        }
        // Reads the current Tara number from the repository and stores it trimmed as the clipboard
        // text. `check` throws `IllegalStateException` if it is null or blank.
        if (data.getBooleanQueryParameter("expectCurrentTaraNumberClipboard", false)) {
            val taraNumber = runBlocking { socialRepository.getCurrentTaraNumber() }
            val expectedText = taraNumber?.trim().orEmpty()
            check(expectedText.isNotEmpty()) {
                "current Tara number is unavailable for clipboard expectation"
            }
            AiTestClipboardFixture.setClipboardText(this, expectedText)
        }
        // The code is cut to its first 40 characters before the blank check. Example: a
        // 50-character value stores only its first 40 characters, and "   " is ignored.
        data.getQueryParameter("inviteCodeClipboardFixture")
            ?.take(40)
            ?.takeIf { it.isNotBlank() }
            ?.let { inviteCode ->
                AiTestClipboardFixture.setClipboardText(this, inviteCode)
            }
        // Uses the same setter and 40-character cut as the fixture above. When both parameters are
        // given, this call runs second.
        data.getQueryParameter("inviteCodeClipboardExpectation")
            ?.take(40)
            ?.takeIf { it.isNotBlank() }
            ?.let { expectedText ->
                AiTestClipboardFixture.setClipboardText(this, expectedText)
            }
        // The preset is applied and then `error()` always throws `IllegalStateException`. Any
        // request carrying this parameter therefore ends here, and no later command or route runs.
        val skillDescriptionClipboardPreset = data.getQueryParameter("skillDescriptionClipboardPreset")
        if (skillDescriptionClipboardPreset != null) {
            AiTestClipboardFixture.applyPreset(this, skillDescriptionClipboardPreset)
            error("unsupported skill description clipboard preset")
        }
        if (data.getBooleanQueryParameter("clearInviteCodeClipboardFixture", false)) {
            AiTestClipboardFixture.clearClipboardFixture(this)
        }
        if (data.getBooleanQueryParameter("clearAiTestInviteCodeNotifications", false)) {
            NotificationHelper.clearAiTestInviteCodeNotifications(this)
        }
        if (data.getBooleanQueryParameter("clearIm3DiscoverRecommendFixture", false)) {
            DiscoverFixtureStore.clearRecommendFixture(this)
        }
        if (data.getBooleanQueryParameter("clearIm3DiscoverRecommendFailure", false)) {
            DiscoverFixtureStore.clearRecommendFailureMessage(this)
        }
        if (data.getBooleanQueryParameter("clearIm3DiscoverRecommendReasonIdleDelay", false)) {
            DiscoverFixtureStore.clearRecommendReasonIdleDelay(this)
        }
        if (data.getBooleanQueryParameter("clearAutoConnectSseFixture", false)) {
            AutoConnectFixtureStore.clearSseFixturePath(this)
        }
        if (data.getBooleanQueryParameter("clearAutoConnectSseFailure", false)) {
            AutoConnectFixtureStore.clearSseFailure(this)
        }
        if (data.getBooleanQueryParameter("clearAutoConnectStopFailure", false)) {
            AutoConnectFixtureStore.clearStopFailure(this)
        }
        if (data.getBooleanQueryParameter("clearAutoConnectAcceptRequests", false)) {
            AutoConnectFixtureStore.clearAcceptState(this)
        }
        if (data.getBooleanQueryParameter("clearIm3TaraNetDemandFeedFixture", false)) {
            TaraNetFixture.clear(this)
        }
        // Blocks until the repository has cleared the demand-feed local cache.
        if (data.getBooleanQueryParameter("clearV320TaraHelpDemandFeedCache", false)) {
            runBlocking {
                socialRepository.clearDemandFeedLocalCacheForAiTest()
            }
        }
        if (data.getBooleanQueryParameter("clearAiTestTaraNetBadgeScenes", false)) {
            taraNetTabBadgeStore.clear()
        }
        // Clearing the moment feed fixtures also drops the `MOMENT_FEED` badge scene, so no badge
        // stays visible for data that was removed.
        if (data.getBooleanQueryParameter("clearV320MomentFeedFixture", false)) {
            MomentFeedFixtures.clearAllFixtures(this)
            taraNetTabBadgeStore.removeSceneActive(TaraNetTabBadgeScene.MOMENT_FEED, null, null)
        }
        if (data.getBooleanQueryParameter("clearV320MomentFeedDispatchRequests", false)) {
            MomentFeedFixtures.clearDispatchRequests(this)
        }
        // Clears the repository cache and the badge scene inside one blocking call.
        if (data.getBooleanQueryParameter("clearV320MomentFeedCache", false)) {
            clearV320MomentFeedLocalCache()
        }
        if (data.getBooleanQueryParameter("clearIm3ConversationNoticeFixture", false)) {
            ConversationNoticeFixture.clear(this)
        }
        if (data.getBooleanQueryParameter("clearMomentMentionDraftFixture", false)) {
            MomentMentionDraftFixture.clear(this)
        }
        if (data.getBooleanQueryParameter("clearInteractionDetailFixture", false)) {
            InteractionDetailFixture.clear(this)
        }
        if (data.getBooleanQueryParameter("clearUserMomentsFixture", false)) {
            AiTestUserMomentsFixtureStore.clearFixture(this)
        }
        if (data.getBooleanQueryParameter("clearIm3SystemNoticeFixture", false)) {
            SystemNoticeFixture.clear(this)
        }
        // The suspend helper is run with `runBlocking` so the profile fixture and its DAO rows are
        // gone before any install step below.
        if (data.getBooleanQueryParameter("clearMyProfileFixture", false)) {
            runBlocking {
                clearMyProfileFixtureFor(this@DebugActivity)
            }
        }
        if (data.getBooleanQueryParameter("clearMyProfileFailure", false)) {
            AiTestMyProfileFixtureStore.clearMyProfileFailure(this)
        }
        // Called only for its effect; any failure in the returned value is not rethrown here,
        // unlike the install parameter further down.
        if (data.getBooleanQueryParameter("clearGuestSkillDescriptionFixture", false)) {
            GuestSkillDescriptionFixture.disabledFixtureResult(this)
        }
        // The fixture path is read early because a present path suppresses
        // `clearAppFrameworkConfig`. The cache is then overwritten from the file at the install
        // step below, not cleared first.
        val appFrameworkConfigFixturePath = data.getQueryParameter("appFrameworkConfigFixturePath")
        if (data.getBooleanQueryParameter("clearAppFrameworkConfig", false) &&
            appFrameworkConfigFixturePath.isNullOrBlank()
        ) {
            // `join()` suspends until the clear job finishes, so the later steps never see a
            // half-cleared config.
            appFrameworkConfigManager.clearCache().join()
        }
        if (data.getBooleanQueryParameter("clearAppUpdateNoticeVersion", false)) {
            runBlocking {
                appFrameworkConfigManager.clearAppUpdateNoticeVersion()
            }
        }
        if (data.getBooleanQueryParameter("clearIm3UpgradePromptSeen", false)) {
            // An optional user id override is passed through; `clearIm3UpgradePromptSeen` falls
            // back to the signed-in user, or to clearing every user.
            clearIm3UpgradePromptSeen(data.getQueryParameter("im3UpgradePromptUserId"))
        }
        // Installed after all clears, so a clear in the same request cannot wipe the freshly
        // installed config.
        if (!appFrameworkConfigFixturePath.isNullOrBlank()) {
            installAppFrameworkConfigFixture(appFrameworkConfigFixturePath)
        }
        // From here, most checks only test whether a fixture path or failure value is present. The
        // value itself is not passed to the helpers, which receive only this activity.
        if (!data.getQueryParameter("im3HomeFixturePath").isNullOrBlank()) {
            HomeFixtures.failWhenDisabled(this)
        }
        if (!data.getQueryParameter("conversationSearchFixturePath").isNullOrBlank()) {
            ConversationSearchFixtures.failWhenDisabled(this)
        }
        if (!data.getQueryParameter("ownQrFixturePath").isNullOrBlank()) {
            OwnQrFixtures.failWhenDisabled(this).getOrThrow()
        }
        // `failWhenDisabled` is called with `QrScannerFixtures` as the receiver, and its Result is
        // rethrown on failure.
        if (!data.getQueryParameter("qrScannerInputFixturePath").isNullOrBlank()) {
            with(QrScannerFixtures) { failWhenDisabled() }.getOrThrow()
        }
        if (!data.getQueryParameter("taraLookupFixturePath").isNullOrBlank()) {
            TaraLookupFixtureStore.install(this).getOrThrow()
        }
        if (!data.getQueryParameter("im3HomeFailure").isNullOrBlank()) {
            HomeFixtures.failMessageWhenDisabled(this)
        }
        if (!data.getQueryParameter("im3BoxFixturePath").isNullOrBlank()) {
            BoxFixture.fail(this)
        }
        if (!data.getQueryParameter("im3EnterFixturePath").isNullOrBlank()) {
            ConversationEnterFixture.failDisabled(this)
        }
        if (!data.getQueryParameter("im3MessagePageFixturePath").isNullOrBlank()) {
            AiTestConversationMessagePageFixtureStore.loadFixture(this)
        }
        // Only a value that parses as an Int triggers the call. Example: "500" triggers it, while
        // "abc" or an empty value does not.
        if (data.getQueryParameter("im3EnterFailureCode")?.toIntOrNull() != null) {
            ConversationEnterFixture.failDisabledToo(this)
        }
        if (!data.getQueryParameter("im3DiscoverRecommendFixturePath").isNullOrBlank()) {
            DiscoverFixtureStore.disabledFixtureSetup(this)
        }
        if (!data.getQueryParameter("im3DiscoverRecommendFailure").isNullOrBlank()) {
            DiscoverFixtureStore.disabledFixtureReset(this)
        }
        // Needs a value that parses as a Long. Example: "250" triggers the seed call, while "fast"
        // is ignored.
        if (data.getQueryParameter("im3DiscoverRecommendReasonIdleDelayMs")?.toLongOrNull() != null) {
            DiscoverFixtureStore.disabledFixtureSeed(this)
        }
        if (!data.getQueryParameter("autoConnectSseFixturePath").isNullOrBlank()) {
            AutoConnectFixtureStore.disabledFixtureSetup(this)
        }
        if (!data.getQueryParameter("autoConnectSseFailure").isNullOrBlank()) {
            AutoConnectFixtureStore.disabledFixtureReset(this)
        }
        if (!data.getQueryParameter("autoConnectStopFailure").isNullOrBlank()) {
            AutoConnectFixtureStore.disabledFixtureSeed(this)
        }
        if (!data.getQueryParameter("im3TaraNetDemandFeedFixturePath").isNullOrBlank()) {
            TaraNetFixture.fail(this)
        }
        // Both refreshes run only when the fixture helper returns success; a failure is left
        // inside the Result and does not stop later commands.
        if (!data.getQueryParameter("v320MomentFeedFixturePath").isNullOrBlank()) {
            MomentFeedFixtures.failWhenDisabled(this).onSuccess {
                if (data.getBooleanQueryParameter("refreshV320MomentFeedRepositoryState", false)) {
                    refreshInstalledV320MomentFeedRepositoryState()
                }
                if (data.getBooleanQueryParameter("refreshV320MomentFeedState", false)) {
                    refreshV320MomentFeedState()
                }
            }
        }
        if (!data.getQueryParameter("momentMentionDraftFixturePath").isNullOrBlank()) {
            MomentMentionDraftFixture.fail(this).getOrThrow()
        }
        if (!data.getQueryParameter("interactionDetailFixturePath").isNullOrBlank()) {
            InteractionDetailFixture.fail(this).getOrThrow()
        }
        // The install is attempted only when a path is present, because `&&` short-circuits. If
        // the install fails the method returns, skipping the notice dispatch, push and every route
        // below.
        if (!data.getQueryParameter("userMomentsFixturePath").isNullOrBlank() &&
            AiTestUserMomentsFixtureStore.installFixture(this).isFailure
        ) {
            return
        }
        // The badge sync runs after the moment feed fixture steps, so it reads the state those
        // steps left.
        if (data.getBooleanQueryParameter("syncV320MomentFeedRepositoryBadge", false)) {
            runBlocking {
                syncInstalledV320MomentFeedRepositoryBadge()
            }
        }
        // Notices are dispatched right after the fixture call, and a summary of each dispatch
        // outcome is recorded.
        if (!data.getQueryParameter("im3ConversationNoticeFixturePath").isNullOrBlank()) {
            ConversationNoticeFixture.fail(this)
            dispatchInstalledIm3ConversationNotices()
        }
        if (!data.getQueryParameter("im3SystemNoticeFixturePath").isNullOrBlank()) {
            SystemNoticeFixture.fail(this)
            dispatchInstalledIm3SystemNotices()
        }
        // A non-blank path installs the profile fixture; an install failure only shows a toast,
        // and processing continues.
        val myProfileFixturePath = data.getQueryParameter("myProfileFixturePath")
        if (!myProfileFixturePath.isNullOrBlank()) {
            installMyProfileFixture(myProfileFixturePath)
        }
        if (data.getQueryParameter("installGuestSkillDescriptionFixtureUserId") != null) {
            GuestSkillDescriptionFixture.disabledFixtureResult(this).getOrThrow()
        }
        // Any value, including an empty one, is stored as the profile failure; a failure Result is
        // rethrown.
        val myProfileFailure = data.getQueryParameter("myProfileFailure")
        if (myProfileFailure != null) {
            AiTestMyProfileFixtureStore.setMyProfileFailure(this, myProfileFailure).getOrThrow()
        }
        // Posts a local notification only when a non-blank schema is given. Title and content fall
        // back to fixed text, and a non-numeric id becomes null. Example: id "42" gives 42, while
        // "x" gives null.
        val im3PushNotificationSchema = data.getQueryParameter("im3PushNotificationSchema")
        if (!im3PushNotificationSchema.isNullOrBlank()) {
            showLocalPushNotification(
                title = data.getQueryParameter("im3PushNotificationTitle") ?: "IM3 E2E Push 会话",
                content = data.getQueryParameter("im3PushNotificationContent") ?: "IM3 E2E Push 通知内容",
                inboxItemId = data.getQueryParameter("im3PushNotificationId")?.toIntOrNull(),
                schema = im3PushNotificationSchema,
            )
        }
        // The target-user route treats full screen as on by default, whereas the session route
        // below treats it as off.
        val targetUserId = data.getQueryParameter("routeIm3ConversationTargetUserId")
        if (!targetUserId.isNullOrBlank()) {
            val fullScreen = data.getBooleanQueryParameter("routeIm3ConversationFullScreen", true)
            routeIm3ConversationTargetUserId(
                targetUserId,
                data.getQueryParameter("routeIm3ConversationDraftText"),
                fullScreen,
            )
        }
        // Each route helper finishes this activity, but later checks still run in the same call,
        // so several routes in one request each save their pending state.
        val sessionId = data.getQueryParameter("routeIm3ConversationSessionId")
        if (!sessionId.isNullOrBlank()) {
            val fullScreen = data.getBooleanQueryParameter("routeIm3ConversationFullScreen", false)
            val draftText = data.getQueryParameter("routeIm3ConversationDraftText")
            routeIm3ConversationSessionId(sessionId, draftText, fullScreen)
        }
        val boxItemId = data.getQueryParameter("routeIm3ConversationBoxItemId")
        if (!boxItemId.isNullOrBlank()) {
            routeIm3ConversationBoxItemId(boxItemId)
        }
        val legacyOpenId = data.getQueryParameter("routeIm3LegacyOpenId")
        if (!legacyOpenId.isNullOrBlank()) {
            // Defaults to false, meaning the legacy id is opened by its open id rather than by its
            // inbox item id.
            val openByInboxItemId = data.getBooleanQueryParameter("routeIm3LegacyOpenByInboxItemId", false)
            routeIm3LegacyReadonly(
                legacyOpenId,
                data.getQueryParameter("routeIm3LegacyTitle"),
                openByInboxItemId,
            )
        }
        val profileUserId = data.getQueryParameter("routeUserProfileUserId")
        if (!profileUserId.isNullOrBlank()) {
            routeUserProfileUserId(
                profileUserId,
                data.getBooleanQueryParameter("routeUserProfileSkipInitialRefresh", false),
            )
        }
        if (data.getBooleanQueryParameter("routeSearchTara", false)) {
            routeSearchTara()
        }
        val skillDetailUserId = data.getQueryParameter("routeSkillDetailUserId")
        if (!skillDetailUserId.isNullOrBlank()) {
            routeSkillDetailUserId(skillDetailUserId)
        }
        val mainTab = data.getQueryParameter("routeMainTab")
        if (!mainTab.isNullOrBlank()) {
            routeMainTab(mainTab)
        }
        // Runs last, so any pending routes saved above are already stored when the fresh task
        // starts.
        if (data.getBooleanQueryParameter("restartMainFreshTask", false)) {
            restartMainFreshTask()
        }
    }

    /**
     * The pending tab is saved with `runBlocking` before `startActivity`, so the write has
     * finished when the intent is sent. `CLEAR_TOP` with `SINGLE_TOP` reuses an existing
     * `MainActivity` and removes the activities above it.
     */
    private fun routeMainTab(routeName: String) {
        runBlocking {
            this@DebugActivity.savePendingAiTestMainTabRoute(routeName)
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Only stores the pending skill detail route and closes this screen; no activity is started
     * here.
     */
    private fun routeSkillDetailUserId(userId: String) {
        runBlocking {
            this@DebugActivity.savePendingAiTestSkillDetailRoute(userId)
        }
        finish()
    }

    private fun routeSearchTara() {
        runBlocking {
            this@DebugActivity.savePendingAiTestSearchTaraRoute()
        }
        finish()
    }

    /**
     * Stores the pending session route and also puts the same values into intent extras under
     * "sessionId", "draftText" and "fullScreen". A null draft is stored as a null extra.
     */
    private fun routeIm3ConversationSessionId(
        sessionId: String,
        draftText: String?,
        fullScreen: Boolean,
    ) {
        runBlocking {
            this@DebugActivity.savePendingAiTestIm3SessionRoute(sessionId, draftText, fullScreen)
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("sessionId", sessionId)
        intent.putExtra("draftText", draftText)
        intent.putExtra("fullScreen", fullScreen)
        startActivity(intent)
        finish()
    }

    /**
     * Saves the box route and finishes without starting an activity, as in the skill detail route.
     */
    private fun routeIm3ConversationBoxItemId(boxItemId: String) {
        runBlocking {
            this@DebugActivity.savePendingAiTestConversationBoxRoute(boxItemId)
        }
        finish()
    }

    /**
     * The title may be null, and the flag selects whether the id is an inbox item id.
     */
    private fun routeIm3LegacyReadonly(openId: String, title: String?, byInboxItemId: Boolean) {
        runBlocking {
            this@DebugActivity.savePendingAiTestIm3LegacyRoute(openId, title, byInboxItemId)
        }
        finish()
    }

    /**
     * Same flow as the session route, but the extras use the key "targetUserId" instead of
     * "sessionId".
     */
    private fun routeIm3ConversationTargetUserId(
        targetUserId: String,
        draftText: String?,
        fullScreen: Boolean,
    ) {
        runBlocking {
            this@DebugActivity.savePendingAiTestIm3TargetRoute(targetUserId, draftText, fullScreen)
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("targetUserId", targetUserId)
        intent.putExtra("draftText", draftText)
        intent.putExtra("fullScreen", fullScreen)
        startActivity(intent)
        finish()
    }

    /**
     * The skip flag is stored with the route; the method then just finishes.
     */
    private fun routeUserProfileUserId(
        userId: String,
        skipInitialUserInfoRefresh: Boolean,
    ) {
        runBlocking {
            this@DebugActivity.savePendingAiTestUserProfileRoute(userId, skipInitialUserInfoRefresh)
        }
        finish()
    }

    /**
     * `NEW_TASK` with `CLEAR_TASK` removes every activity in the task, so `MainActivity` starts as
     * the new root.
     */
    private fun restartMainFreshTask() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Passes the activity and its injected `userDao` to the store, so the fixture and its DAO rows
     * are cleared together.
     */
    private suspend fun clearMyProfileFixtureFor(activity: DebugActivity) {
        AiTestMyProfileFixtureStore.clearMyProfileFixture(
            activity = activity,
            dao = activity.userDao,
        )
    }

    /**
     * Builds a newline-separated key=value report. The feature flag and geometry lines are always
     * "false", and the other three come from the preference probe read at the current time.
     * Example line: "imeCompatibilityMode=" followed by the enum constant's name.
     */
    internal suspend fun imeCompatibilityProbeText(): String {
        val state =
            readImeCompatibilityPreferenceProbe(this, detectImeEnvironment(this), System.currentTimeMillis())
        return buildString {
            appendLine("imeCompatibilityFeatureEnabled=false")
            appendLine("imeCompatibilityMode=${state.mode.name}")
            appendLine("imeCompatibilityStoredMode=${state.storedMode.name}")
            appendLine("imeCompatibilitySignatureMatches=${state.signatureMatches}")
            appendLine("imeGeometryCaptureActive=false")
        }
    }
    
    /**
     * 重启App
     */
    private fun restartApp() {
        // If the package has no launch intent, or that intent has no component, nothing happens.
        // Otherwise `makeRestartActivityTask` starts the launcher activity in a cleared task.
        val context = this
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val componentName = intent?.component
        if (componentName != null) {
            val restartIntent = Intent.makeRestartActivityTask(componentName)
            context.startActivity(restartIntent)
        }
    }
    
    /**
     * 清理缓存
     */
    private fun clearCache() {
        // The positive button shows a toast and then calls `restartApp`. The negative button only
        // dismisses the dialog.
        val context = this
        // 显示确认对话框
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("确定要清理所有缓存数据吗？")
            .setPositiveButton("确定") { dialog, which ->
                Toast.makeText(context, "清理完成，App 即将重启", Toast.LENGTH_SHORT).show()
                
                // 直接重启App
                restartApp()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * The call is qualified with its package so that it reaches the top-level function taking this
     * activity, not this member.
     */
    fun updateCurrentEnvironment() {
        scope.launch {
            com.syrara.tara.ui.updateCurrentEnvironment(this@DebugActivity)
        }
    }

    /** Stores the chosen base URL under current_environment before the caller refreshes the labels. */
    fun switchEnvironment(baseUrl: String) {
        // `runBlocking` holds the caller's thread until the value is saved.
        runBlocking { saveCurrentEnvironment(baseUrl) }
    }
    
    /**
     * 显示环境切换对话框
     */
    private fun showEnvironmentDialog() {
        // `which` indexes both `environmentNames` and `apiBaseUrls`, so the two arrays must keep
        // the same length and order. A choice only shows a toast with the name and URL.
        scope.launch {
            AlertDialog.Builder(this@DebugActivity)
                .setItems(environmentNames) { _, which ->
                    Toast.makeText(
                        this@DebugActivity,
                        "${environmentNames[which]}：${apiBaseUrls[which]}",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }
    
    /**
     * 测试推送通知功能
     */
    private fun testPushNotification() {
        // The dialog is created first and its custom view is set before `show()`, so the inflated
        // layout is displayed. The buttons inside that view close the dialog themselves.
        val context = this
        
        // 创建一个测试对话框，让用户选择inbox_item_id
        val builder = AlertDialog.Builder(context)
        builder.setTitle("JPush 推送测试")
        
        // 创建输入框供用户输入inbox_item_id
        val inputDialog = builder.create()
        
        // 使用setView方法设置自定义视图
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_push_test, null)
        inputDialog.setView(dialogView)
        
        // 设置按钮
        dialogView.findViewById<android.widget.Button>(R.id.btn_cancel)!!.setOnClickListener {
            inputDialog.dismiss()
        }
        
        // The typed id is trimmed and parsed. Example: "123" becomes 123, while "" or "abc"
        // becomes null. The notification always uses the fixed test schema.
        dialogView.findViewById<android.widget.Button>(R.id.btn_send)!!.setOnClickListener {
            val editText = dialogView.findViewById<android.widget.EditText>(R.id.et_inbox_item_id)
            val inboxItemId = editText!!.text.toString().trim()
            
            // 发送本地测试通知，固定schema
            val schema = "tara-ai-test://tara"
            val success = NotificationHelper.createAiTestLocalNotification(
                context,
                "JPush 推送测试",
                "这是一条测试推送消息，用于测试推送功能。",
                schema,
                inboxItemId.toIntOrNull()
            )
            
            if (success) {
                Toast.makeText(context, "已创建测试通知", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "创建测试通知失败", Toast.LENGTH_SHORT).show()
            }
            
            inputDialog.dismiss()
        }
        
        inputDialog.show()
    }

    /**
     * 测试推送通知权限
     */
    internal fun showNotificationPermissionStatus() {
        // The first `when` is used as an expression and lists the three statuses without `else`,
        // so adding a status to the enum makes this fail to compile until it is handled.
        val context = this

        // 检查通知权限状态
        val permissionStatus = NotificationHelper.checkNotificationPermission(context)
        val statusDescription = NotificationHelper.getPermissionStatusDescription(permissionStatus)

        val statusHint = when (permissionStatus) {
            NotificationPermissionStatus.GRANTED -> {
                "✅ 通知权限正常，可以接收推送消息"
            }
            NotificationPermissionStatus.DENIED_PERMISSION -> {
                "❌ 缺少POST_NOTIFICATIONS权限，点击下方按钮请求权限"
            }
            NotificationPermissionStatus.DENIED_SYSTEM -> {
                "❌ 系统通知已关闭，点击下方按钮前往设置"
            }
        }

        // 显示通知权限状态信息
        val message = """
            |当前通知权限状态: $statusDescription
            |
            |Android版本: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})
            |
            |$statusHint
        """.trimMargin()

        val dialogBuilder = AlertDialog.Builder(context)
            .setTitle("通知权限测试")
            .setMessage(message)
            .setPositiveButton("确定", null)

        // 根据权限状态添加不同的按钮
        when (permissionStatus) {
            // The extra button depends on the status: request permission, open settings, or
            // nothing when it is granted.
            NotificationPermissionStatus.DENIED_PERMISSION -> {
                dialogBuilder.setNeutralButton("请求权限") { _, _ ->
                    requestNotificationPermission()
                }
            }
            NotificationPermissionStatus.DENIED_SYSTEM -> {
                dialogBuilder.setNeutralButton("前往设置") { _, _ ->
                    NotificationHelper.openNotificationSettings(context)
                }
            }
            else -> {
                // 权限已授予，不需要额外按钮
            }
        }

        dialogBuilder.show()
    }

    /**
     * 请求通知权限
     */
    private fun requestNotificationPermission() {
        // The manufacturer name is lowercased and checked against a fixed list of substrings, and
        // the first match wins. This label is only used in the dialog and toast text.
        val context = this

        // 检查设备类型
        val deviceType = when {
            Build.MANUFACTURER.lowercase().contains("xiaomi") -> "小米系列"
            Build.MANUFACTURER.lowercase().contains("huawei") -> "华为系列"
            Build.MANUFACTURER.lowercase().contains("oppo") -> "OPPO系列"
            Build.MANUFACTURER.lowercase().contains("vivo") -> "VIVO系列"
            Build.MANUFACTURER.lowercase().contains("samsung") -> "三星系列"
            Build.MANUFACTURER.lowercase().contains("oneplus") -> "一加系列"
            else -> "其他设备"
        }

        // 显示设备信息和权限请求指导
        val message = buildString {
            append("设备类型: $deviceType\n")
            append("Android版本: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
            append("\n")
            append("📱 请按以下步骤开启通知权限：\n")
            append("\n")
            append("1. 点击\"打开系统设置\"按钮\n")
            append("2. 在应用信息页面找到\"通知\"选项\n")
            append("3. 点击\"通知\"进入通知设置\n")
            append("4. 开启\"允许通知\"开关\n")
            append("5. 返回应用查看权限状态\n")
            append("\n")
            append("⚠️ 重要提示：\n")
            append("• 这样操作不会导致应用重启\n")
            append("• 权限开启后立即生效\n")
            append("• 如果仍有问题，请重启应用")
        }

        AlertDialog.Builder(context)
            .setTitle("通知权限设置")
            .setMessage(message)
            .setPositiveButton("打开系统设置") { _, _ ->
                // 打开应用的通知设置页面
                NotificationHelper.openNotificationSettings(context)
            }
            .setNegativeButton("取消", null)
            .setNeutralButton("重新检查") { _, _ ->
                // 重新检查权限状态
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    // Checks again one second later on the main looper, which gives the system
                    // time to apply a change made in settings.
                    showNotificationPermissionStatus()
                }, 1000)
            }
            .show()

        Toast.makeText(context, "设备: $deviceType，请在系统设置中开启通知权限", Toast.LENGTH_LONG).show()
    }
    
    /**
     * 测试配置熔断器
     */
    private fun testAppConfig() {
        // Only shows a toast.
        Toast.makeText(this, "配置熔断器功能测试", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * 测试塔罗引导页
     */
    private fun testTarotGuidePage() {
        // `TarotGuideTestListener` receives the tapped index 0, 1 or 2, matching the order of the
        // three items.
        AlertDialog.Builder(this)
            .setTitle("塔罗引导弹窗测试")
            .setItems(arrayOf("查看引导状态", "显示引导弹窗", "重置引导状态"), TarotGuideTestListener(this))
            .show()
    }
    
    /**
     * 展示AI测试探针信息
     */
    private fun showAiTestProbeDialog() {
        // Runs on the Main-dispatcher scope, so the suspend probe read and the dialog creation
        // happen on the UI thread.
        scope.launch {
            val probeText = imeCompatibilityProbeText()
            AlertDialog.Builder(this@DebugActivity)
                .setMessage(probeText)
                .setPositiveButton("确定", null)
                .show()
        }
    }
    
    /**
     * 创建本地推送通知
     */
    private fun showLocalPushNotification(title: String, content: String, inboxItemId: Int?, schema: String) {
        // A toast reports whether `NotificationHelper` returned true or false.
        val success = NotificationHelper.createAiTestLocalNotification(this, title, content, schema, inboxItemId)
        Toast.makeText(this, if (success) "已创建 IM3 E2E Push 通知" else "IM3 E2E Push 通知创建失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Dispatches each installed notice in list order and turns each result into a string. Example:
     * "0:t3:EventName" on success or "1:t5:error:IllegalStateException" on failure, where the
     * event part is "null" if the class has no simple name. An empty notice list joins to "",
     * which is recorded as "empty".
     */
    private fun dispatchInstalledIm3ConversationNotices() {
        runBlocking {
            val outcomes =
                ConversationNoticeFixture
                    .installedNotices(this@DebugActivity)
                    .mapIndexed { index, notice ->
                        conversationNoticeDispatcher.dispatch(notice).fold(
                            onSuccess = { event ->
                                "$index:t${notice.noticeType}:${event::class.simpleName}"
                            },
                            onFailure = { throwable ->
                                "$index:t${notice.noticeType}:error:${throwable::class.simpleName}"
                            },
                        )
                    }
            val summary = outcomes.joinToString(",").ifBlank { "empty" }
            ConversationNoticeFixture.recordDispatchSummary(this@DebugActivity, summary)
        }
    }

    /**
     * Reads the saved feed filter, falling back to AddedTara when the stored value is unknown. It
     * loads the badge within 2000 ms; `runCatching` also catches the timeout, which then shows a
     * failure toast. The badge scene is added with the first non-blank avatar URL (or null), or
     * removed when the badge should not show.
     */
    private suspend fun syncInstalledV320MomentFeedRepositoryBadge() {
        runCatching {
            val filterValue =
                getValueFlow("moment_feed_filter", MomentFeedFilter.AddedTara.value).first()
            val selectedFilter = MomentFeedFilter.fromValue(filterValue) ?: MomentFeedFilter.AddedTara
            withTimeout(2_000L) {
                socialRepository.loadMomentFeedBadge(selectedFilter)
            }
        }.onSuccess { badge ->
            if (badge.shouldShow) {
                taraNetTabBadgeStore.addSceneActive(
                    TaraNetTabBadgeScene.MOMENT_FEED,
                    badge.avatarUrls?.firstOrNull { it.isNotBlank() },
                    null,
                    null,
                )
            } else {
                taraNetTabBadgeStore.removeSceneActive(TaraNetTabBadgeScene.MOMENT_FEED, null, null)
            }
        }.onFailure { throwable ->
            Toast.makeText(
                this,
                "Moment Feed badge fixture 同步失败: ${throwable::class.simpleName}",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Blocks until every installed system notice has been sent through the repository.
     */
    private fun dispatchInstalledIm3SystemNotices() {
        runBlocking {
            SystemNoticeFixture.dispatchInstalledNotices(socialRepository)
        }
    }

    /**
     * The badge is synced only after a successful refresh; a failed refresh shows a toast with the
     * exception class name, or "unknown".
     */
    private fun refreshInstalledV320MomentFeedRepositoryState() {
        runBlocking {
            socialRepository.refreshMomentFeedState(listOf(MomentFeedFilter.AddedTara))
                .onSuccess {
                    syncInstalledV320MomentFeedRepositoryBadge()
                }.onFailure { throwable ->
                    Toast.makeText(
                        this@DebugActivity,
                        "Moment Feed state fixture 刷新失败: ${throwable::class.simpleName ?: "unknown"}",
                        Toast.LENGTH_LONG,
                    ).show()
                }
        }
    }

    /**
     * Refreshes the Moment Feed state for app-level AI tests.
     */
    private fun refreshV320MomentFeedState() {
        // The refresh result is ignored, and the badge scene is removed whether or not the refresh
        // succeeded.
        runBlocking { socialRepository.refreshMomentFeedState(listOf(MomentFeedFilter.AddedTara)) }
        taraNetTabBadgeStore.removeSceneActive(TaraNetTabBadgeScene.MOMENT_FEED, null, null)
    }

    /**
     * The cache and the badge scene are cleared in the same blocking call.
     */
    private fun clearV320MomentFeedLocalCache() {
        runBlocking {
            socialRepository.clearMomentFeedLocalCacheForAiTest()
            taraNetTabBadgeStore.removeSceneActive(TaraNetTabBadgeScene.MOMENT_FEED, null, null)
        }
    }

    /**
     * Reads the whole file, parses it with Gson into a config response, and writes it into the
     * local cache. Any exception, such as a missing file or malformed JSON, becomes a toast naming
     * the exception class.
     */
    private fun installAppFrameworkConfigFixture(fixturePath: String) {
        runCatching {
            val content = File(fixturePath).readText()
            val config = Gson().fromJson(content, GetAppFrameworkConfigResp::class.java)
            appFrameworkConfigManager.updateLocalCache(config)
        }.onFailure { throwable ->
            Toast.makeText(
                this,
                "App framework config fixture 安装失败: ${throwable::class.simpleName}",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Uses the override when it is non-blank, otherwise the signed-in user id. With neither, every
     * user's flag is cleared. Example: override "u1" removes only the key
     * "im3_upgrade_prompt_seen_u1".
     */
    private fun clearIm3UpgradePromptSeen(userIdOverride: String?) {
        runBlocking {
            val userId =
                userIdOverride?.takeIf { it.isNotBlank() }
                    ?: UserManager.getUserId()?.takeIf { it.isNotBlank() }
            if (userId.isNullOrBlank()) {
                clearAllConversationUpgradePromptSeen(this@DebugActivity)
            } else {
                removeValue("im3_upgrade_prompt_seen_$userId", this@DebugActivity)
            }
        }
    }

    /**
     * A failure Result is rethrown inside `runCatching`, so a failed install only shows a toast
     * and never aborts the caller.
     */
    private fun installMyProfileFixture(myProfileFixturePath: String) {
        runCatching {
            runBlocking {
                AiTestMyProfileFixtureStore
                    .installMyProfileFixturePath(this@DebugActivity, myProfileFixturePath, userDao)
                    .getOrThrow()
            }
        }.onFailure { throwable ->
            Toast.makeText(
                this,
                "My profile fixture 安装失败: ${throwable::class.simpleName}",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    companion object
}
