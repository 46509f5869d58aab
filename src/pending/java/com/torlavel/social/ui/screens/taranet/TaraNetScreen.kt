package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.`O8〇oO8〇88`
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.ui.components.moment.MomentImageList
import com.torlavel.social.ui.components.moment.MOMENT_MENTION_BODY_TYPOGRAPHY
import com.torlavel.social.ui.components.moment.parseMomentMentionRichText
import com.torlavel.social.ui.screens.DesignTokens.mentionColor
import com.torlavel.social.utils.clickableWithDelay

private val DefaultPadding = 16.dp

private val AvatarSize = 42.dp

private val SpacingMedium = 12.dp

private val smallSpacing = 6.dp
private val placeholderColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

@Composable
public fun TaraNetMomentFeedGroupDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(Color.White.copy(alpha = 0.05f)),
    )
}

/**
 * Text and images of one moment card. Long text is collapsed to five lines and gets a
 * toggle once it overflows.
 */
@Composable
public fun TaraNetMomentFeedBody(
    navController: NavController,
    card: MomentFeedCardUiModel,
    momentContentWidth: Float,
    deferInitialImageLoadWhile: State<Boolean>,
    textExpanded: Boolean,
    canPerformNonDispatchInteraction: () -> Boolean,
    onTextExpandedChange: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Null or blank text renders no text block and no toggle; images below still render on
        // their own.
        card.moment.text?.takeIf { it.isNotBlank() }?.let { content ->
            var hasOverflow by remember(card.moment.momentId, content) {
                mutableStateOf(false)
            }
            val renderedContent = parseMomentMentionRichText(
                text = content,
                defaultColor = mentionColor,
            ) { userId ->
                val navigateToUser: (String) -> Unit = { navController.navigate("user/$it") }
                // Mention taps are dropped while canPerformNonDispatchInteraction returns false,
                // the same gate the toggle and images use.
                if (canPerformNonDispatchInteraction()) {
                    navigateToUser(userId)
                }
            }
            SelectionContainer {
                Text(
                    text = renderedContent,
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        // Screen readers get the raw text rather than the styled mention spans;
                        // mergeDescendants is false so this node stays separate from the toggle.
                        contentDescription = content
                    },
                    style = MOMENT_MENTION_BODY_TYPOGRAPHY,
                    maxLines = if (textExpanded) Int.MAX_VALUE else 5,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { result ->
                        // Overflow is only measured while the text is collapsed.
                        if (!textExpanded) {
                            // The measurement is taken only while collapsed; once expanded nothing
                            // overflows, and overwriting the flag would hide the toggle that
                            // collapses the text again.
                            hasOverflow = result.hasVisualOverflow
                        }
                    },
                    color = Color.White.copy(alpha = 0.85f),
                )
            }
            // The toggle appears only after a collapsed layout has overflowed five lines; text
            // that fits never shows it, even when expanded.
            if (hasOverflow) {
                Text(
                    text = if (textExpanded) "收起" else "全文",
                    modifier = `O8〇oO8〇88`.ILil(
                        4,
                        Modifier.semantics { role = Role.Button },
                    )
                        .clickableWithDelay(
                            delayMillis = 200L,
                            onClick = remember(textExpanded, canPerformNonDispatchInteraction, onTextExpandedChange) {
                                {
                                    if (canPerformNonDispatchInteraction()) {
                                        onTextExpandedChange(!textExpanded)
                                    }
                                }
                            },
                        ),
                    fontSize = 15.sp,
                    color = Color(0xFF7CA0D6),
                )
            }
        }
        // A null or empty image list renders nothing, so text-only moments take no image space.
        card.moment.images?.takeIf { it.isNotEmpty() }?.let {
            MomentImageList(
                images = it,
                navController = navController,
                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                descriptionPrefix = "TaraNet moment image",
                onImageError = {},
                maxDisplayWidth = momentContentWidth.dp,
                allowImageLoad = deferInitialImageLoadWhile,
                contentKey = card.moment.momentId,
                isInFeed = true,
            )
        }
    }
}
