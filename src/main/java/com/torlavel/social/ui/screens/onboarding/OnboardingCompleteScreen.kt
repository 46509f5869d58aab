/*
 * Shows the last onboarding screen: animated background circles, a headline, the user's header
 * card and a button that asks the view model to finish the guide. On entry a background progress
 * runs from 0 to 1, and then a content alpha runs from 0 to 1. That alpha fades in the bottom
 * button, and it fades in the main column while sliding it up. Pressing the button sends a
 * FinishGuide step event. Navigation waits until the view model's finishGuideSuccess flow emits.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.performance.LoginPerformanceCoordinator
import com.torlavel.social.theme.OnBoardingBackground
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.ui.screens.UserInfoHeader
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import com.torlavel.social.viewmodel.task.TaraTaskPublishPlatform
import com.torlavel.social.viewmodel.task.TaraTaskType

@Composable
fun OnboardingCompleteScreen(
    navController: NavController,
    viewModel: OnboardingViewModel
) {
    // Collected as Compose state, so a change to isFinishingGuide or to any profile field
    // recomposes the button and the header.
    val uiState by viewModel.uiState.collectAsState()
    val hapticFeedback = LocalHapticFeedback.current

    // Both Animatables are remembered so recomposition keeps their values; they start at 0, which
    // means fully offset and invisible.
    val bgAnimationProgress = remember { Animatable(0f) }
    val contentAlpha = remember { Animatable(0f) }

    // Keyed on navController and viewModel, so if either instance changes, the old collection is
    // cancelled and a new one starts.
    LaunchedEffect(navController, viewModel) {
        viewModel.finishGuideSuccess.collect {
            LoginPerformanceCoordinator.shared.markGuideCompleted()
            // Popping up to OnboardingGraph inclusive removes the whole onboarding stack, so Back
            // can no longer return to this screen.
            navController.navigate(ProfileGraph) {
                popUpTo(OnboardingGraph::class) { inclusive = true }
            }
            // Pushed on top of ProfileGraph, so going back from the task publisher lands on the
            // profile rather than onboarding.
            navController.navigate(
                TaskPublisherRoute(
                    taraTaskType = TaraTaskType.CREATE.value,
                    taskPublishPlatform = TaraTaskPublishPlatform.ONBOARDING_GRAPH.value
                )
            )
        }
    }

    // Background animates in first, then the content fades in.
    LaunchedEffect(Unit) {
        // Each animateTo suspends until it finishes, so the two animations run one after the other
        // for 1100 ms in total.
        bgAnimationProgress.animateTo(1f, tween(800, easing = FastOutSlowInEasing))
        contentAlpha.animateTo(1f, tween(300, easing = FastOutSlowInEasing))
    }

    Scaffold(
        modifier = Modifier.requireDescription("page:onboarding-complete"),
        containerColor = OnBoardingBackground,
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp, vertical = 32.dp)
                    .graphicsLayer { alpha = contentAlpha.value },
                contentAlignment = Alignment.Center
            ) {
                // Disabled and loading together while isFinishingGuide is true, so repeated taps
                // cannot send more FinishGuide events during that time.
                TaraLargeButton(
                    modifier = Modifier
                        .width(280.dp)
                        .semantics { contentDescription = "Onboarding complete task button" },
                    text = "\u7ed9\u4f60\u7684 Tara \u6d3e\u4e2a\u4efb\u52a1\u5427",
                    enabled = !uiState.isFinishingGuide,
                    isLoading = uiState.isFinishingGuide
                ) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    // This only reports the step; navigation happens in the collector above, once
                    // finishGuideSuccess emits.
                    viewModel.onEvent(OnBoardingEvent.OnStepCompleted(OnBoardingStep.FinishGuide))
                }
            }
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // Reading bgAnimationProgress.value here during composition recomposes BackgroundBlobs
            // on every animation frame.
            BackgroundBlobs(bgAnimationProgress.value)

            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(horizontal = 20.dp)
                    .graphicsLayer {
                        alpha = contentAlpha.value
                        // The offset shrinks as the alpha grows: at alpha 0 the column sits 30dp
                        // lower, at 0.5 it sits 15dp lower, and at 1 it is in place.
                        translationY = 30.dp.toPx() * (1f - contentAlpha.value)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(124.dp))

                Text(
                    text = "\u4f60\u7684 Tara \u5df2\u4e0a\u7ebf",
                    color = Color.White,
                    fontSize = 27.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = AppFonts.puhuiFont,
                    letterSpacing = 1.08.sp
                )

                Spacer(Modifier.height(6.dp))

                Text(
                    text = "\u6b22\u8fce\u4f60\u4eec\u52a0\u5165TaraNet",
                    color = Color(0x80FFFFFF),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.puhuiFont,
                    letterSpacing = 1.2.sp
                )

                Spacer(Modifier.height(35.dp))

                // Equal minHeight and maxHeight pass a single height of 158. The click handlers
                // are empty, so the header only displays data here.
                UserInfoHeader(
                    listState = rememberLazyListState(),
                    minHeight = 158,
                    maxHeight = 158,
                    username = uiState.finalUserName ?: uiState.nickname.text,
                    avatarUrl = uiState.finalUserAvatar
                        ?: uiState.avatarUri?.toString()
                        ?: "",
                    colors = uiState.tempSelectedColor?.uiColor,
                    skillCard = uiState.skillCard,
                    onUserInfoClick = {},
                    onSkillClick = {}
                )
            }
        }
    }
}

/**
 * Draws four circles whose centres move as progress goes from 0 to 1. The canvases are drawn in
 * order, so later circles paint over earlier ones.
 */
@Composable
fun BackgroundBlobs(progress: Float) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Density is read during composition and captured by the draw lambdas to turn dp sizes
        // into pixels.
        val density = LocalDensity.current

        Canvas(modifier = Modifier
            .fillMaxSize()
            .blur(40.dp)
        ) {
            val radius = with(density) { 94.dp.toPx() }
            // With r = 94dp, the centre x is width − 0.5r at progress 0 and width − 0.1r at
            // progress 1. The circle drifts right by 0.4r while its y stays at 0.53r.
            val moveX = (0.5f - (progress * 0.4f)) * radius
            drawCircle(
                color = Color(0xFFFF99E5),
                radius = radius,
                center = Offset(size.width - moveX, radius * 0.53f)
            )
        }

        Canvas(modifier = Modifier
            .fillMaxSize()
            .blur(12.dp)
        ) {
            val radius = with(density) { 62.dp.toPx() }
            // At progress 0 the centre starts one radius, 62dp, below 0.75 of the height, and it
            // rises to exactly 0.75 of the height at progress 1.
            val moveY = (1f - progress) * radius
            drawCircle(
                color = Color(0xFF99EBFF),
                radius = radius,
                center = Offset((progress - 0.4f) * radius, size.height * 0.75f + moveY)
            )
        }

        // This canvas has no blur, unlike the two above.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val radius1 = with(density) { 140.dp.toPx() }
            // Only progress, 0.15f, 0.7f and the negated radius feed this x position.
            val moveX1 = (progress * 0.15f + 0.7f) * -radius1
            // At progress 0 the centre is (−0.7r, 2.05r); at progress 1 it is (−0.85r, 1.8r). It
            // stays left of the edge, so only part of the circle shows.
            drawCircle(
                color = Color(0xFFFF9999),
                radius = radius1,
                center = Offset(moveX1, ((1 - progress) * 0.25f + 1.8f) * radius1)
            )

            val radius2 = with(density) { 122.dp.toPx() }
            // The x goes from width + 0.3r at progress 0 to width − 0.2r at progress 1. The y
            // falls from 0.65·height + 0.5r to 0.65·height.
            val moveX2 = (progress * 0.5f - 0.3f) * radius2
            drawCircle(
                color = Color(0xFF45B5D1),
                radius = radius2,
                center = Offset(size.width - moveX2, size.height * 0.65f + (0.5f - progress * 0.5f) * radius2)
            )
        }
    }
}
