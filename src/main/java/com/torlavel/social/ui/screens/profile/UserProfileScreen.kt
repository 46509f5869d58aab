/*
 * Shows another user's profile page. It collects the view model's flows for profile, risk, block
 * type, demand and paged moments, and turns them into one access presentation. Together with the
 * first-load flags, that decides whether the page shows loading, an error, not found, pending,
 * banned, blocked, or the normal demand-card overlay over the moment list. The saveable
 * showDemandCard flag is the shared state: handoff effects open it, while route events and
 * non-normal access close it. It also hides the top bar and decides which demand snapshot id goes
 * to chat. Chat entries run through openProfileChat, which resolves a route in a coroutine and
 * then goes either through the main view model's chat gate or straight to navigation.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.android.cs_service.track.TrackManager
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.theme.TabContainerBackground
import com.torlavel.social.theme.TaraGuideBackground
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.ui.components.CollapsingTopBar
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.ContextualToastHost
import com.torlavel.social.ui.components.DemandCardOverlay
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.autoconnect.AutoConnectWarmGlowColors
import com.torlavel.social.ui.components.autoconnect.AutoConnectStability
import com.torlavel.social.ui.components.autoconnect.autoConnectLiquidGlassPill
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.moment.MomentList
import com.torlavel.social.ui.components.moment.MomentPlatform
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.LocalConversationShareLauncher
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.conversation.ConversationShareEntryIcon
import com.torlavel.social.ui.screens.profile.widget.BlockView
import com.torlavel.social.ui.screens.profile.widget.TaraDemandDetailCard
import com.torlavel.social.ui.screens.profile.widget.UserInfoWidget
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.clearFocusOnPress
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.glowingBorder
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.safePopBackStack
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.conversation.relationChatPreviewText
import com.torlavel.social.viewmodel.interaction.toastResource
import com.torlavel.social.viewmodel.profile.GuestProfileAccessPresentation
import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import com.torlavel.social.viewmodel.profile.resolveAccessPresentation
import lorvanor.toUserDemand
import app.social.model.RouteChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Outer padding applied on every side of BottomChatPreviewBar by default. The glow border and the
 * fixed height are applied inside this padding.
 */
val BOTTOM_CHAT_PREVIEW_BAR_PADDING = 24.dp
/**
 * Fixed height of the pill itself, set after the outer padding and optional glow border. The pill
 * is 49dp tall no matter how large the padding is.
 */
val BOTTOM_CHAT_PREVIEW_BAR_HEIGHT = 49.dp

/**
 * 用户主页：资料、需求卡片与朋友圈
 */
@Composable
fun UserProfileScreen(
    navController: NavController,
    profileEntry: NavBackStackEntry,
    socialMainViewModel: SocialMainViewModel,
    viewModel: UserProfileViewModel = run {
        // The default view model comes from the current store owner. If no owner is provided,
        // checkNotNull throws with this message during composition.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // A back stack entry owner gets a view model built through the performance factory keyed
        // by the entry id. Any other owner falls back to plain hiltViewModel.
        val entry = owner as? NavBackStackEntry
        if (entry == null) {
            hiltViewModel(owner)
        } else {
            // 导航页面使用性能测量工厂创建 ViewModel
            val entryContext = LocalContext.current
            // Remembered per entry and context so recomposition reuses one factory. viewModel only
            // asks the factory for an instance when the entry's store has none yet.
            val factory = remember(entry, entryContext) {
                PerformancePageViewModelFactory(entry.id, HiltViewModelFactory(entryContext, entry))
            }
            // Passing the entry's default creation extras gives the Hilt-built view model the
            // entry's saved state and navigation arguments.
            viewModel(
                viewModelStoreOwner = entry,
                factory = factory,
                extras = entry.defaultViewModelCreationExtras
            )
        }
    }
) {
    // 1. Context (获取当前的上下文)
    val shareLauncher = LocalConversationShareLauncher.current
    // Needed by the shared-demand effects' toast callbacks, which run outside stringResource's
    // reach.
    val context = LocalContext.current

    // 2. State (当前页面的瞬态UI状态，不持久化)
    val userProfileState by viewModel.uiState.collectAsState()
    // One list state is shared by the demand overlay, the moment list and the collapsing top bar,
    // so they all react to the same scroll position.
    val listState = rememberLazyListState()
    // Coroutines launched here for chat navigation are cancelled when this screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Resolved during composition because openProfileChat shows it from a coroutine, where
    // resources cannot be read through composables.
    val networkErrorMessage = stringResource(R.string.network_error)

    // 3. Flow collectors
    val riskPresentation by viewModel.riskPresentationFlow.collectAsState()
    // Used only to decide sharedDemandBlocked. The profile that is actually rendered comes from
    // riskPresentation.profile.
    val targetUserProfile by viewModel.targetUserProfileFlow.collectAsState()
    val shouldShowQuickInput by viewModel.shouldShowQuickInput.collectAsState()
    // Whether this is null decides the loading, error and not-found branches below, ahead of any
    // access check.
    val user = riskPresentation.profile
    val agentConfig by viewModel.agentConfigFlow.collectAsState()
    val blockType by viewModel.blockTypeFlow.collectAsState()
    // Copied into a plain local so the null checks below can smart-cast it. A delegated property
    // cannot be smart-cast.
    val blockTypeValue = blockType
    // Combines profile presence, the ban flag and the block type. The result picks the Pending,
    // Banned or Blocked branch and closes the demand card whenever it is not Normal.
    val accessPresentation = resolveAccessPresentation(
        user != null,
        riskPresentation.isBanned,
        blockTypeValue
    )

    // 朋友圈动态Flow
    val moments by viewModel.momentsFlow.collectAsState()
    // Its first-load flags feed three places: the logging effect, the performance observation and
    // the branch choice.
    val pagingState by viewModel.pagingState.collectAsState()

    // 👣 埋点：页面加载状态计算
    LaunchedEffect(
        viewModel,
        user != null,
        blockType,
        pagingState.isFirstLoading,
        pagingState.isFirstError,
        pagingState.isFirstSuccess
    ) {
        // The effect restarts whenever any key changes. For example, isFirstLoading going from
        // true to false logs once more with the new flags.
        viewModel.logLoadingState(
            hasProfile = user != null,
            blockType = blockType,
            firstLoading = pagingState.isFirstLoading,
            firstError = pagingState.isFirstError,
            firstSuccess = pagingState.isFirstSuccess
        )
    }

    // 💡 【性能测量接入】核心页面渲染级别追踪
    // 包含核心信息与首屏数据的复合就绪判断
    PerformancePageEffect(
        page = PerformancePage.FRIEND_PROFILE,
        observation = when {
            // Pending is checked first, so the page reports idle until access is resolved, even
            // after the moments' first load has finished.
            accessPresentation == GuestProfileAccessPresentation.Pending -> PerformancePageContentObservation.idle()
            // While the first page is loading, the page is reported as loading, whatever the
            // profile state.
            pagingState.isFirstLoading -> PerformancePageContentObservation.loading()
            // After the first load settles, content counts as present when a profile exists. A
            // full-page error is reported only when the load failed and there is no profile. For
            // example, a present profile with a failed moments load reports content and no error.
            pagingState.isFirstSuccess || pagingState.isFirstError -> PerformancePageContentObservation.create(
                hasContent = user != null,
                hasFullPageError = user == null && pagingState.isFirstError
            )
            else -> PerformancePageContentObservation.idle()
        }
    )

    // 需求卡片状态
    val demand by viewModel.userDemandPresentationFlow.collectAsState()
    // Handoff authority and entry-access authority are passed unchanged to
    // ProfileSharedDemandHandoffEffect, which uses them to decide between opening the card and
    // showing the ended toast.
    val sharedDemandHandoff by viewModel.sharedDemandHandoffAuthorityFlow.collectAsState()
    val sharedDemandEntryAccess by viewModel.sharedDemandEntryAccessAuthorityFlow.collectAsState()
    // A null result means the overlay renders no card content, and the chat bar sends no snapshot
    // id.
    val userDemand = demand.toUserDemand()
    // Saveable, so an open card survives configuration change and state restoration.
    var showDemandCard by rememberSaveable { mutableStateOf(false) }

    // 从其他页面返回时处理带回的共享需求
    val savedStateHandle = profileEntry.savedStateHandle
    // Watches this entry's saved state for a shared demand handed back by another page. The view
    // model resolves it, and the callbacks either open the card or show the ended toast.
    ProfileSharedDemandReturnEffect(
        returnState = savedStateHandle,
        resolve = viewModel::resolveReturnedSharedDemand,
        onOpen = { showDemandCard = true },
        onShowEndedToast = {
            toastResource(R.string.profile_shared_demand_ended_toast, context)
        }
    )

    // 资料缺失、封禁或拉黑时不展示共享需求
    val sharedDemandBlocked = if (targetUserProfile != null && !riskPresentation.isBanned && blockTypeValue != null) {
        // Reached only when the profile is loaded, the user is not banned and the block type is
        // known. Any block type other than None then counts as blocked.
        blockTypeValue != BlackType.None.value
    } else {
        // A missing profile, a ban or a still-unknown block type all count as abnormal. For
        // example, a null block type during loading yields true.
        true
    }
    // Compares the snapshot id from the route arguments with the current demand presentation and
    // authorities. It then opens the card or shows the ended toast, and treats an abnormal profile
    // as a reason not to open.
    ProfileSharedDemandHandoffEffect(
        expectedSnapshotId = viewModel.args.sharedDemandSnapshotId,
        presentation = demand,
        authority = sharedDemandHandoff,
        entryAccessAuthority = sharedDemandEntryAccess,
        isProfileAbnormal = sharedDemandBlocked,
        onOpen = { showDemandCard = true },
        onShowEndedToast = {
            toastResource(R.string.profile_shared_demand_ended_toast, context)
        }
    )

    // Any non-normal access closes the card, so a card opened earlier cannot stay over the
    // pending, banned or blocked content.
    LaunchedEffect(accessPresentation) {
        if (accessPresentation != GuestProfileAccessPresentation.Normal) {
            showDemandCard = false
        }
    }

    // 路由变化时收起需求卡片
    val routeEvent by viewModel.routeEvent.collectAsState(initial = null)
    // A null event, which is also the collection's initial value, closes an open card. So does any
    // event that RouteChange reports as a change relative to this route's qualified class name.
    LaunchedEffect(routeEvent) {
        if (showDemandCard) {
            val event = routeEvent
            // The qualified name can be null for local or anonymous classes, so orEmpty supplies
            // an empty string for the comparison.
            if (event == null || RouteChange.isRouteChangeNeeded(event, UserProfileRoute::class.qualifiedName.orEmpty())) {
                showDemandCard = false
            }
        }
    }

    // 底栏呼吸灯动画触发标识
    val animationTriggerState = remember { mutableStateOf<String?>(null) }
    // Collects trigger ids into state that the bar reads. Because state only recomposes on a
    // changed value, the same id emitted twice in a row does not restart the bar's glow.
    LaunchedEffect(viewModel) {
        viewModel.animationTrigger.collect { targetUserId ->
            animationTriggerState.value = targetUserId
        }
    }

    // Effects（生命周期管理）
    LaunchedEffect(viewModel) {
        // 埋点：主页浏览
        TrackManager.trackCommunityBehavior(
            behaviorType = BehaviorType.Click.value,
            entryType = EntryType.User.value,
            entryIdList = listOf(viewModel.targetUserId ?: ""),
        )
    }

    // 页面可见/不可见通知
    DisposableEffect(viewModel) {
        // Called when the effect enters composition. onDispose calls onInvisible when the screen
        // leaves or the view model changes, so the two calls always come in pairs.
        viewModel.onVisible()
        onDispose {
            viewModel.onInvisible()
        }
    }

    // UI Content
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clearFocusOnPress(LocalFocusManager.current)
            .background(TabContainerBackground)
            .pageSemantics("page:user-profile")
            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
    ) {
        // Branches are tested in order, and the first match wins. A missing profile is handled by
        // the loading, error and not-found cases before any access state is considered.
        when {
            // 1. 核心信息首次加载：展示loading
            pagingState.isFirstLoading && user == null -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Full-screen spinner only while the first load runs and no profile is present
                // yet.
                CommonLoading()
            }
            // 2. 核心信息首次加载/结果未知：展示错误提示点击重试
            pagingState.isFirstError && user == null -> TaraErrorWidget { viewModel.refreshMoments() }
            // 3. 核心信息加载完毕：没有找到用户 信息为空
            pagingState.isFirstSuccess && user == null -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // A successful first load without a profile means the user does not exist.
                Text(
                    text = stringResource(R.string.user_profile_user_not_exist),
                    color = TextPrimary
                )
            }
            // A profile that is already present still shows a spinner until access is resolved.
            accessPresentation == GuestProfileAccessPresentation.Pending -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CommonLoading()
                }
            }

            // Rendered only with a profile. The nickname prefers the risk presentation's projected
            // nickname and falls back to the profile's own.
            accessPresentation == GuestProfileAccessPresentation.Banned && user != null -> {
                BannedProfileContent(
                    navController = navController,
                    profile = user,
                    nickName = riskPresentation.projectedNickname ?: user.nickName,
                    taraColorList = agentConfig?.color?.uiColor,
                )
            }

            // Needs a non-null block type because BlockView takes it as a parameter. The profile
            // header inside is drawn only when a profile exists.
            accessPresentation == GuestProfileAccessPresentation.Blocked && blockTypeValue != null -> {
                BlockView(blockType = blockTypeValue) {
                    user?.let {
                        // In the blocked view the header has no demand click handler, so the
                        // demand card cannot be opened from here.
                        UserInfoWidget(
                            navController = navController,
                            backgroundUrl = it.backgroundUrl,
                            nickName = it.nickName,
                            avatarUrl = it.avatarUrl,
                            gender = it.gender,
                            demand = it.demand,
                            userDemandPresentation = demand,
                            canEdit = false,
                            taraColorList = agentConfig?.color?.uiColor,
                            onAvatarClick = {
                                it.avatarUrl?.let { url ->
                                    GsonUtils.toJson(listOf(url))?.let { images ->
                                        navController.navigate(ImageDetailRoute(images))
                                    }
                                }
                            }
                        )
                        // Gap between the header and the placeholder that uses the profile's
                        // taraNum.
                        Spacer(Modifier.height(10.dp))
                        // Takes the user's taraNum value, while the moment list is replaced by the
                        // block view.
                        emptyStatusPlaceholder(
                            it.taraNum,
                        )
                    }
                }
            }

            else -> {
                // Falls back to an empty id, which is still passed to the chat gate for the
                // request-update and add actions.
                val userId = user?.userID ?: ""

                // Demand 需求卡片 + 朋友圈列表 覆盖层
                DemandCardOverlay(
                    isVisible = showDemandCard,
                    onVisibilityChange = { showDemandCard = it },
                    listState = listState,
                    cardContent = { expanded, innerScrollState ->
                        if (user != null && userDemand != null) {
                            // A blank or whitespace-only snapshot id becomes null, which leaves
                            // onShare null. For example, " " trims to "" and then becomes null.
                            val shareSnapshotId = userDemand.snapshotId.trim().ifEmpty { null }
                            // Rendered only when both the profile and the demand model exist.
                            // Otherwise the overlay's card slot stays empty.
                            TaraDemandDetailCard(
                                modifier = Modifier.statusBarsPadding(),
                                isOwner = false,
                                expanded = expanded,
                                user = user,
                                agentConfig = agentConfig,
                                userDemand = userDemand,
                                scrollState = innerScrollState,
                                onDismiss = { showDemandCard = false },
                                onShare = shareSnapshotId?.let { snapshotId ->
                                    ShareDemandSnapshotAction(shareLauncher, snapshotId, user)
                                },
                                onBack = { navController.safePopBackStack() }
                            )
                        }
                    },
                    content = {
                        MomentList(
                            momentPlatform = MomentPlatform.USER_PROFILE,
                            listState = listState,
                            navController = navController,
                            isMine = false,
                            moments = moments,
                            pagingState = pagingState,
                            onLoadMore = { viewModel.loadMoreMoments() },
                            onRefresh = { viewModel.refreshMoments() },
                            onChatClick = { moment ->
                                openProfileChat(
                                    entryScope = coroutineScope,
                                    viewModel = viewModel,
                                    networkErrorMessage = networkErrorMessage,
                                    socialMainViewModel = socialMainViewModel,
                                    navController = navController,
                                    snapshotId = moment.momentId,
                                )
                            },
                            header = {
                                item {
                                // The header item renders nothing without a profile, leaving only
                                // the moment list.
                                if (user != null) {
                                    UserInfoWidget(
                                        navController = navController,
                                        backgroundUrl = user.backgroundUrl,
                                        nickName = user.nickName,
                                        avatarUrl = user.avatarUrl,
                                        gender = user.gender,
                                        demand = user.demand,
                                        userDemandPresentation = demand,
                                        canEdit = false,
                                        taraColorList = agentConfig?.color?.uiColor,
                                        onDemandClick = { _, _ -> showDemandCard = true },
                                    )
                                }
                                }
                            },
                        )
                    }
                )

                // The bar overlays the bottom of the list only when the view model allows quick
                // input.
                if (shouldShowQuickInput) {
                    // 底部聊天预览栏
                    BottomChatPreviewBar(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .navigationBarsPadding(),
                        contentDescription = "User profile chat entry",
                        addTaraContentDescription = "User profile add Tara button",
                        gender = user?.gender ?: 1,
                        colors = agentConfig?.color?.uiColor,
                        hasUsedRequestUpdate = userProfileState.hasUsedRequestUpdate,
                        hasAdded = userProfileState.hasAdded,
                        relationStage = userProfileState.relationStage,
                        addedAddressBook = userProfileState.addedAddressBook,
                        animationTrigger = animationTriggerState.value,
                        currentUserId = user?.userID,
                        onRequestUpdate = {
                            socialMainViewModel.tryNavigateToChat(userId) { viewModel.onUrgeUpdate() }
                        },
                        addAddressBook = {
                            socialMainViewModel.tryNavigateToChat(userId) { viewModel.addAddressBook() }
                        }) {
                        // 需求卡片展开时带上需求快照
                        val snapshotId = if (showDemandCard) {
                            // A snapshot id goes to chat only while the card is open. A tap with
                            // the card closed passes null.
                            userDemand?.snapshotId
                        } else null

                        // The main bar tap opens chat with that optional snapshot as the source
                        // context.
                        openProfileChat(
                            entryScope = coroutineScope,
                            viewModel = viewModel,
                            networkErrorMessage = networkErrorMessage,
                            socialMainViewModel = socialMainViewModel,
                            navController = navController,
                            snapshotId = snapshotId,
                        )
                    }
                }

                // 共享 Toast 宿主（由 ViewModel 持有）
                ContextualToastHost(
                    toastManager = viewModel.toastManager,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 115.dp)
                )
            }
        }

        // 顶部栏，仅在未展示需求卡片时显示
        if (!showDemandCard) {
            // The top bar is drawn only while the demand card is hidden. Pending access shows just
            // a back button, with no collapsing bar and no share entry.
            when {
                accessPresentation == GuestProfileAccessPresentation.Pending -> {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Box(
                            modifier = Modifier
                                .statusBarsPadding()
                                .align(Alignment.TopStart)
                                .padding(start = 16.dp, top = 8.dp, bottom = 12.dp)
                        ) {
                            // Back uses safePopBackStack in both top bar variants.
                            CommonTitleBackButton(onClick = { navController.safePopBackStack() })
                        }
                    }
                }
                else -> {
                    // 折叠顶部栏
                    CollapsingTopBar(
                        listState = listState,
                        onBackgroundClick = {
                            user?.backgroundUrl?.let { backgroundUrl ->
                                GsonUtils.toJson(listOf(backgroundUrl))?.let { images ->
                                    navController.navigate(ImageDetailRoute(images))
                                }
                            }
                        },
                    ) {
                        // The back button sits in the collapsing bar's top start, offset below the
                        // status bar.
                        Box(
                            modifier = Modifier
                                .statusBarsPadding()
                                .align(Alignment.TopStart)
                                .padding(start = 16.dp, top = 8.dp, bottom = 12.dp)
                        ) {
                            CommonTitleBackButton(onClick = { navController.safePopBackStack() })
                        }
                        // The share entry is hidden for banned users and when no profile is
                        // loaded.
                        if (!riskPresentation.isBanned) {
                            user?.let {
                                // Tapping the icon runs ShareProfileAction with the share launcher
                                // and the loaded profile.
                                ConversationShareEntryIcon(
                                    modifier = Modifier
                                        .statusBarsPadding()
                                        .align(Alignment.TopEnd)
                                        .padding(top = 8.dp, end = 16.dp),
                                    onClick = ShareProfileAction(shareLauncher, it)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Bottom chat preview bar for user profile.
 */
@Composable
fun BottomChatPreviewBar(
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    addTaraContentDescription: String? = null,
    requestUpdateContentDescription: String? = null,
    gender: Int,
    colors: List<String>? = null,
    hasUsedRequestUpdate: Boolean = false,
    hasAdded: Boolean = false,
    relationStage: RelationStage? = null,
    addedAddressBook: Boolean? = null,
    highlightAddFriendAction: Boolean = false,
    suppressContainerGlow: Boolean = false,
    outerPadding: Dp = BOTTOM_CHAT_PREVIEW_BAR_PADDING,
    liquidGlassContainer: Boolean = true,
    liquidGlassBackdropState: AutoConnectStability? = null,
    animationTrigger: String?,
    currentUserId: String?,
    onRequestUpdate: (() -> Unit)? = null,
    addAddressBook: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // A highlight request is ignored once the user is already added.
    val shouldHighlightAddFriendAction = highlightAddFriendAction && !hasAdded
    // The add description applies whenever the user is not yet added, since highlighting implies
    // that. After adding, the request-update description is used, and it may be null.
    val actionContentDescription = if (shouldHighlightAddFriendAction || !hasAdded) {
        addTaraContentDescription
    } else {
        requestUpdateContentDescription
    }
    val haptic = LocalHapticFeedback.current
    // The container glow needs both flags. With the default liquidGlassContainer of true, the glow
    // is off.
    val containerGlowEnabled = !suppressContainerGlow && !liquidGlassContainer
    // Gradient colors are resolved only when either the container glow or the highlighted add ring
    // will draw them.
    val needsGradientColors = containerGlowEnabled || shouldHighlightAddFriendAction

    // The glow scale animatable exists only while the container glow is enabled and rests at 1.
    val glowTimes: Animatable<Float, AnimationVector1D>? = if (containerGlowEnabled) {
        remember { Animatable(1f) }
    } else {
        null
    }
    val gradientColors = if (needsGradientColors) {
        // Re-resolved only when the color list changes.
        remember(colors) { resolveColors(colors, 1f) }
    } else {
        emptyList()
    }
    // The ring falls back to the warm glow colors when resolution yields an empty list.
    val borderColors = gradientColors.takeIf { it.isNotEmpty() } ?: AutoConnectWarmGlowColors

    // 高亮加好友按钮时的呼吸缩放与光晕
    var addFriendBorderScale = 1f
    val glowPulse: Float
    // While highlighted, one infinite transition drives the ring's scale and glow in sync. Each
    // runs for 950ms per direction, then reverses.
    if (shouldHighlightAddFriendAction) {
        val transition = rememberInfiniteTransition(label = "AutoConnectAddFriendBorderBreath")
        val borderScale by transition.animateFloat(
            initialValue = 0.96f,
            targetValue = 1.06f,
            animationSpec = infiniteRepeatable(
                tween(950, easing = FastOutSlowInEasing),
                RepeatMode.Reverse
            ),
            label = "autoConnectAddFriendBorderScale"
        )
        val pulse by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                tween(950, easing = FastOutSlowInEasing),
                RepeatMode.Reverse
            ),
            label = "AutoConnectAddFriendGlowPulse"
        )
        // Stored in a local that graphicsLayer reads, so the scale applies at draw time. When not
        // highlighted, the scale stays at 1 and the pulse at 0.
        addFriendBorderScale = borderScale
        glowPulse = pulse
    } else {
        glowPulse = 0f
    }

    // Shrinks the action button from 74dp to 56dp over 300ms once the user is added.
    val requestButtonWidth by animateDpAsState(
        targetValue = if (hasAdded) 56.dp else 74.dp,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "RequestButtonWidth"
    )
    // Reserves the button width plus 10dp so the preview text ellipsizes before reaching it. For
    // example, the end padding is 84dp before adding and 66dp after.
    val textEndPadding = requestButtonWidth + 10.dp

    // Restarts on each new trigger value. With a null currentUserId the check becomes
    // contains(""), which is true for any non-null trigger.
    LaunchedEffect(containerGlowEnabled, animationTrigger) {
        if (!containerGlowEnabled) return@LaunchedEffect
        if (animationTrigger != null && animationTrigger.contains(currentUserId ?: "")) {
            val times = glowTimes ?: return@LaunchedEffect
            // Launched as a child, so a newer trigger cancels the running pulse. The scale goes 1
            // to 2 and back, doubling the glow's blur and spread from 6dp and 2dp to 12dp and 4dp
            // at the peak.
            launch {
                times.animateTo(2f)
                times.animateTo(1f)
            }
        }
    }

    // Both states give the same haptic tick. Before adding it calls addAddressBook, after adding
    // it calls onRequestUpdate, and a missing callback is simply skipped. The trailing Unit fixes
    // the lambda type to () -> Unit.
    val handleAddAction = {
        if (hasAdded) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onRequestUpdate?.invoke()
        } else {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            addAddressBook?.invoke()
        }
        Unit
    }

    // When highlighted, the container drops its content description, leaving the action button's
    // semantics to describe the bar. Otherwise the container carries the description and the
    // click.
    val containerInteractionModifier = if (shouldHighlightAddFriendAction) {
        Modifier.clickableWithoutDoubleClick(onClick = onClick)
    } else {
        Modifier
            .then(
                if (contentDescription == null) {
                    Modifier
                } else {
                    Modifier.semantics { this.contentDescription = contentDescription }
                }
            )
            .clickableWithoutDoubleClick(onClick = onClick)
    }

    // When highlighted, the action also exposes an accessibility click that runs the same add
    // handler and reports it as handled.
    val actionSemanticsModifier = if (actionContentDescription == null) {
        Modifier
    } else {
        Modifier.semantics {
            this.contentDescription = actionContentDescription
            if (shouldHighlightAddFriendAction) {
                onClick {
                    handleAddAction()
                    true
                }
            }
        }
    }

    // Defaults to 1 without the animatable. Reading the value here recomposes the bar on each
    // animation frame.
    val glowScale = glowTimes?.value ?: 1f
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(outerPadding)
            .then(
                if (containerGlowEnabled) {
                    // Corner 28dp, border 2dp, with blur and spread scaled by glowScale.
                    Modifier.glowingBorder(
                        gradientColors,
                        28.dp,
                        2.dp,
                        GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                        true,
                        (6 * glowScale).dp,
                        (2 * glowScale).dp
                    )
                } else {
                    Modifier
                }
            )
            .height(BOTTOM_CHAT_PREVIEW_BAR_HEIGHT)
            .clip(RoundedCornerShape(26.dp))
            .then(
                if (liquidGlassContainer) {
                    // With liquid glass the pill gets the glass style. Otherwise it gets a flat
                    // background, clipped to the 26dp corners by the clip above.
                    Modifier.autoConnectLiquidGlassPill()
                } else {
                    Modifier.background(TaraGuideBackground)
                }
            )
            .then(containerInteractionModifier),
        contentAlignment = Alignment.CenterStart
    ) {
        // Fills the pill except for the end padding, so the icon and text never sit under the
        // action button.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(end = textEndPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_bottom_chat_preview_message),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 14.dp)
                    .size(18.dp),
                tint = Color.Unspecified
            )
            Spacer(Modifier.width(4.dp))
            // The preview text depends on relation stage, gender and the address-book flag, and is
            // cut to one ellipsized line.
            Text(
                text = relationChatPreviewText(relationStage, gender, addedAddressBook),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = Color(0x59FFFFFF),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                )
            )
        }

        // The action button sits 8dp from the end with the animated width, so it narrows in step
        // with the text padding.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 8.dp)
                .width(requestButtonWidth)
                .height(32.dp),
            contentAlignment = Alignment.Center
        ) {
            // The background is drawn with its own pill shape before the clip. The clip then
            // bounds the click ripple, and taps closer than 500ms apart are dropped.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x14FFFFFF), RoundedCornerShape(100.dp))
                    .then(actionSemanticsModifier)
                    .clip(RoundedCornerShape(100.dp))
                    .clickableWithoutDoubleClick(minIntervalTime = 500L, onClick = handleAddAction),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cross-fades between the Add and Check icons when hasAdded changes.
                AnimatedContent(
                    targetState = hasAdded,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "FadeAnimation"
                ) { added ->
                    Icon(
                        imageVector = if (added) Icons.Default.Check else Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White
                    )
                }
            }
            if (shouldHighlightAddFriendAction) {
                // The highlight ring is scaled in a layer that does not clip, so the breathing
                // border can grow past the button. Its blur goes from 8dp to 11dp and its spread
                // from 2dp to 3dp as the pulse goes from 0 to 1.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            scaleX = addFriendBorderScale
                            scaleY = addFriendBorderScale
                            clip = false
                        }
                        .glowingBorder(
                            borderColors,
                            100.dp,
                            2.dp,
                            GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                            true,
                            (3f * glowPulse + 8f).dp,
                            (1f * glowPulse + 2f).dp
                        )
                )
            }
        }
    }
}

/**
 * Chat entry from this screen, with no draft text or skill color. The given id becomes the source
 * context: the moment id from the list, or the open demand's snapshot id from the bar.
 */
internal fun openProfileChat(
    entryScope: CoroutineScope,
    viewModel: UserProfileViewModel,
    networkErrorMessage: String,
    socialMainViewModel: SocialMainViewModel,
    navController: NavController,
    snapshotId: String?
) = navigateToProfileChat(
    entryScope = entryScope,
    viewModel = viewModel,
    networkErrorMessage = networkErrorMessage,
    socialMainViewModel = socialMainViewModel,
    navController = navController,
    draftText = null,
    draftSkillColor = null,
    sourceContextId = snapshotId,
)

/**
 * Resolves the chat route, then decides between the main view model's chat gate and direct
 * navigation.
 */
private fun navigateToProfileChat(
    entryScope: CoroutineScope,
    viewModel: UserProfileViewModel,
    networkErrorMessage: String,
    socialMainViewModel: SocialMainViewModel,
    navController: NavController,
    draftText: String?,
    draftSkillColor: String?,
    sourceContextId: String?
) {
    // Fire-and-forget in the caller's scope, so leaving the screen cancels a pending resolution.
    entryScope.launch {
        // Any failure of resolveChatRoute is turned into null here.
        val route = runCatching {
            viewModel.resolveChatRoute(draftText, draftSkillColor, sourceContextId)
        }.getOrNull()
        // A missing route shows the network error toast through the view model's toast manager and
        // stops.
        if (route == null) {
            viewModel.toastManager.showToast(networkErrorMessage)
            return@launch
        }
        val routeTargetId = route.targetUserId
        // 尚无会话时先经由主页面的聊天入口检查
        val pendingTargetId = if (!routeTargetId.isNullOrBlank() && route.sessionId.isNullOrBlank()) {
            routeTargetId
        } else {
            null
        }
        if (pendingTargetId != null) {
            socialMainViewModel.tryNavigateToChat(pendingTargetId) {
                // Inside the gate the route is navigated immediately, without the default delay
                // used for direct navigation.
                navController.navigate(route)
            }
        } else {
            // Existing sessions, and routes without a target id, navigate with the shared default
            // delay.
            navController.navigateWithDefaultDelay(route)
        }
    }
}
