/*
 * Shows the skill detail screen in onboarding mode and moves onboarding forward once the view
 * model's state reports that skills are updated. When updateSkills reaches 2, it records the
 * ConfirmSkills step as completed and then navigates to the avatar selection route.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.OnboardingInitializationRoute
import com.torlavel.social.ui.navigation.OnboardingSelectTaraAvatarRoute
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.ui.screens.skill.SkillDetailScreen
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

@Composable
fun OnboardingInitializationScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: OnboardingViewModel
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on updateSkills, so the block reruns only when that value changes, not on every
    // recomposition.
    LaunchedEffect(uiState.updateSkills) {
        // Any value other than 2 does nothing.
        if (uiState.updateSkills == 2) {
            viewModel.onEvent(
                OnBoardingEvent.OnStepCompleted(OnBoardingStep.ConfirmSkills)
            )
            navController.navigate(OnboardingSelectTaraAvatarRoute) {
                // Inclusive popUpTo removes this screen from the back stack, so Back does not
                // return here.
                popUpTo(OnboardingInitializationRoute::class) { inclusive = true }
            }
        }
    }

    Box(
        modifier = Modifier.pageSemantics("page:onboarding-initialization"),
        contentAlignment = Alignment.TopStart
    ) {
        // The callback only sends OnMoreInfoDismissed. Leaving this screen happens solely through
        // the updateSkills effect above.
        SkillDetailScreen(
            navController = navController,
            socialMainViewModel = socialMainViewModel,
            null,
            source = SkillDetailSource.ON_BOARDING,
            onStartCleaningSubmitted = {
                viewModel.onEvent(OnBoardingEvent.OnMoreInfoDismissed)
            }
        )
    }
}
