/*
 * Registers the onboarding destinations on a NavGraphBuilder, mapping each typed route to a
 * destination wrapper that is built with the nav controller and then called with the destination's
 * animation scope and back-stack entry. The class is itself a (NavGraphBuilder) -> Unit, so an
 * instance can be passed wherever a graph-building lambda is expected. Every destination shares
 * the one NavHostController given at construction, and only the initialization step also receives
 * the SocialMainViewModel.
 */
package com.torlavel.social.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.components.composable.fadeComposable
import com.torlavel.social.ui.navigation.BusinessCardRoute
import com.torlavel.social.ui.navigation.ImageCropScreenRoute
import com.torlavel.social.ui.navigation.IntroductionRoute
import com.torlavel.social.ui.navigation.OnboardingActivationRoute
import com.torlavel.social.ui.navigation.OnboardingCompleteRoute
import com.torlavel.social.ui.navigation.OnboardingInitializationRoute
import com.torlavel.social.ui.navigation.OnboardingLoadingRoute
import com.torlavel.social.ui.navigation.OnboardingSelectTaraAvatarRoute
import com.torlavel.social.ui.navigation.OnboardingSocialTipRoute
import com.torlavel.social.ui.navigation.OnboardingUserInfoSetupRoute
import com.torlavel.social.ui.navigation.TaraIntroRoute

internal class OnboardingNavGraphBuilder(
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel
) : (NavGraphBuilder) -> Unit {
    /**
     * Inside each lambda, this is the AnimatedContentScope and it is the NavBackStackEntry, which
     * is why every wrapper is invoked as (this, it).
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable<OnboardingActivationRoute> {
            OnboardingActivationDestination(navController)(this, it)
        }

        navGraphBuilder.composable<OnboardingUserInfoSetupRoute> {
            MainAppOnboardingUserInfoContent(navController)(this, it)
        }

        navGraphBuilder.composable<OnboardingLoadingRoute> {
            MainAppOnboardingLoadingContent(navController)(this, it)
        }

        navGraphBuilder.composable<OnboardingInitializationRoute> {
            MainAppOnboardingInitializationContent(navController, socialMainViewModel)(this, it)
        }

        navGraphBuilder.composable<OnboardingSelectTaraAvatarRoute> {
            MainAppOnboardingSelectAvatarContent(navController)(this, it)
        }

        navGraphBuilder.composable<OnboardingSocialTipRoute> {
            MainAppOnboardingSocialTipContent(navController)(this, it)
        }

        navGraphBuilder.composable<ImageCropScreenRoute> {
            // ImageCropDestinationContent and TaraIntroDestinationContent look up the
            // OnboardingGraph entry, so these two routes render nothing unless such an entry is on
            // the back stack.
            ImageCropDestinationContent(navController)(this, it)
        }

        navGraphBuilder.composable<TaraIntroRoute> {
            TaraIntroDestinationContent(navController)(this, it)
        }

        navGraphBuilder.composable<IntroductionRoute> {
            IntroductionDestinationContent(navController)(this, it)
        }

        navGraphBuilder.composable<BusinessCardRoute> {
            BusinessCardDestination(navController)(this, it)
        }

        // The completion route is registered with fadeComposable instead of composable, the only
        // registration here that differs.
        navGraphBuilder.fadeComposable<OnboardingCompleteRoute> {
            OnboardingCompleteDestination(navController)(this, it)
        }
    }
}
