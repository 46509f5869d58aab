/*
 * Draws a top bar whose black background fades in as a lazy list scrolls through its first item.
 * The fade range comes from the screen width, the status bar height and the fixed bar height.
 * Scroll progress over that range becomes the alpha, and the same alpha decides whether a tap
 * scrolls to the top or goes to the caller.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.launch

/**
 * Screen width divided by this gives the full background height, before the status bar and bar
 * height are taken off.
 */
const val BACKGROUND_RATIO = 1.52f
val topBarHeight = 56.dp // 通用常规顶部栏高度约束

@Composable
fun CollapsingTopBar(
    listState: LazyListState,
    onBackgroundClick: () -> Unit,
    stabilizeCollapseRangeAcrossOrientation: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    val configuration = LocalConfiguration.current
    // Smallest width keeps the range the same in portrait and landscape, while plain width changes
    // when the screen rotates.
    val backgroundHeight = if (stabilizeCollapseRangeAcrossOrientation) {
        configuration.smallestScreenWidthDp.dp
    } else {
        configuration.screenWidthDp.dp
    }
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // 背景图区域实际高度计算
    val backgroundActualHeight = backgroundHeight / BACKGROUND_RATIO - statusBarHeight - topBarHeight
    // Example: a 360dp screen with a 24dp status bar gives 360/1.52 ≈ 236.8 − 24 − 56 ≈ 156.8dp;
    // the 1px floor keeps the later division positive when the result is zero or negative.
    val backgroundActualHeightPx = with(LocalDensity.current) { backgroundActualHeight.toPx() }.coerceAtLeast(1f)

    // Keyed on the range, so the derived state is rebuilt when the range changes; once the first
    // item is off screen, scroll counts as the whole range.
    val scrollY by remember(backgroundActualHeightPx) {
        derivedStateOf {
            if (listState.firstVisibleItemIndex == 0) {
                listState.firstVisibleItemScrollOffset.toFloat()
            } else {
                backgroundActualHeightPx
            }
        }
    }

    // At 2x density the 156.8dp range is about 314px, so an offset of 157px gives an alpha of
    // about 0.5.
    val alpha = (scrollY / backgroundActualHeightPx).coerceIn(0f, 1f)
    val backgroundColor = Color.Black.copy(alpha = alpha)

    val interactionSource = remember { MutableInteractionSource() }

    // 最终的组件
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = interactionSource,
                onClick = {
                    if (alpha > 0.5f) {
                        // 回到列表顶部
                        coroutineScope.launch {
                            // animateScrollToItem suspends, so it runs in the scope tied to this
                            // composition.
                            listState.animateScrollToItem(0)
                        }
                    } else {
                        // 点击了背景
                        onBackgroundClick()
                    }
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
