/*
 * Shows a two-tab detail screen for the current agent: a top bar with a back button and tab
 * buttons, a glowing backdrop tinted from the agent's palette, and a horizontal pager holding a
 * status list and an observation feed. Data flows from OsDetailViewModel's state flows into the
 * pages, and user actions flow back through view-model callbacks or navigation. The pager state is
 * what decides the visible tab: tab clicks animate it, its settled page is pushed to the view
 * model, and the top bar highlights its current page. Separately, the screen reports to the view
 * model whether its lifecycle is resumed.
 */
package com.torlavel.social.ui.screens.chat.osdetail

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleButton
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.screens.chat.osdetail.widget.OsObservationPage
import com.torlavel.social.ui.screens.chat.osdetail.widget.OsStatusPage
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.utils.GlowingBorderShape
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.utils.paletteToHex
import com.torlavel.social.viewmodel.osdetail.OsDetailViewModel
import kotlinx.coroutines.launch

/**
 * The pager opens at selectedTab.value, but tab clicks and page lookups map tabs to pages through
 * the enum's ordinal and values() order.
 */
@Composable
fun OsDetailScreen(
    navController: NavController,
    selectedTab: OsDetailTab = OsDetailTab.STATE,
    viewModel: OsDetailViewModel = hiltViewModel()
) {
    // Until the view model has an agent config, this is null, so uiColor and avatarUrl are null
    // and OsDetailShade falls back to its fixed colours.
    val agentConfig by viewModel.currentAgentConfigStateFlow.collectAsState()
    val uiColor = agentConfig?.color?.uiColor
    val avatarUrl = agentConfig?.avatarUrl
    // The page count comes from the enum size, so a new OsDetailTab value adds a page, and every
    // when over the tab below must then handle it.
    val pagerState = rememberPagerState(
        initialPage = selectedTab.value,
        pageCount = { OsDetailTab.values().size }
    )
    // Collecting the lifecycle's state flow recomposes on every transition, which restarts the
    // effect below with the new state.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow
        .collectAsState()
    val scope = rememberCoroutineScope()
    LaunchedEffect(lifecycleState) {
        // Reports true only in RESUMED; STARTED, CREATED and the other states report false, so a
        // paused screen counts as inactive.
        viewModel.setPageActive(lifecycleState.isAtLeast(Lifecycle.State.RESUMED))
    }
    // Keep the view model's tab in sync with the page the pager settles on
    LaunchedEffect(pagerState) {
        // settledPage changes only once a swipe or animation comes to rest, and snapshotFlow emits
        // only changed values, so pages passed mid-scroll or repeated settles on the same page are
        // not reported.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            viewModel.setCurrentTab(OsDetailTab.values()[page])
        }
    }
    Scaffold(
        modifier = Modifier.requireDescription("page:os-detail"),
        containerColor = AppColors.OnPrimary,
        topBar = {
            TabTopBar(
                pagerState.currentPage,
                onTabClick = { tab ->
                    scope.launch {
                        // animateScrollToPage suspends, so it runs in the composition-scoped
                        // coroutine scope; it scrolls 350 ms to the tab's ordinal, and the settle
                        // then updates the view model through the effect above.
                        pagerState.animateScrollToPage(
                            tab.ordinal,
                            animationSpec = tween(
                                durationMillis = 350,
                                easing = FastOutSlowInEasing
                            )
                        )
                    }
                },
                onBack = {
                    navController.navigateBack(hideKeyboard = true)
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(innerPadding)
        ) {
            // Drawn first in the Box, so the pager pages paint over the shade and the bottom
            // gradient paints over both.
            OsDetailShade(uiColor)
            // With beyondViewportPageCount at 0, the neighbouring page is not composed ahead of
            // time, so each page's flows are collected only while that page is at least partly on
            // screen.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .stateSemantics(
                        when (OsDetailTab.values()[pagerState.currentPage]) {
                            // The state tag follows currentPage, which flips to the nearer page
                            // during a swipe, not only after it settles.
                            OsDetailTab.STATE -> "state:os-tab-status"
                            OsDetailTab.OBSERVATION -> "state:os-tab-observation"
                        }
                    ),
                beyondViewportPageCount = 0,
            ) { page ->
                when (OsDetailTab.values()[page]) {
                    OsDetailTab.STATE -> {
                        // Collected inside the page lambda, so this subscription starts and stops
                        // with the status page's composition.
                        val agent by viewModel.osDetailListStateFlow.collectAsState()
                        OsStatusPage(
                            osStatusList = agent,
                            taraColorList = uiColor
                        )
                    }

                    OsDetailTab.OBSERVATION -> {
                        // Holds the whole observation feed state: items, loading and error flags,
                        // paging, per-item operations, skill icons and the open editor session.
                        val observationState by viewModel.observationState.collectAsState()
                        // Both skill callbacks open the current user's skill page; the id passed
                        // by onTapSkillCard is ignored. The shade colour list goes along as a hex
                        // source, so the skill page can match this screen's palette.
                        val openCurrentUserSkillPage: () -> Unit = {
                            navController.navigate(
                                TaraSkillRoute(
                                    userId = viewModel.curUserId,
                                    initialSkillColor = paletteToHex(uiColor)
                                )
                            )
                        }
                        // Paging is driven by the page itself through onLoadFirstPage and
                        // onLoadMore; editor open, dismiss and save calls go straight to
                        // view-model method references.
                        OsObservationPage(
                            observations = observationState.observations,
                            agentAvatarUrl = avatarUrl,
                            isFirstLoading = observationState.isFirstLoading,
                            isFirstLoadError = observationState.isFirstLoadError,
                            isLoadingMore = observationState.isLoadingMore,
                            hasMore = observationState.hasMore,
                            operatingMap = observationState.operatingMap,
                            skillIcons = observationState.skillIcons,
                            onAction = { operate, observationId ->
                                viewModel.operateTaraObservation(operate, observationId)
                            },
                            onLoadFirstPage = { viewModel.loadFirstPage() },
                            onLoadMore = { viewModel.loadNextPage() },
                            editorSession = observationState.editorSession,
                            onOpenEditor = viewModel::openObservationEditor,
                            onDismissEditor = viewModel::dismissObservationEditor,
                            onIdentitySave = viewModel::saveObservationIdentity,
                            onSkillSave = viewModel::saveObservationSkill,
                            onTapSkillCard = { _ ->
                                openCurrentUserSkillPage()
                            },
                            onOpenCurrentUserSkillPage = openCurrentUserSkillPage
                        )
                    }
                }
            }
            // bottom gradient shade
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(107.dp)
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Transparent,
                            0.649f to AppColors.OnPrimary
                        )
                    )
            )
        }
    }
}

/**
 * Turns the first two palette entries into colours with Android's parseColor. A null or empty
 * list, a list with only one entry for the second colour, or any string parseColor rejects falls
 * back to fixed defaults. For example, a one-entry list tints the left blobs from entry 0 and the
 * right oval with the default.
 */
@Composable
fun OsDetailShade(taraColorList: List<String>?) {
    // Keyed on the list, so the strings are parsed again only when a different palette arrives.
    val orange = remember(taraColorList) {
        if (taraColorList.isNullOrEmpty()) {
            Color(0xFFF33CD2)
        } else {
            try {
                Color(android.graphics.Color.parseColor(taraColorList[0]))
            } catch (e: Exception) {
                Color(0xFFF33CD2)
            }
        }
    }
    val yellow = remember(taraColorList) {
        // The second colour needs at least two entries; a single-entry palette still uses its
        // first entry above.
        if (taraColorList.isNullOrEmpty() || taraColorList.size < 2) {
            Color(0xFFFFE283)
        } else {
            try {
                Color(android.graphics.Color.parseColor(taraColorList[1]))
            } catch (e: Exception) {
                Color(0xFFFFE283)
            }
        }
    }

    // The 100 dp offset moves the whole group down without changing its layout size, and each
    // child offset is relative to it. The left shapes at x = -50 dp therefore reach past the start
    // edge.
    Box(
        modifier = Modifier
            .offset(y = 100.dp)
            .fillMaxWidth()
    ) {
        // Yellow oval blob on the right
        Box(
            modifier = Modifier
                .offset(x = 120.dp, y = 80.dp)
                .width(160.dp)
                .height(50.dp)
                .glowingBorderWithDefaults(
                    colors = listOf(
                        yellow.copy(alpha = 0.2f),
                        yellow.copy(alpha = 0.2f)
                    ),
                    glowing = true,
                    glowRadius = 40.dp,
                    borderWidth = 0.dp,
                    shape = GlowingBorderShape.OVAL
                )
        )

        // Orange blob on the left
        Box(
            modifier = Modifier
                .offset(x = (-50).dp, y = 120.dp)
                .width(60.dp)
                .height(60.dp)
                .glowingBorderWithDefaults(
                    colors = listOf(
                        orange.copy(alpha = 0.2f),
                        orange.copy(alpha = 0.2f)
                    ),
                    glowing = true,
                    glowRadius = 30.dp,
                    borderWidth = 0.dp,
                )
        )

        // Orange oval above the left blob
        Box(
            modifier = Modifier
                .offset(x = (-50).dp, y = 40.dp)
                .width(160.dp)
                .height(90.dp)
                .glowingBorderWithDefaults(
                    colors = listOf(
                        orange.copy(alpha = 0.2f),
                        orange.copy(alpha = 0.2f)
                    ),
                    borderWidth = 0.dp,
                    shape = GlowingBorderShape.OVAL
                )
        )
    }
}

/**
 * Stacks the back button, pinned to the start, and the tab row, centred, inside one 36 dp-high box
 * under the status-bar inset. currentPage comes from the pager, so the highlight moves once a
 * swipe passes the halfway point.
 */
@Composable
fun TabTopBar(currentPage: Int, onTabClick: (OsDetailTab) -> Unit, onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 20.dp)
            .height(36.dp)
    ) {
        // onBack navigates back from the screen and hides the keyboard.
        CommonTitleButton(
            boxModifier = Modifier
                .padding(
                    start = 16.dp
                )
                .align(Alignment.CenterStart),
            drawableRes = R.drawable.ic_back_arrow,
            onClick = { onBack() }
        )

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Selection is a plain compare of the page index with the enum ordinal, the same
            // mapping the pager and click handler use.
            TabButton(
                modifier = Modifier.fillMaxHeight(),
                tab = OsDetailTab.STATE,
                selected = currentPage == OsDetailTab.STATE.ordinal,
                onClick = { onTabClick(OsDetailTab.STATE) }
            )
            TabButton(
                modifier = Modifier.fillMaxHeight(),
                tab = OsDetailTab.OBSERVATION,
                selected = currentPage == OsDetailTab.OBSERVATION.ordinal,
                onClick = { onTabClick(OsDetailTab.OBSERVATION) }
            )
        }
    }
}

/**
 * Renders one tab label. Its accessibility description and role state both the tab and whether it
 * is selected. Clicks are turned off while the tab is selected, so tapping the current tab starts
 * no scroll.
 */
@Composable
fun TabButton(
    modifier: Modifier = Modifier,
    tab: OsDetailTab,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition;
    // clickableWithoutDoubleClickNoIndication receives it, and its name indicates no press
    // indication is shown.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .semantics {
                // Built from tab and selected together, so each tab has a selected and a
                // not-selected description.
                contentDescription = when (tab) {
                    OsDetailTab.STATE -> {
                        if (selected) "Mindflow status tab selected"
                        else "Mindflow status tab not selected"
                    }

                    OsDetailTab.OBSERVATION -> {
                        if (selected) "Mindflow observation tab selected"
                        else "Mindflow observation tab not selected"
                    }
                }
                // Role.Tab makes accessibility services announce the element as a tab instead of a
                // generic clickable box.
                role = Role.Tab
            }
            .clickableWithoutDoubleClickNoIndication(
                enabled = !selected,
                interactionSource = interactionSource,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        // Any tab other than STATE gets the observation title, so a new enum value would silently
        // reuse it.
        val text = if (tab == OsDetailTab.STATE) {
            stringResource(R.string.os_detail_status_title)
        } else {
            stringResource(R.string.os_detail_observation_title)
        }
        // The selected tab uses an opaque light colour, and unselected tabs use a translucent
        // white, so only the colour marks the selection.
        Text(
            text = text,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                color = if (selected) Color(0xFFECEBED) else Color(0x4DFFFFFF),
                textAlign = TextAlign.Center,
                letterSpacing = 0.9.sp,
            )
        )
    }
}
