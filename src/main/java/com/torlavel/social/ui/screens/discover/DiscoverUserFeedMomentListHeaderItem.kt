/*
 * Renders the header item of a user's moment list inside a lazy list: a horizontally padded
 * SkillCardWidget followed by a 24dp gap. The constructor captures the agent config, profile,
 * skill card, highlight colors and callbacks. invoke builds the modifier, fills any missing agent
 * values, and hands tap and skill-chat handling to DiscoverSkillCardTapAction and
 * DiscoverSkillChatClickAction. Both actions receive the view model, the navigation controller,
 * the owner skill color and the AutoConnect terminal-dismiss State holders. Callbacks are passed
 * as State holders rather than plain lambdas.
 */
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

import app.compose.modifier.LayoutMeasureTagger

/**
 * All properties are vals, so each composition reads only the constructor values and whatever the
 * State holders currently contain.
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
        // Reading state.value during composition means a snapshot-backed State that gets a new
        // lambda recomposes this item and hands the widget the new long-press handler.
        val state = latestOnLongPress
        // The also block passes the padded modifier to LayoutMeasureTagger under a fixed tag and
        // returns it unchanged.
        val modifier = Modifier
            .padding(horizontal = 16.dp)
            .also { with(LayoutMeasureTagger) { it.checkModifierName("Discover/Page/SkillCardMeasure") } }
        // A missing avatar URL becomes "" and a missing agent color becomes an empty list, so the
        // widget always gets non-null values.
        SkillCardWidget(
            modifier = modifier,
            agentAvatarUrl = agentConfig1.avatarUrl ?: "",
            gender = userProfile1.gender,
            skillCard = card,
            taraUiColors = agentConfig1.color?.uiColor ?: emptyList(),
            onClick = DiscoverSkillCardTapAction(
                viewModel,
                userProfile1,
                navController,
                ownerSkillColor,
                latestAutoConnectTerminalDismissEnabled,
                latestOnAutoConnectTerminalDismiss
            ),
            onLongPress = state.value,
            chatContentDescription = "Discover Skill chat entry",
            onSkillChatClick = DiscoverSkillChatClickAction(
                userId,
                latestAutoConnectTerminalDismissEnabled,
                latestOnAutoConnectTerminalDismiss,
                latestOnChatClick,
                viewModel,
                navController,
                ownerSkillColor
            ),
            highlighted = isAutoConnectSkillHighlighted,
            highlightContentDescription = "Discover AutoConnect highlight target",
            autoConnectHighlightColors = if (isAutoConnectSkillHighlighted) {
                // The colors are passed only while highlighted; with isAutoConnectSkillHighlighted
                // false the widget gets null even when this list is non-empty.
                resolvedAutoConnectChromeColorValues
            } else {
                null
            }
        )
        // The gap sits below the card, inside the same lazy item.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
