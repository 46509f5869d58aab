/*
 * Renders a stack of cards where each card's scale, vertical offset and alpha come from its depth,
 * and only the top card follows horizontal drags. A card leaves in one of two ways: a drag
 * released past the threshold, or a call to the state holder's triggerFlyOut. Both paths move the
 * card from stackState into flyingOutCards, where a per-card progress animation plays before the
 * card is dropped and onCardSwiped fires. stackState is re-synced from items whenever items
 * changes, skipping cards still in flight. The shared isFlying flag blocks a new fly-out until the
 * current fly animation has finished.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import kotlinx.coroutines.launch
import app.social.model.DemandFeedCard
import kotlin.math.abs

/**
 * 堆叠滑动卡片组件
 *
 * @param modifier 修饰符
 * @param enabled 是否允许手势滑动
 * @param state 状态
 * @param items 卡片数据列表
 * @param onCardSwiped 滑动结果回调，返回卡片数据和滑动方向
 * @param stackOffset 堆叠偏移量
 * @param swipeThreshold 滑动阈值，拖动超过该比例时才会触发飞出
 * @param flyDistance 水平飞出距离
 * @param spec 动画
 * @param itemContent 卡片内容（底层到顶部）
 */
@Composable
fun StackedCardSlider(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    state: SwipeCardCallbacks = rememberStackedCardSliderState(),
    items: List<CardData>,
    onCardSwiped: (CardData, SwipeDirection) -> Unit = { _, _ -> },
    stackOffset: Dp = 10.dp,
    swipeThreshold: Float = 0.3f,
    flyDistance: Dp = 400.dp,
    spec: AnimationSpec<Float> = tween(
        durationMillis = 560,
        easing = FastOutSlowInEasing
    ),
    itemContent: @Composable (DemandFeedCard) -> Unit,
) {
    // 维护一份数据
    val stackState = remember { mutableStateListOf<CardData>().apply { addAll(items) } }

    // 正在飞出动画中的卡
    val flyingOutCards = remember { mutableStateListOf<FlyingOutCard>() }
    // Set when a fly-out starts and cleared only when a fly animation ends; while it is true,
    // neither a drag release nor the external trigger can start another fly-out.
    var isFlying by remember { mutableStateOf(false) }

    // Reruns whenever items changes. Filtering by primaryKey stops a mid-flight card from
    // appearing both as a stack slot and as a flying slot, which would also give two groups the
    // same key(cardKey).
    LaunchedEffect(items) {
        // 正在飞出的卡片不再放回堆叠中
        val flyingKeys = flyingOutCards.map { it.cardData.primaryKey }
        stackState.clear()
        stackState.addAll(items.filter { it.primaryKey !in flyingKeys })
    }

    // 触发卡片飞出动画
    val triggerFlyOut = { card: CardData, direction: Int, initialOffsetX: Float, initialRotation: Float ->
        val flyingCard = FlyingOutCard(
            cardData = card,
            direction = direction,
            initialOffsetX = initialOffsetX,
            initialRotation = initialRotation
        )
        flyingOutCards.add(flyingCard)
        stackState.remove(card)
    }

    // 外部触发时飞出顶部卡片
    state.triggerFlyOut = { direction: Int ->
        if (!isFlying && stackState.isNotEmpty()) {
            // The flag is set before triggerFlyOut so that a second call arriving in the same
            // frame is ignored.
            isFlying = true
            // stackState.first() is the top card, because the display list reverses stackState and
            // draws its last entry on top; zero offset and rotation make the fly start from the
            // resting position.
            triggerFlyOut(stackState.first(), direction, 0f, 0f)
        }
    }

    val density = LocalDensity.current
    // swipeThreshold is a fraction of this width; for example, 0.3 on a 1080 px screen means a
    // drag must pass 324 px in either direction to fly out.
    val screenWidthPx = with(density) { LocalConfiguration.current.screenWidthDp.dp.toPx() }
    val scope = rememberCoroutineScope()
    // Used only to scale the drag tilt, not the fly path: a drag of exactly flyDistance tilts the
    // card 4 degrees.
    val flyDistancePx = with(LocalDensity.current) { flyDistance.toPx() }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 从底到顶排列
        val displayCards = stackState.reversed().mapIndexed { index, data ->
            CardSlot(data, false, index)
        } + flyingOutCards.map {
            // Flying cards come after the stack entries, so they draw above every stacked card;
            // their normalIndex stays at its default and is not read.
            CardSlot(it.cardData, true, flyingData = it)
        }

        // 从底到顶
        displayCards.forEach { cardSlot ->
            val cardData = cardSlot.cardData
            val cardKey = cardData.primaryKey
            // Keying by primaryKey keeps each card's remembered Animatables with that card as its
            // position in the list shifts, including when it moves from a stack slot to a flying
            // slot.
            key(cardKey) {
                val flying = cardSlot.isFlying
                val normalIndex = cardSlot.normalIndex
                // The top card is the last entry of the reversed list; with three cards, that is
                // normalIndex 2, which is stackState[0].
                val isLastCard = !flying && normalIndex == stackState.reversed().lastIndex
                // 卡片位置动画
                val offsetX = remember { Animatable(0f) }
                // Tilt in degrees, derived from offsetX while dragging.
                val rotation = remember { Animatable(0f) }

                // 拖拽速度跟踪
                val velocityTracker = remember { VelocityTracker() }

                // 堆叠序号（从顶到底）
                val stackIndex = if (flying) 0 else stackState.reversed().size - 1 - normalIndex

                // Depth 0 is full size and each level below shrinks by 5%, so depth 2 gives 0.9.
                val initialScaleValue = { index: Int -> 1f - index * 0.05f }
                // Each level below fades by 0.2, so depth 2 gives 0.6 and depth 5 reaches 0.
                val initialAlphaValue = { index: Int -> 1f - index * 0.2f }

                // 锚定位
                val animatedScaleX = remember { Animatable(initialScaleValue(stackIndex)) }
                val animatedScaleY = remember { Animatable(initialScaleValue(stackIndex)) }
                // Stored as a dp number and converted to pixels in graphicsLayer; with the 10.dp
                // default, depth 2 gives -20, i.e. 20 dp upward.
                val animatedTranslationY = remember { Animatable(-(stackIndex * stackOffset.value)) }
                val animatedAlpha = remember { Animatable(initialAlphaValue(stackIndex)) }
                // 卡片堆叠动画
                LaunchedEffect(stackIndex, stackState.size, flying) {
                    // 非飞出动画中才能移动位置
                    if (!flying) {
                        // Each animateTo call runs in its own child coroutine, so scale, translation
                        // and alpha animate together.
                        launch { animatedScaleX.animateTo(initialScaleValue(stackIndex), spec) }
                        launch { animatedScaleY.animateTo(initialScaleValue(stackIndex), spec) }
                        launch { animatedTranslationY.animateTo(-(stackIndex * stackOffset.value), spec) }
                        launch { animatedAlpha.animateTo(initialAlphaValue(stackIndex), spec) }
                    }
                }

                // 触顶卡片效果
                LaunchedEffect(isLastCard, offsetX.isRunning, offsetX.value, flying) {
                    // When the top card is at rest and nothing is flying, it snaps to exactly full
                    // size and zero offset. Because offsetX.value is a key, this effect restarts
                    // on every drag frame but acts only once the card is back at 0.
                    if (!flying && isLastCard && !offsetX.isRunning && offsetX.value == 0f && flyingOutCards.isEmpty()) {
                        // 回到卡片位置
                        animatedScaleX.snapTo(1f)
                        animatedScaleY.snapTo(1f)
                        animatedTranslationY.snapTo(0f)
                        animatedAlpha.snapTo(1f)
                    }
                }

                // 离场飞出动画进度
                val flyProgress = remember { Animatable(0f) }

                // 卡片飞出后移除
                LaunchedEffect(flying, cardSlot.flyingData) {
                    if (flying && cardSlot.flyingData != null) {
                        // Always uses this fixed 560 ms tween, whatever is passed as spec.
                        flyProgress.animateTo(1f, tween(durationMillis = 560, easing = FastOutSlowInEasing))
                        // Removing the slot drops this card from composition, and its remembered
                        // state goes with it.
                        flyingOutCards.remove(cardSlot.flyingData)
                        isFlying = false
                        // 通知全部动画播放完毕
                        if (flyingOutCards.isEmpty() && stackState.isEmpty()) {
                            // Fires only when this removal left both lists empty, and it runs
                            // before onCardSwiped for the last card.
                            state.onAllAnimationsComplete?.invoke()
                        }
                        // Direction 1 maps to RIGHT; any other value, including -1 from a leftward
                        // drag, maps to LEFT.
                        onCardSwiped(cardSlot.flyingData.cardData, if (cardSlot.flyingData.direction == 1) SwipeDirection.RIGHT else SwipeDirection.LEFT)
                    }
                }

                Card(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            if (flying && cardSlot.flyingData != null) {
                                val progress = flyProgress.value
                                val direction = cardSlot.flyingData.direction
                                val startX = cardSlot.flyingData.initialOffsetX
                                // Example: a card released at 350 px with direction 1 drifts to
                                // 350 px plus 80 dp, rises 24 dp, grows to 1.16 and fades to 0 as
                                // progress goes from 0 to 1.
                                val flyX = 80.dp.toPx() * direction
                                val lift = 24.dp.toPx()
                                translationX = lerp(startX, flyX + startX, progress)
                                translationY = lerp(0f, -lift, progress)
                                scaleX = lerp(1f, 1.16f, progress)
                                scaleY = lerp(1f, 1.16f, progress)
                                // The fly adds 4 degrees of tilt in the fly direction on top of
                                // the tilt the card had when released.
                                rotationZ = lerp(cardSlot.flyingData.initialRotation, direction * 4f + cardSlot.flyingData.initialRotation, progress)
                                alpha = 1f - progress
                                transformOrigin = TransformOrigin(0.5f, 0.5f)
                            } else {
                                scaleX = animatedScaleX.value
                                scaleY = animatedScaleY.value
                                translationY = animatedTranslationY.value.dp.toPx()
                                // Scaling from the top edge, combined with the upward shift, lets
                                // each smaller card behind peek out above the card in front of it.
                                transformOrigin = TransformOrigin(0.5f, 0f)

                                // 触顶卡片出位置变化
                                if (isLastCard) {
                                    // Only the top card takes the drag offset and tilt; every
                                    // other stacked card is pinned to zero.
                                    this.translationX = offsetX.value
                                    this.rotationZ = rotation.value
                                } else {
                                    translationX = 0f
                                    rotationZ = 0f
                                }
                            }
                        }
                        .then(
                            if (!flying && isLastCard && enabled) {
                                // Cards that are flying, not on top, or disabled get no gesture
                                // handler. Keying on cardKey restarts the detector only when the
                                // card changes.
                                Modifier.pointerInput(cardKey) {
                                    detectDragGestures(
                                        onDragStart = { velocityTracker.resetTracking() },
                                        onDragEnd = {
                                            val velocityX = velocityTracker.calculateVelocity().x
                                            if (!isFlying && abs(offsetX.value) > screenWidthPx * swipeThreshold) {
                                                // 超过阈值，飞出
                                                isFlying = true
                                                // The sign of the offset sets the direction: a drag
                                                // to the right gives 1, any other offset gives -1.
                                                val direction = if (offsetX.value > 0f) 1 else -1
                                                // Passing the current offset and tilt makes the fly
                                                // animation start exactly where the finger left the
                                                // card.
                                                triggerFlyOut(cardData, direction, offsetX.value, rotation.value)
                                            } else {
                                                // 未超过阈值，回弹
                                                scope.launch { offsetX.animateTo(0f, initialVelocity = velocityX) }
                                                scope.launch { rotation.animateTo(0f) }
                                            }
                                        }
                                    ) { change, dragAmount ->
                                        change.consume()
                                        // Positions recorded here let onDragEnd compute the
                                        // release velocity.
                                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                                        scope.launch {
                                            // Tilt is computed from the offset just snapped; for
                                            // example, 200 px of total drag with flyDistancePx
                                            // 1200 gives about 0.67 degrees.
                                            offsetX.snapTo(offsetX.value + dragAmount.x)
                                            rotation.snapTo(offsetX.value / flyDistancePx * 4f)
                                        }
                                    }
                                }
                            } else Modifier
                        ),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent)
                ) {
                    Box(
                        modifier = Modifier.graphicsLayer {
                            // Flying cards keep full content alpha because the outer layer already
                            // fades them through progress.
                            alpha = if (flying) 1f else animatedAlpha.value
                        }
                    ) {
                        itemContent(cardData as DemandFeedCard)
                    }
                }
            }
        }
    }
}

/**
 * 记录当前卡片位置信息
 * A card in the stack, either at its normal stack index or flying out with its [FlyingOutCard] data.
 */
private class CardSlot(
    val cardData: CardData,
    val isFlying: Boolean,
    val normalIndex: Int = 0,
    val flyingData: FlyingOutCard? = null
)

/**
 * Remembering keeps the same holder across recompositions; the slider reassigns its triggerFlyOut
 * on each composition.
 */
@Composable
fun rememberStackedCardSliderState(): SwipeCardCallbacks {
    return remember {
        SwipeCardCallbacks()
    }
}
