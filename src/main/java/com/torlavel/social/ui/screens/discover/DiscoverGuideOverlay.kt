/*
 * Two full-screen guide overlays for the discover screen, each fading in its backdrop and then its
 * foreground one after the other, then calling onShow. The first dims everything except a rounded
 * hole around a given window rectangle, places a tap image just above that hole, and sends each
 * tap to the hole or mask callback depending on where it lands. It learns its own window position
 * and size from layout and uses them on the next composition to turn window bounds into local
 * coordinates. The second turns horizontal drags into pager scrolls, slides itself left as the
 * pager moves, and on release settles either on the next page or back on the starting page.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.torlavel.social.R
import com.torlavel.social.theme.bubbleWhite
import com.torlavel.social.ui.screens.FEED_USER_ROUNDED
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_HEIGHT
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_PADDING
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

private const val DISCOVER_GUIDE_TAG = "DiscoverGuide"

/**
 * Each padding is added on both sides of the bounds, so at density 2 a bounds 100px wide becomes a
 * hole 132px wide.
 */
private val HoleHorizontalPadding = 8.dp
private val HoleVerticalPadding = 8.dp
private val HoleCornerRadius = 12.dp

/**
 * 发现页引导层：遮罩镂空聊天预览条区域，并在其上方显示点击引导图。
 *
 * 说明：
 * - [holeBoundsInWindow] 为镂空区域在 window 坐标系下的 bounds。
 * - 点击 hole 内触发 [onHoleClick]，点击遮罩其余区域触发 [onMaskClick]。
 */
@Composable
fun DiscoverToChatGuide(
    holeBoundsInWindow: Rect?,
    playEnterAnimation: Boolean = true,
    onShow: () -> Unit = {},
    onHoleClick: () -> Unit,
    onMaskClick: () -> Unit,
) {
    // Used to turn the dp paddings into pixels and the measured pixel height back into dp.
    val density = LocalDensity.current

    // 引导层自身可能不在 window 原点，
    // 需要把 window bounds 映射到当前引导层的局部坐标系再使用。
    val guideWindowOffset = remember { mutableStateOf(Offset.Zero) }
    // Width and height stay 0 until the first layout pass; a zero value sends the placement code
    // below to its fallback branches.
    val guideWidthPx = remember { mutableStateOf(0f) }
    val guideHeightPx = remember { mutableStateOf(0f) }

    // The hole is recomputed on every composition from the latest window offset. For example,
    // bounds with top 1800 in window space and an overlay at window y 100 give a local top of
    // 1700, and 8dp padding at density 2 moves it to 1684. Null bounds, or bounds with no width or
    // height, give Rect.Zero, which is empty, so the hole is neither drawn nor hit-tested.
    val holeRect = run {
        val b = holeBoundsInWindow
        val localRoot = b?.translate(-guideWindowOffset.value) ?: Rect.Zero
        if (localRoot.isEmpty) Rect.Zero else run {
            val padX = with(density) { HoleHorizontalPadding.toPx() }
            val padY = with(density) { HoleVerticalPadding.toPx() }
            Rect(
                left = localRoot.left - padX,
                top = localRoot.top - padY,
                right = localRoot.right + padX,
                bottom = localRoot.bottom + padY,
            )
        }
    }

    // Without the enter animation, both alphas start at their final values so the guide appears at
    // once.
    val maskAlpha = remember { Animatable(if (playEnterAnimation) 0f else 0.70f) }
    val imageAlpha = remember { Animatable(if (playEnterAnimation) 0f else 1f) }

    // animateTo suspends until it finishes, so the image fades only after the mask does (600ms in
    // total), and onShow runs after both. If the effect is cancelled partway through, onShow is
    // not called.
    LaunchedEffect(playEnterAnimation) {
        if (!playEnterAnimation) return@LaunchedEffect
        maskAlpha.animateTo(
            targetValue = 0.70f,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )
        imageAlpha.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )
        onShow()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned {
                // Writing these states after layout triggers a recomposition that recomputes
                // holeRect. The first frame uses a zero offset and zero size.
                guideWindowOffset.value = it.positionInWindow()
                val sz = it.size
                guideWidthPx.value = sz.width.toFloat()
                guideHeightPx.value = sz.height.toFloat()
            }
            .pointerInput(holeRect) {
                // pointerInput is keyed on holeRect so this detector restarts with the current
                // rectangle instead of keeping a stale one. Tap positions are in this Box's local
                // space, the same space as holeRect.
                detectTapGestures(
                    onTap = { pos ->
                        val inHole = !holeRect.isEmpty && holeRect.contains(pos)
                        if (inHole) onHoleClick() else onMaskClick()
                    },
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // 1) 遮罩 + 镂空（黑 70% + BlendMode.Clear）
        Canvas(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
        ) {
            // The Offscreen compositing strategy on this Canvas means BlendMode.Clear erases only
            // this layer's black fill, so the content underneath shows through the hole.
            drawRect(color = Color.Black.copy(alpha = maskAlpha.value), size = size)
            if (!holeRect.isEmpty) {
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = holeRect.topLeft,
                    size = holeRect.size,
                    cornerRadius = CornerRadius(HoleCornerRadius.toPx(), HoleCornerRadius.toPx()),
                    blendMode = BlendMode.Clear,
                )
            }
        }

        // 2) 引导气泡：位于 hole 上方，以 hole 中点为基准水平对齐
        val contentBottomPadding = run {
            // The padding equals the distance from the hole's top edge to the overlay's bottom, so
            // the bottom-aligned image rests on the hole. For example, a height of 2000px with a
            // hole top of 1684px gives 316px, which is 158dp at density 2. The value never drops
            // below 8dp, even when the hole reaches the bottom edge.
            when {
                !holeRect.isEmpty && guideHeightPx.value > 0f -> {
                    // 图标底部与 hole 顶部对齐，至少 8dp
                    with(density) { (guideHeightPx.value - holeRect.top).toDp() }.coerceAtLeast(8.dp)
                }
                else -> {
                    // 降级：按底部聊天预览条的位置估算
                    (BOTTOM_CHAT_PREVIEW_BAR_PADDING + BOTTOM_CHAT_PREVIEW_BAR_HEIGHT).coerceAtLeast(8.dp)
                }
            }
        }

        // 气泡水平对齐 hole 中点
        val bubbleOffsetX = run {
            // BottomCenter already centres the image, so it only needs shifting by the gap between
            // the hole centre and the overlay centre. With a width of 1080 and a hole centre of
            // 300, that is 300 − 540 = −240px, a shift to the left.
            when {
                !holeRect.isEmpty && guideWidthPx.value > 0f -> {
                    val holeCenterX = holeRect.center.x
                    val bubbleCenterX = guideWidthPx.value / 2f
                    (holeCenterX - bubbleCenterX)
                }
                else -> 0f
            }
        }

        Box(
            modifier = Modifier
                .padding(bottom = contentBottomPadding)
                .fillMaxSize(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The image fades in with imageAlpha, after the mask has reached its target.
            Image(
                painter = painterResource(id = R.drawable.ic_guide_tap),
                contentDescription = null,
                modifier = Modifier
                    .offset { IntOffset(bubbleOffsetX.roundToInt(), 0) }
                    .alpha(imageAlpha.value),
            )
        }
    }
}

/**
 * 发现页左滑引导：背景图 + Lottie 动画 + 文案，随左滑进度整体左移。
 *
 * - 阈值：<30% 回弹停留；≥30% 或快速左滑（<300ms 且进度 >10%）则切到下一页。
 * - 左滑进度达到 1 时回调 [onFinished]。
 */
@Composable
fun DiscoverSlidingGuide(
    pagerState: PagerState,
    playEnterAnimation: Boolean = true,
    onShow: () -> Unit = {},
    onFinished: () -> Unit,
) {
    // The drag callbacks are not suspending, so pager scrolls and animations are launched in this
    // scope.
    val scope = rememberCoroutineScope()
    val dragStartTime = remember { mutableStateOf(0L) }

    // Lottie：循环播放
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.discover_sliding_guide))
    // Looping never ends, so the progress keeps cycling for as long as the guide is shown.
    val lottieProgress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever,
    )

    // 引导起点页
    val startPage = remember { pagerState.currentPage }

    // 左滑“相对进度” 0..1（叠加整数页 + 页内偏移，保证跨页连续）
    val slideProgress by remember {
        // Progress adds the page delta and the in-page fraction. At the start page with an offset
        // of 0.4 it is 0.4; at startPage+1 with an offset of −0.3 it is 0.7. Dragging right gives
        // negative values, which clamp to 0, and anything past the next page clamps to 1.
        derivedStateOf {
            val absolute = (pagerState.currentPage - startPage).toFloat() + pagerState.currentPageOffsetFraction
            absolute.coerceIn(0f, 1f)
        }
    }

    // 左滑进度到达 1 时结束引导
    LaunchedEffect(slideProgress) {
        // The effect restarts each time the clamped progress changes, so onFinished runs every
        // time progress returns to 1, including after the settle animation reaches startPage+1.
        if (slideProgress >= 1f) {
            onFinished()
        }
    }

    // 入场动画：背景与内容依次 alpha 0→1
    val imageAlpha = remember { Animatable(if (playEnterAnimation) 0f else 1f) }
    val lottieAlpha = remember { Animatable(if (playEnterAnimation) 0f else 1f) }
    // Same pattern as the hole guide: the background fades first and the Lottie/text column
    // second, then onShow is called.
    LaunchedEffect(playEnterAnimation) {
        if (!playEnterAnimation) return@LaunchedEffect
        imageAlpha.animateTo(1f, tween(durationMillis = 300, easing = LinearEasing))
        lottieAlpha.animateTo(1f, tween(durationMillis = 300, easing = LinearEasing))
        onShow()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // A left drag gives a negative dragAmount, which becomes a positive scrollBy that
                // moves the pager toward the next page. Each drag delta launches its own scroll
                // coroutine.
                detectHorizontalDragGestures(
                    onDragStart = { dragStartTime.value = System.currentTimeMillis() },
                    onDragEnd = {
                        val now = System.currentTimeMillis()
                        val duration = now - dragStartTime.value
                        scope.launch {
                            // The decision reads slideProgress when the coroutine runs. For
                            // example, 0.2 after 250ms counts as a flick and advances; 0.2 after
                            // 500ms springs back; 0.05 springs back at any speed.
                            val quickFlick = duration < 300 && slideProgress > 0.1f
                            if (slideProgress >= 0.30f || quickFlick) {
                                // 切到下一页
                                pagerState.animateScrollToPage(
                                    page = startPage + 1,
                                    pageOffsetFraction = 0f,
                                )
                            } else {
                                // 回弹停留当前引导页
                                pagerState.animateScrollToPage(
                                    page = startPage,
                                    pageOffsetFraction = 0f,
                                )
                            }
                        }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch {
                            // 页面内容随左滑向左移动：scrollBy(正值) 让 Pager 向“下一页”滚动
                            pagerState.scrollBy(-dragAmount)
                        }
                    },
                )
            }.pointerInput(Unit) {
                detectTapGestures {
                    // 拦截底层点击
                }
            }
            // 仅对引导层本身应用 transform（背景+lottie）：随左滑进度整体左移
            .graphicsLayer {
                // The clip rounds only the two bottom corners. translationX moves the whole
                // overlay left in step with the pager, so at a progress of 0.5 and a width of 1080
                // it shifts by −540px. The pointer modifiers come before this layer in the chain,
                // so the translation does not move the area where drags are detected.
                val safeShape = RoundedCornerShape(0.dp, 0.dp, FEED_USER_ROUNDED, FEED_USER_ROUNDED)
                this.shape = safeShape
                this.clip = true
                this.translationX = -slideProgress * size.width
            },
        contentAlignment = Alignment.Center,
    ) {
        // 背景图
        Image(
            painter = painterResource(id = R.drawable.ic_discover_slide_guide),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(imageAlpha.value),
            contentScale = ContentScale.FillBounds,
        )

        // 中间动画与文案：响应 lottieAlpha
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alpha(lottieAlpha.value),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Progress is passed as a lambda, so the looping value is read inside LottieAnimation
            // rather than in this composable's body.
            LottieAnimation(
                composition = composition,
                progress = { lottieProgress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
            )

            Spacer(Modifier.height(26.dp))

            // The text is drawn below the 300dp animation, with a 26dp gap between them.
            Text(
                text = stringResource(id = R.string.discover_sliding_guide),
                color = bubbleWhite,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
