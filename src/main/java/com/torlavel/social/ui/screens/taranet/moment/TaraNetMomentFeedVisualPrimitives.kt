package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrara.tara.R
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * The dispatch pill at the end of a moment's action row. Once the Tara is sent it shows the
 * "已派出Tara" label; when [shouldAnimate] is set the pill scales down and springs back, then
 * reports [onAnimationEnd].
 */
@Composable
fun dispatchPill(
    selected: Boolean,
    shouldAnimate: Boolean,
    onAnimationEnd: () -> Unit,
    onClick: () -> Unit,
    enabled: Boolean,
    colors: List<Color>,
    showVisualState: Boolean,
) {
    val dispatchScale = remember { Animatable(1f) }
    LaunchedEffect(shouldAnimate) {
        if (shouldAnimate) {
            dispatchScale.snapTo(0.82f)
            animateDispatchPillScale(dispatchScale)
            onAnimationEnd()
        }
    }
    Row(
        modifier = Modifier
            .scale(dispatchScale.value)
            .then(
                if (showVisualState) {
                    Modifier.semantics {
                        contentDescription = if (selected) "state:taranet-dispatched" else "state:taranet-undispatched"
                    }
                } else {
                    Modifier
                }
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!selected) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .border(1.dp, Brush.linearGradient(colors), RoundedCornerShape(100.dp))
                    .clickableWithoutDoubleClick(enabled = enabled, onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 5.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    // No string resource gives this label: plain wording of the pill's action.
                    text = "派出Tara",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    style = TextStyle(brush = Brush.linearGradient(colors)),
                )
            }
        }
        AnimatedVisibility(visible = selected, content = dispatchedTaraLabel)
    }
}

/**
 * The panel opened under a moment: the current Tara's avatar, an input for the dispatch words, and
 * the automatic and manual dispatch buttons.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun dispatchPanel(
    draft: String,
    onDraftChange: (String) -> Unit,
    onAutoDispatch: () -> Unit,
    onManualDispatch: () -> Unit,
    modifier: Modifier = Modifier,
    currentTaraColors: List<Color>,
    isManualDispatching: Boolean,
    widthState: String?,
    isSuggestionMode: Boolean,
    isBottomDispatch: Boolean,
    avatar: @Composable BoxScope.() -> Unit,
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // A panel opened at the bottom of the list is scrolled into view so the input is not covered.
    LaunchedEffect(isBottomDispatch) {
        if (isBottomDispatch) {
            bringDispatchInputIntoView(0L, bringIntoViewRequester)
        }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1C1C1C))
            .semantics {
                contentDescription = when {
                    widthState != null -> "state:$widthState"
                    isSuggestionMode -> "state:taranet-theme-l80-purple-pink"
                    else -> "TaraNet moment dispatch panel"
                }
            }
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(contentAlignment = Alignment.Center, content = avatar)
            Spacer(Modifier.width(8.dp))
            BasicTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier
                    .weight(1f)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .semantics { contentDescription = "TaraNet moment dispatch input" },
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                cursorBrush = SolidColor(currentTaraColors.firstOrNull() ?: Color.White),
                decorationBox = { innerTextField ->
                    if (draft.isEmpty()) {
                        Text(
                            // No string resource gives this hint: plain wording of the input's use.
                            text = "告诉Tara要说什么",
                            color = Color.White.copy(alpha = 0.3f),
                            fontSize = 15.sp,
                        )
                    }
                    innerTextField()
                },
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            TaraMiddleButton(
                modifier = Modifier.weight(1f),
                // No string resource gives these labels: plain wording of the two dispatch actions.
                text = "自动派出",
                enabled = !isManualDispatching,
                onClick = onAutoDispatch,
            )
            TaraMiddleButton(
                modifier = Modifier.weight(1f),
                text = "派出",
                enabled = draft.isNotBlank() && !isManualDispatching,
                isLoading = isManualDispatching,
                onClick = onManualDispatch,
            )
        }
    }
}

/**
 * The feed's whole-page status: the empty feed or a failed load, each with one action button.
 */
@Composable
fun FeedStatusPage(
    type: TaraNetMomentFeedStatusType,
    onAction: () -> Unit,
    boxModifier: Modifier = Modifier,
) {
    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = when (type) {
                    TaraNetMomentFeedStatusType.Empty -> stringResource(R.string.common_moment_empty)
                    TaraNetMomentFeedStatusType.NetworkError -> stringResource(R.string.network_error)
                },
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 16.sp,
            )
            Spacer(Modifier.height(20.dp))
            TaraMiddleButton(
                modifier = Modifier.width(195.dp),
                text = when (type) {
                    // No string resource gives the empty page's action: plain wording of it.
                    TaraNetMomentFeedStatusType.Empty -> "刷新"
                    TaraNetMomentFeedStatusType.NetworkError -> stringResource(R.string.common_retry)
                },
                onClick = onAction,
            )
        }
    }
}

/**
 * The fold row's call to action, telling how many moments are folded and opening them on tap.
 */
@Composable
fun MomentFeedLabel(
    enterCount: Int,
    onEnterFold: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Text(
        // No string resource gives this label: plain wording of the folded count.
        text = "展开另外${enterCount}条动态",
        modifier = modifier
            .semantics(properties = TaraNetMomentFeedFoldCtaSemantics)
            .clickableWithoutDoubleClickNoIndication(onClick = onEnterFold),
        color = Color.White.copy(alpha = 0.4f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}
