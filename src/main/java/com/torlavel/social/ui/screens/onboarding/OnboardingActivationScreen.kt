/*
 * Renders the onboarding activation page: a Lottie animation behind a logo, a title, a subtitle,
 * three feature rows and a bottom button that opens the user-info setup route. The intro animation
 * plays once. A LaunchedEffect watches its progress, and when it reaches the end it sets
 * hasFinishedStart. That one flag starts the looping animation and also switches which composition
 * and which progress value get drawn. ActivationFeatureItem draws each feature row with a fixed
 * size and a gradient border.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.OnboardingUserInfoSetupRoute
import com.torlavel.social.ui.semantics.requireDescription

/**
 * Keeps the animation hand-off state locally, so each time this screen enters composition the
 * intro animation plays again from the start.
 */
@Composable
fun OnboardingActivationScreen(navController: NavController) {
    // The haptic handle is read here because CompositionLocal values can only be read during
    // composition, not inside the onClick lambda that uses it.
    val haptic = LocalHapticFeedback.current
    
    // Lottie compositions
    val startComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.activation_start))
    // Both compositions start loading at once, so the loop is usually ready by the time the intro
    // ends; until a composition loads, its delegate value is null.
    val loopComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.activation_loop))
    
    // State to track if start animation has finished and the loop may play
    var hasFinishedStart by remember { mutableStateOf(false) }
    
    // Define Animatables
    val startAnimState = animateLottieCompositionAsState(startComposition, isPlaying = true, iterations = 1)
    
    // isPlaying follows hasFinishedStart, so the loop holds at progress 0 until the intro ends,
    // then repeats forever.
    val loopAnimState = animateLottieCompositionAsState(
        composition = loopComposition,
        isPlaying = hasFinishedStart,
        iterations = LottieConstants.IterateForever
    )

    // Monitor start animation completion
    LaunchedEffect(startAnimState.isAtEnd, startAnimState.progress) {
        // The effect restarts whenever isAtEnd or progress changes, and it fires only when both
        // report the end. hasFinishedStart is never set back to false here, so once the loop
        // starts it stays.
        if (startAnimState.isAtEnd && startAnimState.progress == 1f) {
            // Flipping this flag swaps both currentComp and the progress lambda below in the same
            // recomposition, so a loop frame is never drawn with the intro's progress.
            hasFinishedStart = true
        }
    }

    // The button sits in bottomBar, and the content applies innerPadding, so the feature list is
    // not laid out underneath the button.
    Scaffold(
        modifier = Modifier.requireDescription("page:onboarding-activation"),
        containerColor = AppColors.OnBoardingBackground,
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // A tap gives a long-press haptic and then pushes OnboardingUserInfoSetupRoute
                // onto the back stack with no extra options, so going back returns to this screen.
                TaraLargeButton(
                    text = "激活你的专属 Tara",
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        navController.navigate(OnboardingUserInfoSetupRoute)
                    },
                    modifier = Modifier
                        .width(280.dp)
                        .semantics(mergeDescendants = false) {
                            contentDescription = "Onboarding activation button"
                        }
                )
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(innerPadding)
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top spacing
            Spacer(modifier = Modifier.height(40.dp))

            // Central Visual (Avatar with Lottie loops)
            Box(
                modifier = Modifier
                    .width(258.dp)
                    .height(192.dp),
                contentAlignment = Alignment.Center
            ) {
                // Animation layer drawn beneath the logo
                val currentComp = if (hasFinishedStart) loopComposition else startComposition

                // Progress is passed as a lambda that reads the same flag as currentComp. This
                // keeps the composition and its progress source paired, and the value is read at
                // draw time instead of forcing a recomposition every frame.
                LottieAnimation(
                    composition = currentComp,
                    progress = { if (hasFinishedStart) loopAnimState.progress else startAnimState.progress },
                    modifier = Modifier
                        .fillMaxSize()
                        .alpha(0.6f) // Semi-transparent
                )

                // Logo on top of the animation
                Image(
                    painter = painterResource(id = com.android.basiclib.R.drawable.ic_splash_logo),
                    contentDescription = "Tara Avatar",
                    modifier = Modifier
                        .width(164.dp)
                        .height(107.dp)
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            // Title
            Text(
                text = "让 Tara 帮你社交",
                color = AppColors.TextPrimary,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.78.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Subtitle
            Text(
                text = "Tara是你的AI社交助理，帮你链接社交机会",
                color = AppColors.TextSecondary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(40.dp))

            // Feature List
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The rows are a fixed 312dp wide, while the column is the screen width minus 32dp
                // on each side, so on narrower screens they can be wider than the column.
                ActivationFeatureItem(
                    text = "聊天时 Tara 先帮你接待",
                    iconRes = com.torlavel.social.R.drawable.ic_activation_chat
                )
                ActivationFeatureItem(
                    text = "帮你遇到真正合适的朋友",
                    iconRes = com.torlavel.social.R.drawable.ic_activation_friend
                )
                ActivationFeatureItem(
                    text = "帮你打理社交的方方面面",
                    iconRes = com.torlavel.social.R.drawable.ic_activation_manage
                )
            }
        }
    }
}

@Composable
fun ActivationFeatureItem(text: String, iconRes: Int) {
    // The sweep-gradient stops are fractions of one turn around the row's centre. Most of the
    // border is grey at half alpha. Two narrow white highlights peak at 0.52 and 0.98, and each
    // ramps over 0.02 of a turn, or 7.2 degrees, on either side. Equal colours at 0.0 and 1.0 keep
    // the seam where the sweep wraps from showing.
    Row(
        modifier = Modifier
            .width(312.dp)
            .height(56.dp)
            .background(Color(0x08FFFFFF), RoundedCornerShape(16.dp))
            .border(
                width = 1.dp,
                brush = Brush.sweepGradient(
                    0.0f to Color(0x809D9D9D),
                    0.5f to Color(0x809D9D9D),
                    0.52f to Color(0x66FFFFFF),
                    0.54f to Color(0x809D9D9D),
                    0.96f to Color(0x809D9D9D),
                    0.98f to Color(0x66FFFFFF),
                    1.0f to Color(0x809D9D9D)
                ),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(start = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // An Unspecified tint keeps the drawable's own colours instead of the content colour. The
        // description is null because the row's text already says what the icon means.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = androidx.compose.ui.graphics.Color.Unspecified
        )
        Spacer(modifier = Modifier.width(20.dp))
        // maxLines = 1 keeps a long label on a single line inside the fixed 56dp row height,
        // cutting off anything past the row's width.
        Text(
            text = text,
            color = AppColors.TextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp,
            maxLines = 1
        )
    }
}
