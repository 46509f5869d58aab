/*
 * Hilt view model shared by the main Compose screens. It turns AppEventBus events into
 * NavigationCommand values on navigationCommand, follows the NavController's back stack into
 * uiState, and keeps tab, swipe-row and dialog state there. Login changes arrive through
 * loginListener, which is registered in init and removed in onCleared. init also starts the
 * long-running observers in viewModelScope, and loads the user and the conversation list when
 * someone is already logged in.
 */
package com.torlavel.social

import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginExpiredDispatcher
import com.android.basiclib.listener.LoginListener
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.AppLaunchSource
import com.android.basiclib.utils.AppLaunchUtil
import com.android.basiclib.utils.appDataStore
import com.android.basiclib.utils.mapDistinct
import com.android.basiclib.utils.taraDataStore
import com.torlavel.social.account.SocialAccountCleanupBarrier
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationHomeRefreshTrigger
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.updateDailyFortunePreview
import com.torlavel.social.foundation.h5.H5LaunchRegistry
import com.torlavel.social.foundation.h5.H5LaunchRequest
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppLifecycleObserver
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.manager.OsStatusManager
import com.torlavel.social.model.conversation.ConversationBadge
import com.torlavel.social.model.conversation.toInboxSummary
import com.torlavel.social.model.message.MessageSearchContactResult
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.resolveConversationRoute
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import com.torlavel.social.ui.screens.message.search.ContactChatAction
import com.torlavel.social.viewmodel.conversation.ConversationHomeAvatarPrewarmer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import selvito.SelviToState

/**
 * The activity-wide view model of the Compose app: tab state, dialogs shown over the main screens,
 * the navigation commands that arrive from deep links and pushes, and the data of the signed-in
 * user that several tabs show.
 */
@HiltViewModel
class SocialMainViewModel @Inject internal constructor(
    private val savedStateHandle: SavedStateHandle,
    private val appLifecycleObserver: AppLifecycleObserver,
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    private val avatarPrewarmer: ConversationHomeAvatarPrewarmer,
    private val appEventBus: AppEventBus,
    internal val selviToStore: SelviToState,
    private val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val h5LaunchRegistry: H5LaunchRegistry,
    internal val accountCleanupBarrier: SocialAccountCleanupBarrier,
    private val osStatusManager: OsStatusManager,
) : ViewModel() {

    /**
     * This is the single source of the main screens' state. Every writer goes through update, so
     * concurrent changes from the observers do not overwrite each other.
     */
    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so commands sent while nothing collects are lost. Up to eight commands
     * can wait for a slow collector before emit suspends.
     */
    internal val _navigationCommand = MutableSharedFlow<NavigationCommand>(extraBufferCapacity = 8)
    val navigationCommand: SharedFlow<NavigationCommand> = _navigationCommand.asSharedFlow()

    /** True once the update dialog check of this start has finished, shown or not. */
    internal val _appUpdateCheckFinished = MutableStateFlow(false)

    /** The account whose data was last loaded after a login. */
    internal val _publishedAccountIdForConfigInit = MutableStateFlow(UserManager.getUserId())

    /**
     * Starts empty. hideAppUpdateDialog persists whatever it holds at the moment of the tap under
     * KEY_LAST_NOTICE_UPDATE_VERSION.
     */
    internal var lastNoticeVersion: String = ""

    /** Only the first main view model of the process sees a cold start. */
    val appColdStart: StateFlow<Boolean> = MutableStateFlow(coldStartPending.compareAndSet(true, false))

    /**
     * Read once from the saved state, and a missing key counts as a launcher start. It gates both
     * the cold-start update dialog and the clipboard lookup.
     */
    private val launchSource = MutableStateFlow(
        savedStateHandle.get<AppLaunchSource>(AppLaunchUtil.KEY_LAUNCH_SOURCE) ?: AppLaunchSource.LAUNCHER
    )

    /**
     * These are passed through from the repositories so that screens can read them all from here.
     */
    val appConfig = repository.appConfigFlow
    val currentAgentConfig = repository.currentAgentConfig
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val currentOsState = osStatusManager.currentOsState
    val taraObservationUnreadCount = repository.taraObservationUnreadCount
    internal val taraObservationCometState = repository.taraObservationCometState

    val isTeenModeEnabled: Flow<Boolean> = AppContextHolder.getContext().taraDataStore.data
        .map { it[booleanPreferencesKey("teen_mode_enabled")] ?: false }
        .distinctUntilChanged()

    /**
     * Holds the user whose demand currentUserDemand follows. It is set on login, cleared on logout
     * and republished by getCurrentUserDemand.
     */
    private val _publishedUserId = MutableStateFlow(UserManager.getUserId())
    val currentUserDemand = _publishedUserId
        .flatMapLatest { userId -> if (userId.isNullOrBlank()) flowOf(null) else repository.getUserDemandFlow(userId) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * replay = 1 hands the latest retap to a collector that starts later, so the same token can
     * arrive more than once; consumeTaraNetTabRetap filters out repeats.
     */
    private val _taraNetTabRetapTokens = MutableSharedFlow<Long>(replay = 1, extraBufferCapacity = 1)
    val taraNetTabRetapTokens: Flow<Long> = _taraNetTabRetapTokens.asSharedFlow()
    /**
     * Tokens come from elapsedRealtime, which is positive, so the first real token is always
     * accepted.
     */
    private var lastConsumedTaraNetTabRetapToken = -1L

    var retainedTaraNetDispatchMomentId: String? = null
        private set

    var lastShownDiscoverRecommendReasonUserId: String? = null
        private set

    private val _openedConversationSwipeRowId = MutableStateFlow<String?>(null)
    val openedConversationSwipeRowId: StateFlow<String?> = _openedConversationSwipeRowId.asStateFlow()
    /**
     * Holds the row whose hide was tapped once and now waits for a second tap. Opening or closing
     * any swipe row resets it.
     */
    private var pendingHideConfirmationRowId: String? = null

    /**
     * Active while a chat is being opened and during the guard delay that follows.
     */
    private var navigateToChatJob: Job? = null

    private val loginListener = object : LoginListener {
        override fun onLogin(accountId: String) {
            // The user id is published before handleLoginResult runs, so currentUserDemand
            // switches to the new account first.
            _publishedUserId.value = accountId
            viewModelScope.launch { handleLoginResult(accountId) }
        }

        override fun onLogout() {
            _publishedUserId.value = null
            // Logout clears the user fields at once, before the back navigation starts.
            _uiState.update { it.copy(currentUserId = null, currentUserAvatarUrl = null) }
            viewModelScope.launch { navigateBackOnLoginExpired() }
        }
    }

    init {
        // The dispatcher holds this listener until onCleared removes it. Without the removal, a
        // cleared view model would keep receiving login changes.
        LoginResultDispatcher.addListener(loginListener)
        observeAppEvents()
        observeForeground()
        observeTaraNetTabBadge()
        observeColdStartUpdateDialog()
        observeClipboard()
        observeHomeUnread()
        // When no one is logged in at start, no profile or conversation list is loaded here.
        if (UserManager.isLogin()) {
            loadCurrentUser()
            updateSessionList(false, ConversationHomeRefreshTrigger.APP_START)
        }
    }

    override fun onCleared() {
        LoginResultDispatcher.removeListener(loginListener)
        super.onCleared()
    }

    // ==================== Navigation ====================

    private fun observeAppEvents() {
        viewModelScope.launch {
            // Events are handled one at a time, so a slow route lookup for RouteToChat holds back
            // later events. A null command means the event was handled in place or ignored: a chat
            // with no resolvable route opens nothing, and an invite-code link is ignored while
            // logged in.
            appEventBus.events.collect { event ->
                val command = when (event) {
                    is AppRoute.RouteToPage -> NavigationCommand.NavigateToRoute(event.route)
                    is AppRoute.RouteToMessageStack -> NavigationCommand.NavigateToMessageRouteSequence(event.routes)
                    // The owner's Tara: my own Tara's session, or the Tara group shared with the owner.
                    is AppRoute.RouteToChat -> resolveConversationRoute(
                        conversationRepository,
                        UserManager.getUserId().orEmpty(),
                        event.ownerUserId,
                        event.agentId,
                        event.agentType,
                    )?.let { NavigationCommand.NavigateToMessageRouteSequence(listOf(it)) }
                    is AppRoute.RouteToTaraHelpChat -> NavigationCommand.NavigateToMessageRouteSequence(
                        listOf(ConversationDetailRoute(sessionId = event.sessionId))
                    )
                    is AppRoute.RouteToConversationByInboxItem -> NavigationCommand.NavigateToMessageRouteSequence(
                        listOf(ConversationDetailRoute(inboxItemId = event.inboxItemId))
                    )
                    is AppRoute.RouteToLoginInviteCode ->
                        if (UserManager.isLogin()) null else NavigationCommand.NavigateToRoute(LoginRoute(inviteCode = event.inviteCode))
                    is AppRoute.AppGuideShadow -> NavigationCommand.NavigationShadow(event.show)
                    is AppRoute.TaraNetRedDot -> {
                        // The red dot is screen state rather than navigation, so it is applied
                        // here and no command is emitted.
                        _uiState.update { it.copy(showTaraNetTabRedDot = event.show) }
                        null
                    }
                    // The server's forced logout (notice 11) ends the current login, as the H5 bridge's does.
                    AppRoute.ForceLogout -> {
                        (UserManager.captureAuthCredentialSnapshot() as? AuthCredentialSnapshot.LoggedIn)
                            ?.let { LoginExpiredDispatcher.requestForcedLogout(expected = it) }
                        // The forced logout is requested only when the snapshot is LoggedIn, with
                        // that snapshot as the expected credential. Either way no navigation is
                        // emitted.
                        null
                    }
                    // A home route event always leads to the Messages route.
                    AppRoute.HomeRoute -> NavigationCommand.NavigateToRoute(MessageRoute)
                    else -> null
                }
                // emit can suspend when eight commands are already waiting, which also pauses the
                // handling of events.
                command?.let { _navigationCommand.emit(it) }
            }
        }
    }

    /** Follows the NavHost's back stack so that the tabs and dialogs know the current route. */
    suspend fun listenToNavController(navController: NavController) {
        // Each collection takes a fresh id from the shared counter. However the collection ends,
        // the id, the NavController's identity hash and any failure go to onNavCollectorStopped.
        val collectorId = activeNavCollectors.incrementAndGet()
        var cause: Throwable? = null
        try {
            navController.currentBackStackEntryFlow.collect { entry ->
                val route = entry.destination.route
                // For the same route, the state object is returned unchanged and StateFlow emits
                // nothing. Otherwise, going from route A to route B sets previousRoute to A and
                // currentRoute to B.
                _uiState.update { state ->
                    if (state.currentRoute == route) state else state.copy(previousRoute = state.currentRoute, currentRoute = route)
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable also records cancellation, and the rethrow lets the caller still
            // see it.
            cause = t
            throw t
        } finally {
            onNavCollectorStopped(collectorId, System.identityHashCode(navController), cause)
        }
    }

    /**
     * Opens a chat with targetUserId through onReady. Taps that arrive while an earlier chat is
     * still being opened are dropped, so one tap opens one chat.
     */
    fun tryNavigateToChat(targetUserId: String, onReady: () -> Unit) {
        // Guard window: the job stays active through onReady and for 500 ms after it. A second tap
        // at 300 ms is therefore dropped, while one at 600 ms opens a chat.
        if (navigateToChatJob?.isActive == true) {
            AppLogger.log(TAG, "tryNavigateToChat skipped: in progress")
            return
        }
        navigateToChatJob = viewModelScope.launch {
            AppLogger.log(TAG, "tryNavigateToChat target=${targetUserId.sanitizeText()}")
            // onReady runs inside the job, so its navigation happens while the guard is already in
            // place.
            onReady()
            kotlinx.coroutines.delay(NAVIGATE_TO_CHAT_GUARD_MS)
        }
    }

    fun openContact(contact: MessageSearchContactResult, navController: NavController) {
        ContactChatAction(this, contact, navController).invoke()
    }

    internal suspend fun registerH5Launch(request: H5LaunchRequest) = h5LaunchRegistry.register(request)

    // ==================== Tabs ====================

    /** A tap on the TaraNet tab while it is shown is a retap: the feed goes to its top or refreshes. */
    fun onTaraNetTabClickedByUser() {
        // Arguments and path segments are stripped before matching: a route such as
        // a.b.TaraNetRoute?x=1 becomes a.b.TaraNetRoute, whose last dotted part matches. A null
        // route sends no token.
        val route = _uiState.value.currentRoute?.substringBefore('?')?.substringBefore('/')
        AppLogger.log(TAG, "onTaraNetTabClickedByUser route=$route")
        if (route?.substringAfterLast('.') == "TaraNetRoute") {
            // elapsedRealtime only grows, so each later retap carries a larger token. Two taps
            // within the same millisecond share a token, and the second is dropped.
            _taraNetTabRetapTokens.tryEmit(android.os.SystemClock.elapsedRealtime())
        }
    }

    fun onMessageTabClickedByUser() {
        // This only logs the tap.
        AppLogger.log(TAG, "onMessageTabClickedByUser route=${_uiState.value.currentRoute}")
    }

    fun onSelectedMessageTabTapped() {
        // A counter rather than a flag, so each tap produces a new value even when the tab is
        // already selected.
        _uiState.update { it.copy(messageTabClickToken = it.messageTabClickToken + 1) }
    }

    /** True the first time a retap token is seen, so each retap is handled once. */
    fun consumeTaraNetTabRetap(token: Long): Boolean {
        // Tokens at or below the last consumed one were already handled, including the replayed
        // token a new collector receives.
        if (token <= lastConsumedTaraNetTabRetapToken) return false
        lastConsumedTaraNetTabRetapToken = token
        return true
    }

    fun retainTaraNetDispatchMoment(momentId: String?) {
        retainedTaraNetDispatchMomentId = momentId
    }

    /**
     * Same as retainTaraNetDispatchMoment under another name.
     */
    fun retainTaraNetDispatchMomentId(momentId: String?) = retainTaraNetDispatchMoment(momentId)

    private fun observeTaraNetTabBadge() {
        viewModelScope.launch {
            // Copies each badge presentation into uiState for the tab bar.
            taraNetTabBadgeStore.presentation.collect { presentation ->
                _uiState.update { it.copy(taraNetTabBadge = presentation) }
            }
        }
    }

    // ==================== Conversation swipe ====================

    fun openConversationSwipe(rowId: String) {
        // Opening a row, even the same one, cancels a pending hide confirmation, so the next hide
        // tap asks again. At most one row is open at a time.
        pendingHideConfirmationRowId = null
        _openedConversationSwipeRowId.value = rowId
    }

    fun closeConversationSwipe(rowId: String) {
        // A close request from a row that is no longer the open one is ignored, so a stale
        // callback cannot close a newer row.
        if (_openedConversationSwipeRowId.value == rowId) closeConversationSwipeForScroll()
    }

    fun closeConversationSwipeForScroll() {
        pendingHideConfirmationRowId = null
        _openedConversationSwipeRowId.value = null
    }

    /** The first hide tap on a row asks for confirmation; the second one confirms it. */
    fun requestConversationHideConfirmation(rowId: String): Boolean {
        // Example: a hide on row A returns false and remembers A, and a second hide on A returns
        // true and closes the row. A hide on row B in between moves the pending row to B.
        if (pendingHideConfirmationRowId == rowId) {
            completeConversationSwipeAction()
            return true
        }
        pendingHideConfirmationRowId = rowId
        return false
    }

    fun completeConversationSwipeAction() = closeConversationSwipeForScroll()

    // ==================== Discover ====================

    fun markDiscoverRecommendReasonShown(userId: String?) {
        lastShownDiscoverRecommendReasonUserId = userId
    }

    fun setDiscoverUserReportDialog(show: Boolean) {
        _uiState.update { it.copy(isShowUserReportDialog = show) }
    }

    fun updateDiscoverGuide(showing: Boolean) {
        _uiState.update { it.copy(showDiscoverRedDot = showing) }
    }

    // ==================== Dialogs ====================

    fun onPostGuideDismissed() {
        _uiState.update { it.copy(showPostGuide = false) }
    }

    /** Hiding the dialog records the offered version, so it is not offered again. */
    fun hideAppUpdateDialog() {
        // The dialog hides at once, while the version is written to appDataStore in the
        // background.
        _uiState.update { it.copy(isShowAppUpdateDialog = false) }
        // The value is copied before the coroutine starts, so a later change cannot alter what is
        // saved.
        val noticed = lastNoticeVersion
        viewModelScope.launch {
            AppContextHolder.getContext().appDataStore.edit { it.saveHideAppUpdateValue(KEY_LAST_NOTICE_UPDATE_VERSION, noticed) }
        }
    }

    fun hideSearchUserByTaraNumDialog() {
        _uiState.update { it.copy(searchUserByClipboard = null) }
    }

    suspend fun showToast(message: String) {
        // Switches to the main thread, where the Toast is shown, so callers on any dispatcher can
        // use this method.
        withContext(Dispatchers.Main) {
            Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only launcher and OTHER starts may show app dialogs; every other launch source returns
     * false.
     */
    internal fun launchSourceCanShowAppDialog(launchSource: AppLaunchSource): Boolean =
        launchSource == AppLaunchSource.LAUNCHER || launchSource == AppLaunchSource.OTHER

    private fun observeColdStartUpdateDialog() {
        viewModelScope.launch {
            // Waits for the first combination of cold start, launch source and config that the
            // filter lets through. It then runs the update check once with that config's update
            // info, or with null when the config is null. first() ends the collection, so later
            // changes are not watched.
            SocialMainViewModelObserveColdStartUpdateDialogFilter(
                combine(appColdStart, launchSource, appConfig) { coldStart, source, config -> Triple(coldStart, source, config) },
                this@SocialMainViewModel,
            ).first().let { (_, _, config) -> runAppUpdateDialogInit(config?.appUpdateInfo) }
        }
    }

    /**
     * When the app comes to the foreground with a Tara number on the clipboard, looks the user up
     * and offers to open the profile. The same clipboard text is looked up once.
     */
    private fun observeClipboard() {
        viewModelScope.launch {
            // Runs once for each value the filter passes through from the foreground flow, one at
            // a time.
            SocialMainViewModelObserveClipboardStateFilter(appLifecycleObserver.isAppInForeground).collect {
                // Waits until launch source, update-check state and config pass the second filter,
                // and keeps only the config.
                val (_, _, config) = SocialMainViewModelObserveClipboardWithOtherConditionsFilter(
                    combine(launchSource, _appUpdateCheckFinished, appConfig, ::combineClipboardWithOtherConditions),
                    this@SocialMainViewModel,
                ).first()
                // A config with no pattern, or with a pattern that does not compile, ends this
                // round quietly.
                val regex = config?.taraNumRegex?.let { runCatching { Regex(it) }.getOrNull() } ?: return@collect
                val context = AppContextHolder.getContext()
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // Only the first clip item counts. A missing clipboard or an empty clip gives an
                // empty string.
                val text = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)
                    ?.toString()?.trim().orEmpty()
                // The first match is the number that gets looked up. For instance, if the pattern
                // were \d+, the clipboard text "ID 12345 " would trim to "ID 12345" and 12345
                // would be looked up. Text with no match ends the round.
                val taraNum = regex.find(text)?.value ?: return@collect
                val key = stringPreferencesKey(KEY_LAST_CLIPBOARD_TEXT)
                // The whole trimmed text is compared with the last one stored, so copying the same
                // text again does not repeat the lookup.
                if (context.appDataStore.mapDistinct(key, defaultValue = "").first() == text) return@collect
                // The text is saved before the lookup, so a failed lookup is not retried for the
                // same text.
                context.appDataStore.edit { it.saveClipboardValue(KEY_LAST_CLIPBOARD_TEXT, text) }
                repository.getUserProfileByTaraNum(taraNum).onSuccess { profile ->
                    if (profile.userProfile?.userID != UserManager.getUserId()) {
                        _uiState.update { it.copy(searchUserByClipboard = profile) }
                    }
                }
            }
        }
    }

    /** The Messages tab's dot: the home rows' unread badges, as the rows themselves show them. */
    private fun observeHomeUnread() {
        viewModelScope.launch {
            conversationRepository.observeHomeItems().collect { items ->
                val badges = items.map { it.toInboxSummary().unreadDisplay }
                // Badges are summed the way the rows show them. Counts of 3 and 2 plus one dot
                // give unreadCount 5 and hasNewNotice true, and rows without a count badge add
                // nothing.
                _uiState.update { state ->
                    state.copy(
                        unreadCount = badges.sumOf { (it as? ConversationBadge.UnreadBadge.CountBadge)?.count ?: 0 },
                        hasNewNotice = ConversationBadge.UnreadBadge.DotBadge in badges,
                    )
                }
            }
        }
    }

    // ==================== Current user ====================

    private fun observeForeground() {
        viewModelScope.launch {
            // Seeded with the current value, so only a change from background to foreground
            // triggers a refresh.
            var wasInForeground = appLifecycleObserver.isAppInForeground.value
            appLifecycleObserver.isAppInForeground.collect { inForeground ->
                _uiState.update { it.copy(isAppInForeground = inForeground) }
                // The refresh runs only for a logged-in user and uses the coalesced path rather
                // than the forced one.
                if (inForeground && !wasInForeground && UserManager.isLogin()) {
                    updateSessionList(false, ConversationHomeRefreshTrigger.APP_FOREGROUND)
                }
                wasInForeground = inForeground
            }
        }
    }

    internal fun loadCurrentUser() {
        viewModelScope.launch {
            // This collection never ends on its own, which is why the profile sync starts as a
            // separate coroutine. A null profile clears both user fields.
            repository.currentUserProfile.collect { profile ->
                _uiState.update {
                    it.copy(currentUserId = profile?.userID, currentUserAvatarUrl = profile?.avatarUrl)
                }
            }
        }
        viewModelScope.launch { repository.syncCurrentUserProfile() }
    }

    internal fun updateSessionList(force: Boolean, trigger: ConversationHomeRefreshTrigger) {
        viewModelScope.launch {
            // force chooses the forced refresh of all home pages, and otherwise the coalesced one;
            // both use pages of HOME_PAGE_SIZE and pass the trigger on.
            if (force) {
                conversationRepository.refreshHomeAllPagesForced(HOME_PAGE_SIZE, trigger)
            } else {
                conversationRepository.refreshHomeAllPagesCoalesced(HOME_PAGE_SIZE, trigger)
            }
        }
    }

    internal fun getCurrentUserDemand() {
        // Nothing happens without a logged-in user. Publishing the id first points
        // currentUserDemand at this user before the fetch result arrives.
        val userId = UserManager.getUserId() ?: return
        _publishedUserId.value = userId
        viewModelScope.launch { repository.getUserDemand(userId) }
    }

    internal fun getCurrentUserSkillCard(userId: String) {
        // Only the first six characters of the cleaned id are logged, and the refresh itself takes
        // no id.
        AppLogger.log(TAG, "getCurrentUserSkillCard user=${userId.sanitizeText().take(6)}")
        viewModelScope.launch { repository.refreshCurrentUserSkillCard() }
    }

    internal fun getCurrentUserDemandFeed() {
        viewModelScope.launch { repository.fetchDemandFeeds(null, null) }
    }

    /** Shows the day's fortune as the preview of the daily-fortune conversation. */
    fun updateFortuneItem(fortune: String) {
        val owner = UserManager.getUserId() ?: return
        // Runs on the IO dispatcher; the fortune text is trimmed before it becomes the preview.
        viewModelScope.launch(Dispatchers.IO) {
            conversationRepository.updateDailyFortunePreview(owner, fortune.trim())
        }
    }

    companion object {
        private const val TAG = "SocialMainViewModel"
        /**
         * Page size used for every home refresh, forced or coalesced.
         */
        private const val HOME_PAGE_SIZE = 100
        private const val NAVIGATE_TO_CHAT_GUARD_MS = 500L
        private const val KEY_LAST_NOTICE_UPDATE_VERSION = "last_notice_update_version"
        private const val KEY_LAST_CLIPBOARD_TEXT = "last_clipboard_text"

        /** How many NavController collectors run now; see onNavCollectorStopped. */
        val activeNavCollectors = AtomicInteger(0)

        /**
         * Shared across the whole process. The first instance's compareAndSet turns it false, so
         * only that instance's appColdStart is true, and view models created later, such as after
         * the activity is recreated, see false.
         */
        private val coldStartPending = AtomicBoolean(true)
    }
}
