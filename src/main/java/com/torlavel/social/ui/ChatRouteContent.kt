/*
 * Turns a conversation-detail route into one ConversationDetailScreen call. The route arguments
 * are passed through unchanged. The State holders are read inside invoke, so each composition sees
 * their current values. The H5 callback registers a launch with the view model on navigationScope,
 * then navigates to the H5 container by launch id. The screen-type callback stores its flag in
 * this back stack entry's saved state under "screen_type".
 */
package com.torlavel.social.ui

import com.torlavel.social.utils.paletteToHex
import app.social.model.AgentConfig
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.H5ContainerRoute
import com.torlavel.social.ui.screens.conversation.ConversationDetailScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps State objects rather than their values, so each call to invoke reads whatever they hold at
 * that moment, while args stays fixed for the life of the instance.
 */
internal class ChatRouteContent(

    private val args: ConversationDetailRoute,


    private val navController: NavHostController,

    private val socialMainViewModel: SocialMainViewModel,

    private val backStackEntry: NavBackStackEntry,

    private val fullScreenState: State<Boolean>,

    private val currentOsState: State<CurrentOsState?>,

    private val currentAgentConfig: State<AgentConfig?>,

    private val unreadCountState: State<Int>,

    private val cometState: State<TaraObservationCometState>,

    private val navigationScope: CoroutineScope,

) {

    // Not a @Composable function type: the Compose compiler gives a class that implements one no
    // Function2 bridge, so the owner calls this invoke from a lambda of its own.
    @Composable
    operator fun invoke() {

        // When no OS state is present, a CurrentOsState with blank id, text and image is passed.
        // The avatar and comet colors are null unless the agent config, its color and the palette
        // entry are all present; otherwise each entry goes through paletteToHex.
        ConversationDetailScreen(

            navController = navController,

            socialMainViewModel = socialMainViewModel,

            sessionId = args.sessionId,

            inboxItemId = args.inboxItemId,

            targetUserId = args.targetUserId,

            isFullScreenNav = fullScreenState.value,

            fullScreen = args.fullScreen,

            fallbackTitle = args.fallbackTitle,

            draftText = args.draftText,

            draftSkillColor = args.draftSkillColor,

            autoConnectTypewriterText = args.autoConnectTypewriterText,

            sourceContextType = args.sourceContextType,

            sourceContextId = args.sourceContextId,

            autoConnectReplyToTargetEntryType = args.autoConnectReplyToTargetEntryType,

            autoConnectReplyToTargetId = args.autoConnectReplyToTargetId,

            autoConnectReplyToSubTargetId = args.autoConnectReplyToSubTargetId,

            autoConnectReplyToPreviewText = args.autoConnectReplyToPreviewText,

            initialTaraEntitlementType = args.initialTaraEntitlementType,

            autoConnectRunId = args.autoConnectRunId,

            autoConnectTargetUserId = args.autoConnectTargetUserId,

            mainTaraAgentChat = args.isMainTaraAgentChat,

            searchTargetMessageId = args.searchTargetMessageId,

            searchTargetSeq = args.searchTargetSeq,

            source = args.source,

            currentOsState = currentOsState.value ?: CurrentOsState(osId = "", displayText = "", imageUrl = ""),

            currentOsAvatarUrl = currentAgentConfig.value?.avatarUrl,

            currentOsAvatarColor = currentAgentConfig.value?.color?.avatarColor?.let(::paletteToHex),

            tabUnreadCount = unreadCountState.value,

            navigationComet = cometState.value,

            navigationCometColor = currentAgentConfig.value?.color?.uiColor?.let(::paletteToHex),

            navigateToH5 = { h5LaunchRequest ->

                navigationScope.launch {

                    // A null result from registerH5Launch ends the coroutine with no navigation
                    // and nothing to release.
                    val h5Route = socialMainViewModel.registerH5Launch(h5LaunchRequest) ?: return@launch

                    // Only Exception is caught, so release runs when navigate throws one; on
                    // success the registration is left in place.
                    try {

                        // The route carries only the launch id, not the request itself.
                        navController.navigate(H5ContainerRoute(h5Route.launchId))

                    } catch (t: Exception) {

                        // Navigation failed: release the registered launch, at most once

                        h5Route.release()

                    }

                }

            },

            registerScreenTypeResult = { isGroupTypedFeed ->

                backStackEntry.savedStateHandle.set(

                    "screen_type",

                    isGroupTypedFeed,

                )

            },

            backStackEntry = backStackEntry,

            focusInputOnEntry = args.focusInputOnEntry,

        )

    }

}
