/*
 * Shows an onboarding loading screen whose progress bar, changing caption and navigation all
 * follow the view model's uiState. An effect keyed on savingStatus reports the UpdateUserInfo step
 * and leaves the onboarding graph when saving succeeds, or calls navigateSafely when analysis
 * failed. The caption slides and fades in each time loadingText changes, and the progress bar
 * eases toward loadingProgress. Four RandomMovingSpot instances draw the background; each runs
 * three endless coroutines that randomly change its offset and its scale.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.theme.OnBoardingBackground
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.OnboardingInitializationRoute
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.glowingBorder
import com.torlavel.social.utils.navigateSafely
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import kotlin.random.Random
import kotlinx.coroutines.launch

@Composable
fun OnboardingLoadingScreen(navController: NavController, viewModel: OnboardingViewModel) {
    // Each new uiState emission recomposes the screen, and loadingText is used as a string
    // resource id for the caption.
    val uiState by viewModel.uiState.collectAsState()

    // The effect restarts only when savingStatus changes, so a change to isAnalysisFailed alone
    // does not rerun it. If both conditions hold, the success branch is checked first and wins.
    LaunchedEffect(uiState.savingStatus) {
        // Only a savingStatus of exactly 2 takes this path; any other value falls through to the
        // failure check.
        if (uiState.savingStatus == 2) {
            // The completion event is sent before navigating, while this screen and its effect are
            // still active.
            viewModel.onEvent(OnBoardingEvent.OnStepCompleted(OnBoardingStep.UpdateUserInfo))
            navController.navigate(OnboardingInitializationRoute) {
                // With inclusive set, the OnboardingGraph entry itself is popped along with its
                // destinations, so pressing back from the initialization route cannot return here.
                popUpTo(OnboardingGraph::class) { inclusive = true }
            }
        } else if (uiState.isAnalysisFailed) {
            navController.navigateSafely()
        }
    }

    // 加载进度动画
    val animatedProgress by animateFloatAsState(
        targetValue = uiState.loadingProgress,
        animationSpec = tween(durationMillis = 200, easing = LinearEasing), label = ""
    )

    // animatedProgress follows loadingProgress through a 200 ms linear tween, so a jump such as
    // 0.2 to 0.6 shows as a short slide rather than a snap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .requireDescription("page:onboarding-loading")
            .background(OnBoardingBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // 居中内容区域
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one below take equal weights, so the leftover height is split
            // evenly above and below the 300 dp box.
            Spacer(modifier = Modifier.weight(1f))

            // Spots are offset from this box's center and the box does not clip them. A spot with
            // rangeY 200 can move from -100 to +100 dp vertically, which can reach past the box's
            // edges.
            Box(
                modifier = Modifier.fillMaxWidth().height(300.dp),
                contentAlignment = Alignment.Center
            ) {
                // 背景动态点
                RandomMovingSpot(Color(0xFFEA245A), 90.dp, 220.dp, 200.dp)
                RandomMovingSpot(Color(0xFF6A38F5), 100.dp, 160.dp, 180.dp)
                RandomMovingSpot(Color(0xFF1E99FE), 100.dp, 200.dp, 160.dp)
                // A Box draws its children in order, so the caption declared after the spots is
                // drawn on top of them. The new caption enters from a full width to the right
                // while the old one leaves to the left, both fading over 500 ms.
                RandomMovingSpot(Color(0xFFEB8145), 90.dp, 180.dp, 220.dp)

                // 中间文字：切换动画
                AnimatedContent(
                    targetState = uiState.loadingText,
                    transitionSpec = {
                        (slideInHorizontally(animationSpec = tween(500)) { width -> width } + fadeIn(animationSpec = tween(500)))
                            .togetherWith(slideOutHorizontally(animationSpec = tween(500)) { width -> -width } + fadeOut(animationSpec = tween(500)))

                    },
                    label = "LoadingTextAnimation",
                ) { targetText ->
                    Text(text = stringResource(id = targetText))
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            // 底部进度条
            LinearProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier
                    .padding(horizontal = 46.dp)
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(RoundedCornerShape(100.dp)),
                color = Color.White,
                trackColor = Color(0x33FFFFFF),
                strokeCap = StrokeCap.Round,
                gapSize = 0.dp,
                drawStopIndicator = {}
            )

            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}

/**
 * The three Animatables are remembered, so their current values survive recomposition and each new
 * animation starts from where the last one stopped.
 */
@Composable
fun RandomMovingSpot(color: Color, baseSize: Dp, rangeX: Dp, rangeY: Dp) {
    // 1. 定义三个动画维度：X轴、Y轴、缩放
    val animatableX = remember { Animatable(0f) }
    val animatableY = remember { Animatable(0f) }
    val animatableScale = remember { Animatable(1f) }

    // With a Unit key, the effect starts once and captures rangeX and rangeY from its first run,
    // so later argument changes are ignored. Its child coroutines are cancelled when the spot
    // leaves composition.
    LaunchedEffect(Unit) {
        // --- X轴动画 ---
        launch {
            while (true) {
                // With rangeX 220 dp, nextFloat in [0, 1) gives a target in [-110, 110) dp,
                // centered on the spot's resting position.
                val targetX = (Random.nextFloat() * rangeX.value) - rangeX.value / 2
                // The upper bound is exclusive, so durations run from 1500 to 3999 ms. Each axis
                // picks its own duration, so X and Y rarely finish together and the path is not a
                // straight line.
                val duration = Random.nextInt(1500, 4000)
                // animateTo suspends until the tween ends, so the loop picks a new target only
                // after reaching the previous one.
                animatableX.animateTo(
                    targetX,
                    tween(durationMillis = duration, easing = LinearEasing)
                )
            }
        }
        // --- Y轴动画 ---
        launch {
            while (true) {
                val targetY = (Random.nextFloat() * rangeY.value) - rangeY.value / 2
                val duration = Random.nextInt(1500, 4000)
                animatableY.animateTo(
                    targetY,
                    tween(durationMillis = duration, easing = LinearEasing)
                )
            }
        }
        // --- 缩放动画 ---
        launch {
            while (true) {
                // 目标缩放比例：在 0.7 到 1.3 之间随机变化
                val targetScale = 0.7f + Random.nextFloat() * 0.6f
                // Scale tweens last 1500 to 2999 ms. With baseSize 90 dp, the spot spans from 63
                // to 117 dp.
                val duration = Random.nextInt(1500, 3000)
                animatableScale.animateTo(
                    targetScale,
                    tween(durationMillis = duration, easing = LinearEasing)
                )
            }
        }
    }

    // 2. 计算当前的实时大小：基础大小 * 缩放比例
    val currentSize = baseSize * animatableScale.value

    // Reading the animatable values here recomposes the spot on every frame. A corner radius of
    // half the size keeps it circular, and both glow dimensions scale with it.
    Box(
        modifier = Modifier
            .offset(x = animatableX.value.dp, y = animatableY.value.dp)
            // 3. 应用动态大小
            .size(currentSize)
            .glowingBorder(
                colors = listOf(color, color),
                cornerRadius = currentSize / 2,
                borderWidth = 0.dp,
                glowing = true,
                glowRadius = 60.dp * animatableScale.value, // 随着缩放，光晕半径也按比例变化
                glowRadiusWidth = 50.dp * animatableScale.value
            )
    )
}
