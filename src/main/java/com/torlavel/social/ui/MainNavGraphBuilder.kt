/*
 * Registers every destination of the main navigation host and hands each one the shared objects it
 * needs. MainNavGraphBuilder holds the controller, view model, UI state holders, padding and
 * coroutine scope. Its invoke adds each route type to the given NavGraphBuilder with a plain, fade
 * or vertical-slide transition, or as a nested graph with its own start destination. Most
 * destinations are built by factories that capture a subset of those objects and return a content
 * lambda. The MainNavGraphContentN functions at the end of the file are such factories. The State
 * holders are passed on as holders rather than read here, so each destination receives the holder
 * itself.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import app.social.model.AgentConfig

import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.ui.components.composable.fadeComposable
import com.torlavel.social.ui.components.composable.verticalSlideComposable
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.navigation.AboutTaraRoute
import com.torlavel.social.ui.navigation.AccountSettingsRoute
import com.torlavel.social.ui.navigation.AddSkillRoute
import com.torlavel.social.ui.navigation.AddTaraRoute
import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute
import com.torlavel.social.ui.navigation.AvatarCropRoute
import com.torlavel.social.ui.navigation.ChatSettingRoute
import com.torlavel.social.ui.navigation.ConversationBoxRoute
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.CoverCropRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.EditIdentityRoute
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.ui.navigation.EditSkillRoute
import com.torlavel.social.ui.navigation.FeedbackRoute
import com.torlavel.social.ui.navigation.GenderSelectionRoute
import com.torlavel.social.ui.navigation.H5ContainerRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.InfoEditRoute
import com.torlavel.social.ui.navigation.InteractionNotificationsRoute
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.navigation.LegacyLuckyRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.navigation.MessageDemoSafeWebRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.MessageSearchGraphRoute
import com.torlavel.social.ui.navigation.MessageSearchRoute
import com.torlavel.social.ui.navigation.MomentDetailRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.OnboardingActivationRoute
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.navigation.RecommendDemandsRoute
import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.ui.navigation.SearchTaraRoute
import com.torlavel.social.ui.navigation.SocialContactRoute
import com.torlavel.social.ui.navigation.SocialSettingsGraph
import com.torlavel.social.ui.navigation.SocialSettingsRoute
import com.torlavel.social.ui.navigation.SystemNotificationRoute
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.navigation.TaraNetRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.navigation.TaraStartRoute
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import com.torlavel.social.ui.navigation.UserReportSubmitRoute
import com.torlavel.social.utils.routeOrDefault
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing (NavGraphBuilder) -> Unit lets an instance be passed where a NavGraphBuilder.() ->
 * Unit is expected, since Kotlin treats the two function types as interchangeable. Every
 * constructor value is only captured and forwarded to destination factories; nothing here reads or
 * changes them.
 */
internal class MainNavGraphBuilder(
    private val onboardingStartRoute: String?,
    private val navController: NavHostController,
    private val loginAgreementEntryMode: MutableState<LoginAgreementEntryMode>,
    private val socialMainViewModel: SocialMainViewModel,
    private val mainUiState: State<MainUiState>,
    private val innerPadding: PaddingValues,
    private val currentOsState: State<CurrentOsState?>,
    private val currentAgentConfig: State<AgentConfig?>,
    private val taraObservationUnreadCount: State<Int>,
    private val taraObservationCometState: State<TaraObservationCometState>,
    private val navigationScope: CoroutineScope,
) : (NavGraphBuilder) -> Unit {
    /**
     * Each route type is registered once, keyed by its type through the typed composable,
     * fadeComposable and navigation builders. Nested graphs add their children inside their own
     * builder block, so those children belong to that graph and not to the top level.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // loginAgreementEntryMode is the same MutableState later handed to
        // AccountSettingsDestination, so both destinations see and can change one shared value.
        builder.composable<TaraStartRoute> { MainAppLoginAgreementDestination(navController, loginAgreementEntryMode) }
        builder.composable<LoginRoute> { MainAppLambda2(navController)(this, it) }
        // The onboarding graph's start is worked out by routeOrDefault from
        // OnboardingActivationRoute and the nullable onboardingStartRoute given to the
        // constructor. OnboardingNavGraphBuilder then fills the graph through this, the nested
        // graph's builder.
        builder.navigation<OnboardingGraph>(startDestination = routeOrDefault(OnboardingActivationRoute, onboardingStartRoute)) {
            OnboardingNavGraphBuilder(navController, socialMainViewModel)(this)
        }
        // with makes the content object the receiver, so its invoke runs inside the composable
        // lambda, where this is still the AnimatedContentScope.
        builder.fadeComposable<DiscoverRoute> { with(PerformanceRouteContent(navController, socialMainViewModel)) { invoke(it) } }
        // Here the factory's result is itself the content lambda, so it is passed directly instead
        // of being called inside a new lambda.
        builder.fadeComposable<TaraNetRoute>(content = PerformanceFadeContent(navController, socialMainViewModel))
        builder.fadeComposable<MessageRoute> { MainAppMessageDestination(navController, socialMainViewModel, mainUiState) }
        // The profile home starts this nested graph. Its exit and pop-enter transitions are set to
        // None, so leaving it and coming back to it by popping are not animated. Its enter and
        // pop-exit keep whatever fadeComposable uses by default.
        builder.navigation<ProfileGraph>(startDestination = MyProfileRoute) {
            fadeComposable<MyProfileRoute>(
                exitTransition = { ExitTransition.None },
                popEnterTransition = { EnterTransition.None },
                content = MainNavGraphContent3(navController, innerPadding),
            )
        }
        // UserProfileRoute receives the back stack entry directly. It also gets the same
        // innerPadding that the profile home uses.
        builder.composable<UserProfileRoute> { ProfileSlideContent(it, mainUiState, navController, innerPadding, socialMainViewModel) }
        // From here down to ReferralRoute the content comes from the MainNavGraphContentN
        // factories defined below. Only the ones that take mainUiState receive the main UI state.
        builder.composable<TaraIdentityCardRoute>(content = MainNavGraphContent4(navController))
        builder.composable<EditProfileRoute>(content = MainNavGraphContent5(navController, mainUiState))
        builder.composable<InfoEditRoute>(content = MainNavGraphContent6(navController, mainUiState))
        builder.composable<GenderSelectionRoute>(content = MainNavGraphContent7(navController, mainUiState))
        builder.composable<AvatarAndCoverEditRoute>(content = MainNavGraphContent8(navController, mainUiState))
        builder.composable<AvatarCropRoute>(content = MainNavGraphContent9(navController, mainUiState))
        builder.composable<CoverCropRoute>(content = MainNavGraphContent10(navController, mainUiState))
        builder.composable<SocialContactRoute>(content = MainNavGraphContent11(navController, mainUiState))
        // Calling the factory result with (this, it) forwards the AnimatedContentScope and the
        // back stack entry to the destination.
        builder.composable<EditIdentityRoute> { EditIdentityDestination(navController)(this, it) }
        builder.composable<RecommendDemandsRoute>(content = MainNavGraphContent12(navController))
        // TaskPublisherRoute is the only destination here registered with verticalSlideComposable.
        builder.verticalSlideComposable<TaskPublisherRoute>(content = MainNavGraphContent13(navController))
        builder.composable<ReferralRoute>(content = MainNavGraphContent14(navController, mainUiState))
        // Only the enter and pop-exit transitions are overridden here. Exit and pop-enter stay at
        // composable's defaults.
        builder.composable<ConversationDetailRoute>(
            enterTransition = MainAppLambda22,
            popExitTransition = ChatRouteExitTransition,
        ) {
            // This is the only destination given currentOsState, currentAgentConfig, the
            // observation unread count, the comet state and navigationScope.
            ConversationDetailPageLambda(
                navController, socialMainViewModel, currentOsState, currentAgentConfig,
                taraObservationUnreadCount, taraObservationCometState, navigationScope,
            )(this, it)
        }
        builder.composable<ConversationBoxRoute> { MainAppLambda20(navController)(this, it) }
        builder.composable<TaraHelpDetailRoute> { MainAppLambda21(navController, socialMainViewModel)(this, it) }
        builder.composable<ChatSettingRoute> { MainAppLambda19(navController)(this, it) }
        builder.composable<LegacyConversationReadonlyRoute> { ConversationReadonlyRouteComposable(navController, socialMainViewModel, it) }
        builder.composable<LegacyLuckyRoute> { LuckyScreenComposable(navController, it) }
        // The message search graph starts at MessageSearchRoute, and the messageSearchNavGraph
        // extension adds its children within this graph.
        builder.navigation<MessageSearchGraphRoute>(startDestination = MessageSearchRoute) {
            messageSearchNavGraph(navController, socialMainViewModel)
        }
        builder.composable<SearchTaraRoute> { SearchTaraDestination(navController)(this, it) }
        builder.composable<AddTaraRoute> { SearchTaraSecondDestination(navController)(this, it) }
        builder.composable<QrScannerRoute>(content = QrScannerDestination(navController, mainUiState))
        builder.composable<InteractionNotificationsRoute> { InteractionScreenComposable(navController, it) }
        builder.composable<SystemNotificationRoute> { with(SystemNotificationDestinationContent(navController)) { invoke(it) } }
        // UpdateStatusRoute is constructed with its default arguments as the start destination,
        // unlike the object routes used elsewhere.
        builder.navigation<UpdateStatusGraph>(startDestination = UpdateStatusRoute()) {
            MainNavigationGraph(navController)(this)
        }
        builder.composable<MomentDetailRoute> { SlideMomentDetailDestination(navController, socialMainViewModel)(this, it) }
        builder.fadeComposable<TaraSkillRoute> { FadeSkillDetailDestination(navController, socialMainViewModel)(this, it) }
        builder.composable<AddSkillRoute> { with(AddSkillDestinationContent(navController)) { invoke(it) } }
        builder.composable<EditSkillRoute> { EditSkillDestination(navController)(this, it) }
        // This graph's back stack entry is the one SocialSettingsRouteContent and
        // SelectTaraAvatarRouteContent look up to scope their SocialSettingsViewModel.
        builder.navigation<SocialSettingsGraph>(startDestination = SocialSettingsRoute) {
            MainAppLambda18(navController)(this)
        }
        // This shares the same loginAgreementEntryMode state as TaraStartRoute.
        builder.composable<AccountSettingsRoute>(content = AccountSettingsDestination(navController, loginAgreementEntryMode))
        builder.composable<FeedbackRoute>(content = FeedbackDestination(navController))
        builder.composable<AboutTaraRoute> { with(AboutTaraDestinationContent(navController)) { invoke(it) } }
        builder.composable<UserReportOptionRoute> { with(UserReportOptionDestinationContent(navController)) { invoke(it) } }
        builder.composable<UserReportSubmitRoute> { with(UserReportSubmitDestinationContent(navController)) { invoke(it) } }
        builder.composable<OsDetailRoute> { with(OsDetailDestinationContent(navController)) { invoke(it) } }
        builder.composable<H5ContainerRoute>(content = H5ContainerDestination(navController))
        builder.composable<MessageDemoSafeWebRoute>(content = SafeWebDestination(navController))
        // ImageDetailRoute is registered with fadeComposable and gets only navController.
        builder.fadeComposable<ImageDetailRoute> { with(MainAppMainApp20Lambda16(navController)) { invoke(it) } }
    }
}

/**
 * Only innerPadding and navController reach the profile home.
 */
internal fun MainNavGraphContent3(
    navController: NavHostController,
    innerPadding: PaddingValues,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileFadeContent(navController, innerPadding)(this, it)
}

/**
 * Each factory from here on captures its arguments and returns a composable content lambda. When
 * navigation composes the destination, the lambda calls the wrapped destination with its
 * AnimatedContentScope and back stack entry.
 */
internal fun MainNavGraphContent4(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    IdentityCardDestination(navController)(this, it)
}

internal fun MainNavGraphContent5(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    EditProfileDestination(navController, mainUiState)(this, it)
}

internal fun MainNavGraphContent6(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InfoEditDestination(navController, mainUiState)(this, it)
}

internal fun MainNavGraphContent7(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    GenderSelectionDestination(navController, mainUiState)(this, it)
}

internal fun MainNavGraphContent8(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AvatarAndCoverEditDestination(navController, mainUiState)(this, it)
}

internal fun MainNavGraphContent9(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AvatarCropDestination(navController, mainUiState)(this, it)
}

/**
 * This uses the with form because the wrapped object is invoked with the scope as receiver, not
 * called with (this, it).
 */
internal fun MainNavGraphContent10(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    with(MainAppMainApp20Lambda17Lambda10(navController, mainUiState)) { invoke(it) }
}

internal fun MainNavGraphContent11(navController: NavHostController, mainUiState: State<MainUiState>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    with(MainAppMainApp20Lambda17Lambda11(navController, mainUiState)) { invoke(it) }
}

internal fun MainNavGraphContent12(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    RecommendDemandContent(navController)(this, it)
}

internal fun MainNavGraphContent13(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    TaskPublishContent(navController)(this, it)
}

/**
 * Like the other factories taking mainUiState, this forwards the State holder unchanged to
 * ReferralEntryContent.
 */
internal fun MainNavGraphContent14(
    navController: NavHostController,
    mainUiState: State<MainUiState>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ReferralEntryContent(navController, mainUiState)(this, it)
}
