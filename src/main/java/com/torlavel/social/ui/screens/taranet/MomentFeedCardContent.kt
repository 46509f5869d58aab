/*
 * Packs every input of one feed card into a class whose invoke renders TaraNetMomentFeedCard, so a
 * card can be handed around as ready-made composable content. All properties are captured at
 * construction and forwarded unchanged by name; nothing is computed, filtered or defaulted here.
 * Callbacks that need a moment id receive it as a String argument. The like, chat, settings and
 * dispatch clicks take no argument, so the caller must bind them to this card before constructing
 * it.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

/**
 * Inputs arrive as fixed constructor values, so a new instance must be built whenever any of them
 * changes. The exception is deferInitialImageLoadWhile: because it is a State, the card can read
 * its current value during composition instead of a frozen copy.
 */
internal class MomentFeedCardContent(
    private val navController: NavController,
    private val card: MomentFeedCardUiModel,
    private val uiState: MomentFeedUiState,
    private val momentContentWidth: Float,
    private val deferInitialImageLoadWhile: State<Boolean>,
    private val lineAbove: Boolean,
    private val lineBelow: Boolean,
    private val bottomPad: Dp,
    private val hideAvatar: Boolean,
    private val avatarPainter: Painter,
    private val currentTaraColors: List<Color>,
    private val currentTaraAvatarUrl: String,
    private val dispatchAnimationMomentIds: Set<String>,
    private val onDispatchAnimationFinished: (String) -> Unit,
    private val dispatchPanelEntryAnimationMomentIds: Set<String>,
    private val onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    private val mountDispatchPanelTransition: Boolean,
    private val onTextExpandedChange: (String, Boolean) -> Unit,
    private val canPerformNonDispatchInteraction: () -> Boolean,
    private val onDispatchClick: () -> Unit,
    private val onDispatchDraftChange: (String, String) -> Unit,
    private val onAutoDispatchClick: (String) -> Unit,
    private val onManualDispatchClick: (String) -> Unit,
    private val onLikeClick: () -> Unit,
    private val onChatClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val visualDispatchWidthState: String,
    private val visualUserScrollSequence: Int
) : @Composable () -> Unit {
    /**
     * Declared composable, so this can only be invoked from inside a composition, like any
     * composable lambda it stands in for.
     */
    @Composable
    override fun invoke() {
        // Every argument is named, so a parameter added to TaraNetMomentFeedCard also needs a
        // matching property here and a line in this call.
        TaraNetMomentFeedCard(
            navController = navController,
            card = card,
            uiState = uiState,
            momentContentWidth = momentContentWidth,
            deferInitialImageLoadWhile = deferInitialImageLoadWhile,
            lineAbove = lineAbove,
            lineBelow = lineBelow,
            bottomPad = bottomPad,
            hideAvatar = hideAvatar,
            avatarPainter = avatarPainter,
            currentTaraColors = currentTaraColors,
            currentTaraAvatarUrl = currentTaraAvatarUrl,
            dispatchAnimationMomentIds = dispatchAnimationMomentIds,
            onDispatchAnimationFinished = onDispatchAnimationFinished,
            dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
            onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
            mountDispatchPanelTransition = mountDispatchPanelTransition,
            onTextExpandedChange = onTextExpandedChange,
            canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
            onDispatchClick = onDispatchClick,
            onDispatchDraftChange = onDispatchDraftChange,
            onAutoDispatchClick = onAutoDispatchClick,
            onManualDispatchClick = onManualDispatchClick,
            onLikeClick = onLikeClick,
            onChatClick = onChatClick,
            onSettingsClick = onSettingsClick,
            visualDispatchWidthState = visualDispatchWidthState,
            visualUserScrollSequence = visualUserScrollSequence
        )
    }
}
