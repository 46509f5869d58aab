/*
 * Shows the social tip onboarding page: a full-width guide picture centred on black, with a bottom
 * button that completes the step. The button sends OnStepCompleted to the view model first and
 * only then navigates, so the event goes out before the route changes. The page and the button
 * carry description tags through requireDescription, taken from a fixed page string and from
 * SemanticsTestTags.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.OnboardingCompleteRoute
import com.torlavel.social.ui.navigation.OnboardingSocialTipRoute
import com.torlavel.social.ui.semantics.SemanticsTestTags
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

/**
 * The social tip step of onboarding: once the user agrees, the step is completed and the guide
 * moves on to its completion page, with this page popped so Back cannot return to it.
 */
@Composable
fun OnboardingSocialTipScreen(
    navController: NavController,
    onboardingViewModel: OnboardingViewModel,
) {
    // Back is swallowed: the step can only be left by agreeing.
    BackHandler(enabled = true) {}
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .requireDescription("page:onboarding-social-tip"),
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the picture as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(R.drawable.ic_guide_message_tara_chat),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Aligned to the bottom of the Box over the centred column, and kept above the navigation
        // bar with a 12 dp gap.
        TaraLargeButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                .requireDescription(SemanticsTestTags.ONBOARDING_SOCIAL_TIP_AGREE_BUTTON),
            text = stringResource(R.string.common_got_it),
            onClick = {
                onboardingViewModel.onEvent(OnBoardingEvent.OnStepCompleted(OnBoardingStep.SocialTip))
                navController.navigate(OnboardingCompleteRoute) {
                    // popUpTo with inclusive set removes this route as well as every entry above
                    // it before the completion route is pushed.
                    popUpTo<OnboardingSocialTipRoute> { inclusive = true }
                }
            },
        )
    }
}
