/*
 * Builds the onboarding step where the user picks a theme color and an avatar shape for Tara,
 * using a generic snapping horizontal carousel. The screen reads the view model's uiState and
 * shows a spinner, an error widget or the picker depending on getConfigStatus. It forwards each
 * carousel choice to the view model as a preview event. CarouselSelector reports a choice only
 * when scrolling stops, taking the item nearest the viewport center, so taps and flings both
 * select by scrolling. Once uploadStatus becomes 2, the step is marked complete and the app
 * navigates on, removing this screen from the back stack.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraAvatar
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.OnboardingSelectTaraAvatarRoute
import com.torlavel.social.ui.navigation.OnboardingSocialTipRoute
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Horizontal snapping carousel that selects whatever item rests at the center. selectedItem is
 * matched by equality, so it must be an element of items (or equal to one) for the initial scroll
 * and the selected flag to work. A tap only scrolls. onItemSelected fires later, from the settle
 * effect, and only when the centered item differs from selectedItem.
 */
@Composable
fun <T> CarouselSelector(
    items: List<T>,
    selectedItem: T?,
    itemSize: Dp = 64.dp,
    onItemSelected: (T) -> Unit,
    enable: Boolean = true,
    itemContent: @Composable (T, Boolean) -> Unit
) {
    // An empty list draws nothing and never calls onItemSelected.
    if (items.isEmpty()) return
    
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Snap fling makes a fling come to rest with one item aligned. The settle effect below relies
    // on that alignment to find an unambiguous center.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    
    // Perform an initial scroll to center the selected item
    var initialScrollDone by remember { mutableStateOf(false) }
    LaunchedEffect(items, selectedItem) {
        if (!initialScrollDone && selectedItem != null) {
            // indexOf returns the first equal element. An item missing from the list falls back to
            // index 0. Thanks to the content padding, scrollToItem then leaves that item centered.
            val index = items.indexOf(selectedItem).takeIf { it >= 0 } ?: 0
            listState.scrollToItem(index)
            // Until this flag is set, the settle effect ignores the list. That keeps the default
            // position at item 0 from being reported as a selection. While selectedItem stays null
            // the flag stays false, so settling never reports anything.
            initialScrollDone = true
        }
    }

    // Observe scroll state to determine center item
    val isScrollInProgress = listState.isScrollInProgress
    // Keyed on the scroll flag, this restarts each time scrolling starts or stops, and acts only
    // on the stop transition.
    LaunchedEffect(isScrollInProgress) {
        if (!isScrollInProgress && initialScrollDone) {
            val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
            if (visibleItemsInfo.isNotEmpty()) {
                val viewportCenter = listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportSize.width / 2
                // Picks the visible item whose center is nearest the viewport center. Example:
                // viewport start 0 and width 400 give a center of 200. Items with offset 120 and
                // 200 and size 64 have centers 152 and 232, at distances 48 and 32, so the second
                // wins.
                val centerItemInfo = visibleItemsInfo.minByOrNull { 
                    abs((it.offset + it.size / 2) - viewportCenter)
                }
                centerItemInfo?.let { 
                    val centeredItem = items[it.index]
                    // Skipping an unchanged item avoids sending a duplicate preview event after a
                    // scroll that ends where it began.
                    if (centeredItem != selectedItem) {
                        onItemSelected(centeredItem)
                    }
                }
            }
        }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The content padding below is half the width minus half an item. For example, a 360dp
        // width and 64dp items give 148dp on each side, so item 0's center sits at 148 + 32 =
        // 180dp, the middle.
        val screenWidth = maxWidth
        // The padding must be exact to center the first and last elements perfectly
        val contentPadding = PaddingValues(horizontal = (screenWidth / 2f) - (itemSize / 2f))

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = contentPadding,
            flingBehavior = flingBehavior,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            userScrollEnabled = enable
        ) {
            // isCentered follows selectedItem by equality, not by position. Every element equal to
            // the selection is flagged, and the flag changes only after the caller passes a new
            // selectedItem.
            itemsIndexed(items) { index, item ->
                val isCentered = item == selectedItem
                
                // Scale shrinks linearly from 1.0 at the center to 0.75 at half the end offset or
                // farther. Example: viewport start 0, width 400 and end offset 400 give a center
                // of 200 and a range of 200. An item centered at 300 is 100 away, so the ratio is
                // 0.5 and the scale is 0.875. derivedStateOf recomputes on scroll, but only a
                // changed result triggers work.
                val scale by remember {
                    derivedStateOf {
                        val itemInfo = listState.layoutInfo.visibleItemsInfo.find { it.index == index }
                        if (itemInfo != null) {
                            val viewportCenter = listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportSize.width / 2f
                            val itemCenter = itemInfo.offset + itemInfo.size / 2f
                            val distanceFromCenter = abs(viewportCenter - itemCenter)
                            val scrollRange = listState.layoutInfo.viewportEndOffset / 2f
                            val scaleRatio = (1f - (distanceFromCenter / scrollRange).coerceIn(0f, 1f)) 
                            0.75f + scaleRatio * 0.25f
                        } else {
                            // Items not currently laid out take the minimum scale.
                            0.75f
                        }
                    }
                }

                val interactionSource = remember { MutableInteractionSource() }
                // Scaling happens in graphicsLayer, so the layout size stays itemSize. The content
                // padding and spacing math therefore still hold while items shrink.
                Box(
                    modifier = Modifier
                        .size(itemSize)
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        }
                        .clickableWithoutDoubleClickNoIndication(enabled = enable, interactionSource = interactionSource, onClick = {
                            coroutineScope.launch {
                                // Animating the tapped item to the center starts a scroll. Its end
                                // triggers the settle effect, which then reports the selection.
                                listState.animateScrollToItem(index)
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    itemContent(item, isCentered)
                }
            }
        }
    }
}

/**
 * Onboarding screen for choosing Tara's color and shape. Carousel moves dispatch preview events to
 * viewModel, and the bottom button dispatches OnAvatarRemoved. Layout depends only on uiState
 * fields.
 */
@Composable
fun OnboardingSelectTaraAvatarScreen(
    navController: NavController,
    viewModel: OnboardingViewModel
) {
    // Collecting the view model's uiState recomposes the screen on every state change. Loading,
    // error, content and button state all derive from it.
    val uiState by viewModel.uiState.collectAsState()
    val haptic = LocalHapticFeedback.current

    // Runs once on entry. With no avatar shapes loaded yet, the screen loads the agent config
    // straight away.
    LaunchedEffect(Unit) {
        if (uiState.avatarOptions.isEmpty()) {
            viewModel.onEvent(OnBoardingEvent.OnSubmitClicked)
        }
    }

    // Keyed on uploadStatus, this runs on each change. Only the value 2 marks the TaraAvatar step
    // complete and navigates.
    LaunchedEffect(uiState.uploadStatus) {
        if (uiState.uploadStatus == 2) {
            viewModel.onEvent(OnBoardingEvent.OnStepCompleted(OnBoardingStep.TaraAvatar))
            navController.navigate(OnboardingSocialTipRoute) {
                // Popping up to this route inclusively removes the screen from the back stack, so
                // going back from the tip screen skips it.
                popUpTo<OnboardingSelectTaraAvatarRoute> { inclusive = true }
            }
        }
    }

    // getConfigStatus 1 shows a spinner and 0 shows the error widget. Any other value shows the
    // picker.
    if (uiState.getConfigStatus == 1) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.White)
        }
    } else if (uiState.getConfigStatus == 0) {
        TaraErrorWidget {
            // The retry action of the error widget loads the config again.
            viewModel.onEvent(OnBoardingEvent.OnSubmitClicked)
        }
    } else {
        Scaffold(
            modifier = Modifier.requireDescription("page:onboarding-select-tara-avatar"),
            containerColor = AppColors.OnBoardingBackground,
            bottomBar = {
                val isContentReady = uiState.uploadStatus != 1
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // While uploadStatus is 1, the button shows its loading state and is disabled,
                    // as are both carousels. This blocks repeated submissions and selection
                    // changes during that state.
                    TaraLargeButton(
                        modifier = Modifier
                            .width(280.dp)
                            .semantics { contentDescription = "Onboarding Tara avatar confirm button" },
                        text = "搞定了",
                        enabled = isContentReady,
                        isLoading = uiState.uploadStatus == 1,
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            viewModel.onEvent(OnBoardingEvent.OnAvatarRemoved)
                        }
                    )
                }
            }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(45.dp))

                // Title
                Text(
                    text = "确认你的 Tara 形象",
                    color = AppColors.TextPrimary,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Subtitle
                Text(
                    text = "Tara 会用这个形象和你聊天，也会帮你\n去和其他人聊天",
                    color = Color(0x80FFFFFF),
                    fontSize = 15.sp,
                    letterSpacing = 1.2.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )

                // The preview below falls back to full opacity and no colors when no color has
                // been chosen yet.
                Spacer(modifier = Modifier.height(50.dp))

                // Large Avatar Preview
                TaraAvatar(
                    modifier = Modifier.size(82.dp),
                    radius = 41.dp,
                    avatarUrl = uiState.tempSelectedAvatarUrl,
                    alpha = uiState.tempSelectedColor?.alpha ?: 1.0f,
                    backgroundColors = uiState.tempSelectedColor?.avatarColor,
                    glowColors = uiState.tempSelectedColor?.uiColor,
                    glowing = false
                )

                Spacer(modifier = Modifier.height(50.dp))

                // Color Selection
                Text(
                    text = "选择 Tara 主题色",
                    color = AppColors.TextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                
                Spacer(modifier = Modifier.height(16.dp))

                // Each settled color is sent as OnColorPreview. The view model's updated
                // tempSelectedColor then flows back in as selectedItem, which moves the check
                // mark.
                CarouselSelector(
                    items = uiState.colorOptions,
                    selectedItem = uiState.tempSelectedColor,
                    itemSize = 64.dp,
                    onItemSelected = { viewModel.onEvent(OnBoardingEvent.OnColorPreview(it)) },
                    enable = uiState.uploadStatus != 1
                ) { color, isSelected ->
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .border(1.5.dp, Color(0x4DFFFFFF), CircleShape)
                            .padding(1.5.dp)
                            .background(Brush.horizontalGradient(resolveColors(color.avatarColor)), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The border is drawn at full size, and the 1.5dp padding insets the
                        // gradient so it sits inside the ring.
                        if (isSelected) {
                            Text(
                                text = "✓",
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(38.dp))

                // Shape Selection
                Text(
                    text = "选择 Tara 形象",
                    color = AppColors.TextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Shape items are URLs compared as strings. A settled shape is sent as
                // OnAvatarShapePreview, and the highlight border appears only on the item equal to
                // tempSelectedAvatarUrl.
                CarouselSelector(
                    items = uiState.avatarOptions,
                    selectedItem = uiState.tempSelectedAvatarUrl,
                    itemSize = 64.dp,
                    onItemSelected = { viewModel.onEvent(OnBoardingEvent.OnAvatarShapePreview(it)) },
                    enable = uiState.uploadStatus != 1
                ) { url, isSelected ->
                    TaraAvatar(
                        modifier = Modifier
                            .size(64.dp)
                            .border(
                                width = 1.5.dp,
                                color = if (isSelected) Color(0x99FFFFFF) else Color.Transparent,
                                shape = CircleShape
                            )
                            .padding(1.5.dp),
                        radius = 30.dp,
                        avatarUrl = url,
                        alpha = 1.0f,
                        backgroundColors = null,
                        glowColors = null,
                        glowing = false
                    )
                }
            }
        }
    }
}
