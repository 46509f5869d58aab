package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute

import com.torlavel.social.MainUiState
import com.torlavel.social.ui.components.composable.fadeComposable
import com.torlavel.social.ui.components.composable.verticalSlideComposable
import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute
import com.torlavel.social.ui.navigation.AvatarCropRoute
import com.torlavel.social.ui.navigation.CoverCropRoute
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.ui.navigation.GenderSelectionRoute
import com.torlavel.social.ui.navigation.InfoEditRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.RecommendDemandsRoute
import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.ui.navigation.SocialContactRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.navigation.TaskPublisherRoute

/**
 * Registers the main navigation destinations; an instance is passed where a NavGraphBuilder lambda
 * is expected, since it implements (NavGraphBuilder) -> Unit.
 */
class MainNavGraphBuilder(
    private val navController: NavHostController,
    private val innerPadding: PaddingValues,
    private val dirty: Int,
    private val mainUiState: State<MainUiState>,
) : (NavGraphBuilder) -> Unit {
    /**
     * Each route type may be registered once; a second registration of the same type would make
     * navigation to it ambiguous.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // MyProfileRoute uses no exit or pop-enter animation, so leaving it and coming back to it
        // happens instantly while the other transitions still fade.
        builder.fadeComposable<MyProfileRoute>(
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            content = MainNavGraphContent3(navController, innerPadding, dirty),
        )
        builder.composable<TaraIdentityCardRoute>(content = MainNavGraphContent4(navController))
        // Screens given mainUiState read userInfo when they compose, so they recompose when the
        // state's value changes rather than holding a snapshot taken at graph build time.
        builder.composable<EditProfileRoute>(content = MainNavGraphContent5(navController, mainUiState))
        builder.composable<InfoEditRoute>(content = MainNavGraphContent6(navController, mainUiState))
        builder.composable<GenderSelectionRoute>(content = MainNavGraphContent7(navController, mainUiState))
        builder.composable<AvatarAndCoverEditRoute>(content = MainNavGraphContent8(navController, mainUiState))
        builder.composable<AvatarCropRoute>(content = MainNavGraphContent9(navController, mainUiState))
        builder.composable<CoverCropRoute>(content = MainNavGraphContent10(navController, mainUiState))
        builder.composable<SocialContactRoute>(content = MainNavGraphContent11(navController, mainUiState))
        builder.composable<RecommendDemandsRoute>(content = MainNavGraphContent12(navController))
        // TaskPublisherRoute slides vertically, unlike the other destinations, which use the
        // default composable transitions.
        builder.verticalSlideComposable<TaskPublisherRoute>(content = MainNavGraphContent13(navController))
        builder.composable<ReferralRoute>(content = MainNavGraphContent14(navController, mainUiState))
    }
}

/**
 * dirty is accepted and held but not read by the returned content; only innerPadding and
 * navController reach MyProfileScreen.
 */
fun MainNavGraphContent3(
    navController: NavHostController,
    innerPadding: PaddingValues,
    dirty: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MyProfileScreen(
        navController = navController,
        onNavigateToEdit = {
            navController.navigate(EditProfileRoute)
        },
        modifier = Modifier.padding(innerPadding)
    )
}

fun MainNavGraphContent4(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    IdentityCardScreen(
        onNavigateBack = { navController.popBackStack() }
    )
}

/**
 * Reading mainUiState.value inside the composable lambda subscribes this destination to state
 * changes.
 */
fun MainNavGraphContent5(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    EditProfileScreen(
        navController = navController,
        onNavigateBack = {
            navController.popBackStack()
        },
        userInfo = userInfo,
        onNavigateToInfoEdit = {
            navController.navigate(InfoEditRoute)
        },
        onNavigateToGenderSelect = { fieldName ->
            navController.navigate(GenderSelectionRoute(fieldName))
        },
        onNavigateToAvatarAndCoverEdit = {
            navController.navigate(AvatarAndCoverEditRoute)
        }
    )
}

fun MainNavGraphContent6(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    InfoEditScreen(
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

/**
 * toRoute decodes the arguments stored in this back stack entry into a GenderSelectionRoute, so
 * the entry must have been reached through that route type.
 */
fun MainNavGraphContent7(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val genderSelectionRoute: GenderSelectionRoute = backStackEntry.toRoute<GenderSelectionRoute>()
    val userInfo = mainUiState.value.userInfo

    GenderSelectionScreen(
        route = genderSelectionRoute,
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

fun MainNavGraphContent8(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    AvatarAndCoverEditScreen(
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

fun MainNavGraphContent9(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    AvatarCropScreen(
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

fun MainNavGraphContent10(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    CoverCropScreen(
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

fun MainNavGraphContent11(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val userInfo = mainUiState.value.userInfo

    SocialContactScreen(
        navController = navController,
        onNavigateBack = { navController.popBackStack() },
        userInfo = userInfo
    )
}

fun MainNavGraphContent12(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PublicIncidentsScreen(
        onNavigateBack = { navController.popBackStack() }
    )
}

fun MainNavGraphContent13(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    NewTaskPublisherScreen(
        onNavigateBack = { navController.popBackStack() }
    )
}

/**
 * ReferralScreen gets no back callback, unlike the other destinations; it receives navController
 * and the decoded route instead.
 */
fun MainNavGraphContent14(
    navController: NavHostController,
    mainUiState: State<MainUiState>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val referralRoute: ReferralRoute = backStackEntry.toRoute<ReferralRoute>()
    val userInfo = mainUiState.value.userInfo

    ReferralScreen(
        route = referralRoute,
        navController = navController,
        userInfo = userInfo
    )
}
