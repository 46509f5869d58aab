/*
 * Renders the message screen's top bar actions and the popup menu they open: a search button and a
 * plus button that toggles an expanded flag owned by the caller. MessageDemoActionsOverlay turns
 * that flag into a MutableTransitionState, a dismiss scrim and a back handler. It keeps
 * MessageActionsPopup composed until the exit animation ends. MessageActionsPopup picks spring or
 * tween transitions, or a plain fade when system animations are off. Every size, offset and
 * duration comes from ConversationPopupDimens, so the arrow, scale origin and popup body stay
 * aligned only while those values agree.
 */
package com.torlavel.social.ui.screens.message

import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlin.math.PI

/**
 * Stateless: the expanded flag lives in the caller, and this only reports the requested new value
 * through onExpandedChange.
 */
@Composable
internal fun MessageDemoTopActions(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSearch: () -> Unit
) {
    // The offset moves the whole row sideways after layout, so both buttons keep their spacing
    // relative to each other.
    Row(
        modifier = Modifier.offset(x = ConversationPopupDimens.topActionsOffsetXDp.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        TopActionButton(
            icon = R.drawable.ic_discover_search,
            description = "搜索联系人和聊天记录",
            onClick = onSearch
        )
        Spacer(Modifier.width(ConversationPopupDimens.topActionHitSpacingDp.dp))
        Box(contentAlignment = Alignment.TopStart) {
            TopActionButton(
                icon = R.drawable.ic_message_top_plus,
                description = "更多消息操作",
                iconSizeDp = ConversationPopupDimens.topPlusIconSizeDp,
                modifier = Modifier.semantics {
                    // Lets accessibility services announce whether the menu is open, because the
                    // icon looks the same in both states.
                    stateDescription = if (expanded) "已展开" else "已收起"
                },
                onClick = { onExpandedChange(!expanded) }
            )
        }
    }
}

/**
 * Must be called inside a Box, since the popup aligns itself to the parent's top end. Both menu
 * actions close the popup before running their own callback.
 */
@Composable
internal fun BoxScope.MessageDemoActionsOverlay(
    expanded: Boolean,
    refreshRetainedForAutomation: Boolean = false,
    onDismiss: () -> Unit,
    onAddTara: () -> Unit,
    onScan: () -> Unit
) {
    // Starts at false so the first expand runs the enter animation instead of showing the popup
    // already open.
    val popupVisibility = remember { MutableTransitionState(false) }
    val context = LocalContext.current
    // 系统关闭动画（动画时长缩放为 0）时使用简化动效
    val reduceMotion = remember(context) {
        // Read once per context and defaulting to 1f when the setting is absent; a later change to
        // the setting while this stays composed is not picked up.
        Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f) == 0f
    }
    // The target is set after composition, so on the expand frame currentState is still false and
    // AnimatedVisibility animates from hidden to shown.
    LaunchedEffect(expanded) {
        popupVisibility.targetState = expanded
    }
    // Active only while expanded, so Back closes the menu first and otherwise falls through to
    // other handlers.
    BackHandler(enabled = expanded, onBack = onDismiss)
    // Placed at the start of the wrapper's modifier chain so the extra description sits on the
    // popup container only when the flag is set.
    val refreshRetainedModifier = if (refreshRetainedForAutomation) {
        Modifier.semantics { contentDescription = "Message actions refresh retained" }
    } else {
        Modifier
    }
    // The scrim starts 50 dp below the status bar, leaving the top bar, including the plus button,
    // tappable above it. It disappears as soon as expanded turns false, so taps during the exit
    // animation reach the content underneath.
    if (expanded) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(top = 50.dp)
                .clickableWithoutDoubleClickNoIndication(onClick = onDismiss)
        )
    }
    // 收起动画播放期间仍需保留浮层
    if (expanded || popupVisibility.currentState || popupVisibility.targetState) {
        // Reached while expanded, or while the transition state has not yet settled at false. Once
        // currentState and targetState are both false, the popup leaves composition.
        Box(
            modifier = refreshRetainedModifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(
                    top = ConversationPopupDimens.popupAnimatedTopFromStatusBarDp.dp,
                    end = ConversationPopupDimens.popupScreenEndMarginDp.dp
                )
        ) {
            // onDismiss runs before the action, so the menu starts closing even if the action
            // navigates away.
            MessageActionsPopup(
                visibleState = popupVisibility,
                reduceMotion = reduceMotion,
                onAddTara = {
                    onDismiss()
                    onAddTara()
                },
                onScan = {
                    onDismiss()
                    onScan()
                }
            )
        }
    }
}

/**
 * Stays in composition while hidden; AnimatedVisibility shows or hides the content as visibleState
 * changes.
 */
@Composable
private fun MessageActionsPopup(
    visibleState: MutableTransitionState<Boolean>,
    reduceMotion: Boolean,
    onAddTara: () -> Unit,
    onScan: () -> Unit
) {
    val density = LocalDensity.current
    // With reduced motion, only a short fade is used, with no scale or slide.
    val enter: EnterTransition = if (reduceMotion) {
        fadeIn(tween(ConversationPopupDimens.reduceMotionEnterDurationMs))
    } else {
        // 弹簧刚度按目标时长换算：stiffness = (2π / 时长秒)²
        val springFrequency = (2 * PI / (ConversationPopupDimens.enterDurationMs / 1000f)).toFloat()
        // With unit mass, a spring's period is 2π divided by the square root of stiffness, so
        // squaring 2π/T gives a period of T seconds. For example, T = 0.3 s gives about 20.94
        // rad/s and a stiffness of about 438.6.
        val fadeScaleSpec = spring<Float>(
            dampingRatio = ConversationPopupDimens.enterDampingRatio,
            stiffness = springFrequency * springFrequency
        )
        val slideSpec = spring<IntOffset>(
            dampingRatio = ConversationPopupDimens.enterDampingRatio,
            stiffness = springFrequency * springFrequency
        )
        fadeIn(fadeScaleSpec) +
            scaleIn(
                animationSpec = fadeScaleSpec,
                initialScale = ConversationPopupDimens.enterInitialScale,
                transformOrigin = TransformOrigin(
                    ConversationPopupDimens.arrowAnchorFraction,
                    ConversationPopupDimens.popupBodyTransformOriginYFraction
                )
            ) +
            slideInVertically(slideSpec) {
                // A positive initial offset starts the popup that many pixels below its resting
                // place, so it rises into position. Dp is converted to pixels with the current
                // density.
                with(density) { ConversationPopupDimens.enterTranslationDp.dp.roundToPx() }
            }
    }
    val exit: ExitTransition = if (reduceMotion) {
        fadeOut(tween(ConversationPopupDimens.reduceMotionExitDurationMs))
    } else {
        // Exit uses fixed-length tweens instead of springs, so the closing time is exactly
        // exitDurationMs. The negated offset in the slide moves the popup upward as it leaves.
        fadeOut(tween(ConversationPopupDimens.exitDurationMs, easing = FastOutLinearInEasing)) +
            scaleOut(
                animationSpec = tween(ConversationPopupDimens.exitDurationMs, easing = FastOutLinearInEasing),
                targetScale = ConversationPopupDimens.exitTargetScale,
                transformOrigin = TransformOrigin(
                    ConversationPopupDimens.arrowAnchorFraction,
                    ConversationPopupDimens.popupBodyTransformOriginYFraction
                )
            ) +
            slideOutVertically(tween(ConversationPopupDimens.exitDurationMs, easing = FastOutLinearInEasing)) {
                -with(density) { ConversationPopupDimens.exitTranslationDp.dp.roundToPx() }
            }
    }
    AnimatedVisibility(
        visibleState = visibleState,
        enter = enter,
        exit = exit
    ) {
        // The outer box is tall enough for the arrow plus the body. The body is pushed down by the
        // arrow's protrusion so the arrow sits above its top edge.
        Box(
            modifier = Modifier
                .width(ConversationPopupDimens.popupBodyWidthDp.dp)
                .height(ConversationPopupDimens.popupAnimatedHeightDp.dp)
                .semantics { paneTitle = "更多消息操作菜单" }
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ConversationPopupDimens.popupBodyHeightDp.dp)
                    .offset(y = ConversationPopupDimens.popupArrowProtrusionDp.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFF2C2C2C))
            ) {
                Column {
                    PopupAction(
                        icon = R.drawable.ic_add_tara,
                        label = "添加 Tara",
                        onClick = onAddTara
                    )
                    PopupAction(
                        icon = R.drawable.ic_message_top_scan,
                        label = "扫一扫",
                        iconSizeDp = 18f,
                        onClick = onScan
                    )
                }
                // A 1 dp line at the vertical center of the body, drawn after the Column so it
                // paints over the rows.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .align(Alignment.Center)
                        .background(Color.White.copy(alpha = 0.05f))
                )
            }
            // Drawn last so it paints over the body's top edge. Its x anchor matches the scale
            // transform origin, so the popup seems to grow out of the arrow.
            MessagePopupArrow()
        }
    }
}

@Composable
private fun BoxScope.MessagePopupArrow() {
    // Shifting by the anchor minus half the arrow width centers the arrow on the anchor. For
    // example, anchor 100 and width 16 give an offset of 92.
    Icon(
        painter = painterResource(R.drawable.ic_message_top_popup_arrow),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.TopStart)
            .offset(
                x = (ConversationPopupDimens.arrowAnchorDp - ConversationPopupDimens.arrowWidthDp / 2f).dp,
                y = 0.dp
            )
            .size(
                width = ConversationPopupDimens.arrowWidthDp.dp,
                height = ConversationPopupDimens.arrowHeightDp.dp
            ),
        tint = Color.Unspecified
    )
}

/**
 * The touch area (topActionHitSizeDp) is separate from the centered visual frame
 * (topActionVisualFrameDp), so the tap target can be larger than the drawn icon.
 */
@Composable
private fun TopActionButton(
    icon: Int,
    description: String,
    modifier: Modifier = Modifier,
    iconSizeDp: Float = ConversationPopupDimens.topActionVisualFrameDp.toFloat(),
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so its semantics merge with the description and role set
    // here. Clipping before the click modifier keeps any click feedback inside the rounded
    // corners.
    val actionModifier = modifier.size(ConversationPopupDimens.topActionHitSizeDp.dp)
        .clip(RoundedCornerShape(10.dp))
        .clickableWithoutDoubleClick(
            minIntervalTime = ConversationPopupDimens.topActionDebounceMs,
            onClick = onClick
        ).semantics {
            contentDescription = description
            role = Role.Button
        }
    Box(
        modifier = actionModifier,
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier.size(ConversationPopupDimens.topActionVisualFrameDp.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(iconSizeDp.dp),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * The whole 54 dp row is one button with the label as its description. The icon has no description
 * of its own, so it is not announced twice.
 */
@Composable
private fun PopupAction(
    icon: Int,
    label: String,
    iconSizeDp: Float = ConversationPopupDimens.topActionVisualFrameDp.toFloat(),
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickableWithoutDoubleClick(onClick = onClick)
            .semantics {
                contentDescription = label
                role = Role.Button
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A 16 dp inset before the icon and 12 dp between the icon and the label.
        Spacer(Modifier.width(16.dp))
        Box(
            modifier = Modifier.size(ConversationPopupDimens.topActionVisualFrameDp.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(iconSizeDp.dp),
                tint = Color.Unspecified
            )
        }
        Spacer(Modifier.width(12.dp))
        Text(
            text = label,
            color = Color(0xFFECEBED),
            fontSize = 17.sp,
            fontFamily = AppFonts.puhuiFont,
        )
    }
}
