package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserProfile

import com.torlavel.social.ui.components.skill.SkillCardWidget
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

import diagnostics.LayoutMeasureTagger

/**
 * Renders the skill card for one user at the top of the feed; the State fields let callbacks see
 * newer handlers without rebuilding this item.
 */
internal class DiscoverUserFeedMomentListHeaderItem(
    private val agentConfig: AgentConfig,
    private val userProfile: UserProfile,
    private val resolvedAutoConnectChromeColorValues: List<Color>,
    private val card: SkillCard,
    private val isAutoConnectSkillHighlighted: Boolean,
    private val latestOnLongPress: State<() -> Unit>,
    private val viewModel: DiscoverViewModel,
    private val navController: NavController,
    private val ownerSkillColor: String,
    private val latestAutoConnectTerminalDismissEnabled: State<Boolean>,
    private val latestOnAutoConnectTerminalDismiss: State<(String) -> Unit>,
    private val userId: String,
    private val latestOnChatClick: State<(String, () -> Unit) -> Unit>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val agentConfig1 = agentConfig
        val userProfile1 = userProfile
        // The long-press handler is read once per composition, so a newer value reaches the widget
        // only on recomposition.
        val state = latestOnLongPress
        val modifier = Modifier
            .padding(horizontal = 16.dp)
            .also { LayoutMeasureTagger.tag(it, "Discover/Page/SkillCardMeasure") }
        SkillCardWidget(
            modifier = modifier,
            agentAvatarUrl = agentConfig1.avatarUrl ?: "",
            showMomentSourceBadge = false,
            userGender = userProfile1.gender,
            card = card,
            agentColor = agentConfig1.color?.uiColor,
            onClick = { sourceMoment, onAutoConnectNavigationReady ->
                viewModel.openDiscoverRecentSessionFromSkillClick(
                    otherUserId = userProfile1.userId,
                    token = userProfile1.token,
                    navController = navController,
                    ownerSkillColor = ownerSkillColor,
                    sourceMoment = sourceMoment,
                    isAutoConnectTerminalDismissEnabled = { latestAutoConnectTerminalDismissEnabled.value },
                    onAutoConnectTerminalDismiss = latestOnAutoConnectTerminalDismiss.value,
                    onAutoConnectNavigationReady = onAutoConnectNavigationReady
                )
            },
            onLongClick = state.value,
            onLongClickLabel = "Discover Skill chat entry",
            onAutoConnectFeedbackClick = { announce, action, sourceMomentId, onAutoConnectNavigationReady ->
                viewModel.handleAutoConnectSkillHighlightFeedback(
                    targetUserId = userId,
                    ownerSkillColor = ownerSkillColor,
                    sourceMomentId = sourceMomentId,
                    announce = announce,
                    flowDimensionHint = action.flowDimensionHint,
                    suppressFollowingDeliveries = action.suppressFollowingDeliveries,
                    onNavigateToChat = {
                        latestOnChatClick.value(
                            userId,
                            onAutoConnectNavigationReady
                        )
                    }
                )
            },
            showAutoConnectFeedback = isAutoConnectSkillHighlighted,
            autoConnectFeedbackLabel = "Discover AutoConnect highlight target",
            gradientColorValues = if (isAutoConnectSkillHighlighted) {
                resolvedAutoConnectChromeColorValues
            } else {
                null
            }
        )
        // Fixed 24dp gap below the card, outside the horizontal padding.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
