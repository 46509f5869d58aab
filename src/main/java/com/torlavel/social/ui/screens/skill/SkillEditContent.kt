/*
 * Renders a user's skills as a scrolling list with a header, an add row (outside onboarding) and
 * one card per skill, drawing a divider wherever the sentinel separator id appears. In edit mode,
 * dragging a card moves it in place inside the caller's MutableList and then calls onReorder.
 * Taps, long presses, edit, delete, chat and expand are all passed up through callbacks. A keyed
 * LaunchedEffect plays an "auto connect pick" sequence: it finds the target skill, scrolls it
 * fully into view, highlights it, fires haptics, marks it landed and then reports completion.
 * Cards slide and fade in with a per-index stagger, and SkillItem switches between a fixed-height
 * single-line layout and a taller layout whose description can be expanded.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.theme.PlaceHolderBackground
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.ui.components.moment.AutoConnectBreathingSelectionGlowRing
import com.torlavel.social.ui.components.rememberExpandableTextMeasurement
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableNoRipple
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import app.social.model.Skill
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * 标记为“新添加技能”的分组符
 */
@Composable
fun NewSkillSeparator() {
    // The two dividers take equal weight, so the label stays centred whatever the row width.
    Row(
        modifier = Modifier
            .padding(start = 24.dp, end = 16.dp)
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = PlaceHolderBackground
        )
        Text(
            text = "以上是新增 Skill",
            modifier = Modifier.padding(horizontal = 12.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = PlaceHolderBackground
        )
    }
}

/**
 * 动画进入包装器
 */
@Composable
fun AnimatedEntryItem(
    index: Int,
    shouldAnimate: Boolean,
    content: @Composable () -> Unit
) {
    // 只在首次组合时决定是否播放进入动画
    val animateOnEntry = remember { shouldAnimate }
    // With the animation on, the content starts 300 px lower (translationY is in pixels) and fully
    // transparent; with it off, both values start at rest and never change.
    val offsetY = remember { Animatable(if (animateOnEntry) 300f else 0f) }
    val alpha = remember { Animatable(if (animateOnEntry) 0f else 1f) }

    // This branch reads animateOnEntry, which was fixed at first composition, so a later change to
    // shouldAnimate neither starts nor cancels the animation.
    if (animateOnEntry) {
        LaunchedEffect(Unit) {
            // The stagger grows by 40 ms per position, so the item at index 5 waits 200 ms; the
            // index counts separator entries too.
            delay(index * 40L)
            // Offset and alpha run as sibling coroutines at the same time, and the fade ends 50 ms
            // before the slide.
            launch {
                offsetY.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = FastOutSlowInEasing
                    )
                )
            }
            launch {
                alpha.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = 350,
                        easing = FastOutSlowInEasing
                    )
                )
            }
        }
    }

    // The values are read inside the graphicsLayer block, so each animation frame only updates the
    // layer and does not recompose content.
    Box(
        modifier = Modifier.graphicsLayer {
            translationY = offsetY.value
            this.alpha = alpha.value
        }
    ) {
        content()
    }
}

/**
 * A thin adapter over the shared breathing ring: the ring's corner radius comes from ringExpandPx
 * and its draw inset from ringStrokePx (both Dp), and the two animation labels are fixed.
 */
@Composable
fun AutoConnectSkillPickGlowRing(
    modifier: Modifier = Modifier,
    glowColors: List<Color>,
    ringExpandPx: Dp = 12.dp,
    ringStrokePx: Dp = 2.dp
) {
    AutoConnectBreathingSelectionGlowRing(
        colors = glowColors,
        modifier = modifier,
        cornerRadius = ringExpandPx,
        drawInset = ringStrokePx,
        breathLabel = "AutoConnectSkillPickBreath",
        pulseLabel = "AutoConnectSkillPickGlowPulse"
    )
}

/**
 * Drag reordering works on skillsList in place, so the caller owns that list and sees the new
 * order right away; onReorder is called after each single move, not only when the drag ends.
 */
@Composable
fun SkillListContent(
    skillsList: MutableList<Skill>,
    isMine: Boolean,
    isEditing: Boolean,
    isGenerating: Boolean,
    isSaving: Boolean,
    skillColor: Color,
    expandedSkillIds: Set<String>,
    onExpandSkill: (String) -> Unit,
    canEnterEditByLongPress: Boolean,
    headerContent: @Composable () -> Unit = {},
    onReorder: () -> Unit,
    onEditClick: (String) -> Unit,
    onDeleteClick: (Skill) -> Unit,
    onChatClick: (Skill) -> Unit,
    onAddClick: () -> Unit,
    onEnterEditByLongPress: () -> Unit,
    fromOnBoarding: Boolean = false,
    isFirstEntry: Boolean = false,
    autoConnectPickSkillId: String? = null,
    autoConnectGlowColors: List<Color> = emptyList(),
    onAutoConnectPickComplete: (Skill) -> Unit = {}
) {
    val haptic = LocalHapticFeedback.current
    val density = LocalDensity.current
    // The fade heights are converted to pixels once per composition, for the gradient masks drawn
    // in drawWithContent.
    val topFadingEdgePx = with(density) { 120.dp.toPx() }
    val bottomFadingEdgePx = with(density) { 60.dp.toPx() }

    // Holds the skillsList index where the current drag began; it is set on the first move and
    // reset to -1 when the handle stops.
    val startDragIndex = remember { mutableStateOf(-1) }

    // The same state is shared by the LazyColumn, the reorder state and the auto-connect effect,
    // which uses it both to check visibility and to scroll.
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()

    // 首次自动连接选点动画：让目标技能先显示“我在这里”，再轻微高亮，再落地光效和震动。
    // 这完全是展示层状态，不会修改技能列表数据。
    var autoConnectPickTargetReady by remember { mutableStateOf(false) }
    // The id of the card whose glow ring is shown; the ring appears only while
    // autoConnectPickTargetReady is also true.
    var autoConnectCursorSkillId by remember { mutableStateOf<String?>(null) }
    // Set after the haptics, which starts the landing scale on the matching card's ring.
    var autoConnectLandedSkillId by remember { mutableStateOf<String?>(null) }
    // The id whose pick has fully played, so a restart caused by a size or flag change does not
    // replay it.
    var consumedAutoConnectPickSkillId by remember { mutableStateOf<String?>(null) }
    // When the caller gives no colours, the ring uses the skill colour plus one fixed second
    // colour.
    val resolvedAutoConnectGlowColors =
        autoConnectGlowColors.ifEmpty { listOf(skillColor, Color(0xFFFFF56D)) }
    // A negative scroll offset leaves the target 240 dp below the top of the viewport instead of
    // flush with the top edge.
    val autoConnectPickScrollOffset = with(density) { (-240).dp.roundToPx() }

    // Any change to these keys cancels a pick that is running at one of its suspension points and
    // starts the effect again from the top.
    LaunchedEffect(autoConnectPickSkillId, skillsList.size, isEditing, fromOnBoarding) {
        val targetSkillId = autoConnectPickSkillId?.takeUnless { it.isBlank() }
        // A null or blank target clears every highlight flag; the consumed id is kept, so the same
        // id arriving again does not replay.
        if (targetSkillId == null) {
            autoConnectPickTargetReady = false
            autoConnectCursorSkillId = null
            autoConnectLandedSkillId = null
            return@LaunchedEffect
        }
        // Returns without touching any highlight flag, so whatever is already shown stays as it
        // is.
        if (targetSkillId == consumedAutoConnectPickSkillId || isEditing || fromOnBoarding) return@LaunchedEffect

        // 查找目标技能（跳过已删除的），找不到时只记录日志。
        val targetIndex = skillsList.indexOfFirst {
            // Skills whose status equals SkillStatus.Deleted.value are skipped even when their id
            // matches.
            it.skillId == targetSkillId && it.status != SkillStatus.Deleted.value
        }
        if (targetIndex < 0) {
            // Only the last six characters of each id are logged, plus the first five ids in the
            // list for context.
            AppLogger.log(
                "SkillAutoConnect",
                "autoConnectSkillPick target missing skill=${targetSkillId.takeLast(6)} size=${skillsList.size} visible=${skillsList.take(5).joinToString { it.skillId.takeLast(6) }}"
            )
            // A missing target is not marked consumed, so a later change in list size restarts the
            // effect and it looks again.
            return@LaunchedEffect
        }

        val targetSkill = skillsList[targetIndex]
        // The glow is switched on before any scrolling, so the card is already highlighted as it
        // comes into view.
        autoConnectLandedSkillId = null
        autoConnectPickTargetReady = true
        autoConnectCursorSkillId = targetSkillId

        // 列表前面有 header，非引导模式下还有新增按钮条目
        val ownSkillItemIndex = targetIndex + (if (fromOnBoarding) 0 else 1) + 1

        // The LazyColumn index adds one for the header and one for the add row. Onboarding already
        // returned above, so the offset here is always 2: skill index 3 is list item 5.
        val listInfo = listState.layoutInfo
        // Only a card that lies fully inside the viewport counts as visible; a partly clipped card
        // still triggers the scroll.
        val isTargetVisible = listInfo.visibleItemsInfo.any {
            it.index == ownSkillItemIndex &&
                it.offset >= listInfo.viewportStartOffset &&
                it.offset + it.size <= listInfo.viewportEndOffset
        }
        if (!isTargetVisible) {
            // This suspends until the scroll animation finishes, so the steps below run after the
            // list has settled.
            listState.animateScrollToItem(ownSkillItemIndex, scrollOffset = autoConnectPickScrollOffset)
        }

        // 滚动结束后重新确认高亮与游标
        autoConnectPickTargetReady = true
        // Set again after the scroll so the highlight is in place even if the flags changed while
        // the scroll was suspended.
        autoConnectCursorSkillId = targetSkillId
        // The two delays add up to 520 ms during which the highlight alone is shown, before the
        // landing.
        delay(180L)
        delay(340L)
        // The two haptic types fire back to back as a single landing cue.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        autoConnectCursorSkillId = targetSkillId
        // Landing makes SkillItem animate its ring scale to 1.04 horizontally and 1.10 vertically.
        autoConnectLandedSkillId = targetSkillId
        // Gives the landing scale and glow 520 ms on screen before completion is reported.
        delay(520L)
        AppLogger.log(
            "SkillAutoConnect",
            "autoConnectSkillPick complete skill=${targetSkillId.takeLast(6)} index=$targetIndex"
        )
        // The id is marked consumed only once the pick has played through, so an effect cancelled
        // part way by a key change runs the pick again.
        consumedAutoConnectPickSkillId = targetSkillId
        // The callback receives the Skill object found before the scroll; the cursor and landed
        // ids stay set afterwards, until the target becomes null or blank.
        onAutoConnectPickComplete(targetSkill)
    }

    // from and to carry LazyColumn item keys. The lambda maps them back to skillsList positions by
    // matching skillId, so a key with no matching skill leaves its index at -1 and the move is
    // ignored.
    val reorderableState = rememberReorderableLazyListState(listState, scrollThreshold = 150.dp) { from, to ->
        if (isEditing) {
            var fromIdx = -1
            var toIdx = -1
            var separatorIdx = -1
            skillsList.forEachIndexed { index, skill ->
                if (skill.skillId == "tara_new_skill_separator") {
                    separatorIdx = index
                }
                // Item keys are skill ids because itemsIndexed below keys each item by skillId.
                when (skill.skillId) {
                    from.key -> fromIdx = index
                    to.key -> toIdx = index
                }
            }
            if (fromIdx >= 0 && toIdx >= 0) {
                if (fromIdx < skillsList.size && toIdx < skillsList.size) {
                    // Only the first move of a drag records its start index; later moves in the
                    // same drag leave it unchanged.
                    if (startDragIndex.value == -1) {
                        startDragIndex.value = fromIdx
                    }
                    // Removing and then inserting at toIdx puts the item in the target's old slot.
                    // In [a,b,c,d,e,f], moving b from 1 to 4 gives [a,c,d,e,b,f].
                    val item = skillsList.removeAt(fromIdx)
                    skillsList.add(toIdx, item)
                    // 实时调整但不保存状态
                    onReorder()
                }
            }
        }
    }

    // Offscreen compositing lets the DstIn gradients mask only the list's own pixels. DstIn keeps
    // content where the brush is opaque, so the top 120 dp and bottom 60 dp fade out.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = if (fromOnBoarding) 100.dp else 0.dp)
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent {
                drawContent()
                // The top mask runs from transparent at y=0 to opaque at topFadingEdgePx; past
                // endY the gradient clamps to black, so everything below stays fully visible.
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to Color.Black,
                        startY = 0f,
                        endY = topFadingEdgePx
                    ),
                    blendMode = BlendMode.DstIn
                )
                // The bottom mask mirrors the top one, and everything above startY clamps to
                // opaque.
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black,
                        1f to Color.Transparent,
                        startY = size.height - bottomFadingEdgePx,
                        endY = size.height
                    ),
                    blendMode = BlendMode.DstIn
                )
            },
        contentPadding = PaddingValues(
            bottom = if (fromOnBoarding) 10.dp else 30.dp
        ),
    ) {
        // The header is always item 0, which the index arithmetic in the auto-connect effect
        // depends on.
        item {
            headerContent()
        }

        if (!fromOnBoarding) {
            // This row is item 1 outside onboarding. Its 24 dp box is dimmed to 0.8 alpha when not
            // editing, and its taps are dropped while generating or saving.
            item {
                Row(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .graphicsLayer { alpha = if (isEditing) 1f else 0.8f }
                            .clickableNoRipple(onClick = {
                                if (!isGenerating && !isSaving) onAddClick()
                            })
                    )
                }
            }
        }

        // Keys must be unique across the whole list, the separator's id included, because
        // LazyColumn rejects duplicate keys.
        itemsIndexed(
            skillsList,
            key = { _, skill -> skill.skillId },
        ) { index, skill ->
            if (skill.skillId == "tara_new_skill_separator") {
                // The separator is not wrapped in ReorderableItem, so it cannot be dragged itself.
                NewSkillSeparator()
            } else {
                // This key must equal the LazyColumn item key so the reorder state can link the
                // drag to this item.
                ReorderableItem(reorderableState, key = skill.skillId) {
                    // The index passed is the position in skillsList, separator included, and it
                    // sets this card's entry delay.
                    AnimatedEntryItem(index = index, shouldAnimate = isFirstEntry) {
                        // SkillItem applies the same handle modifier to the handle icon, the skill
                        // icon box and the text column, so a drag can start from any of them while
                        // editing and not saving.
                        SkillItem(
                            skill = skill,
                            fromOnBoarding = fromOnBoarding,
                            isMine = isMine,
                            isEditing = isEditing,
                            skillColor = skillColor,
                            canEnterEditByLongPress = canEnterEditByLongPress,
                            onChatClick = { onChatClick(skill) },
                            onEditClick = { onEditClick(skill.skillId) },
                            onDeleteClick = { onDeleteClick(skill) },
                            onEnterEditByLongPress = onEnterEditByLongPress,
                            dragHandleModifier = Modifier.draggableHandle(
                                enabled = isEditing && !isSaving,
                                onDragStarted = {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                },
                                onDragStopped = {
                                    startDragIndex.value = -1
                                }
                            ),
                            autoConnectHighlighted = autoConnectPickTargetReady && autoConnectCursorSkillId == skill.skillId,
                            autoConnectLanded = autoConnectLandedSkillId == skill.skillId,
                            autoConnectGlowColors = resolvedAutoConnectGlowColors,
                            expanded = skill.skillId in expandedSkillIds,
                            onExpand = { onExpandSkill(skill.skillId) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * 单个技能项组件
 */
@Composable
fun SkillItem(
    skill: Skill,
    fromOnBoarding: Boolean,
    isMine: Boolean,
    isEditing: Boolean,
    skillColor: Color,
    canEnterEditByLongPress: Boolean,
    onChatClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onEnterEditByLongPress: () -> Unit,
    dragHandleModifier: Modifier,
    autoConnectHighlighted: Boolean = false,
    autoConnectLanded: Boolean = false,
    autoConnectGlowColors: List<Color> = emptyList(),
    // 展开/收起状态和回调
    expanded: Boolean = false,
    onExpand: () -> Unit = {}
) {
    // Both counters are remembered per skill id, so they reset when this slot shows a different
    // skill; the reads further down make the description area recompose when they change.
    val measuredLineCount = remember(skill.skillId) { mutableIntStateOf(0) }
    val measuredTextLength = remember(skill.skillId) { mutableIntStateOf(0) }

    // The landing scale runs for 160 ms and is applied only to the glow ring's layer, not to the
    // card content.
    val pickCardScaleX by animateFloatAsState(
        if (autoConnectLanded) 1.04f else 1f,
        animationSpec = tween(160),
        label = "AutoConnectSkillPickScaleX"
    )
    val pickCardScaleY by animateFloatAsState(
        if (autoConnectLanded) 1.10f else 1f,
        animationSpec = tween(160),
        label = "AutoConnectSkillPickScaleY"
    )

    // 单行模式的条件：编辑中、引导模式，或处于自动连接高亮、着陆状态
    val isSingleLineMode = isEditing || fromOnBoarding || autoConnectHighlighted || autoConnectLanded

    // 判断是否有描述内容
    val hasDescription = !skill.skillDesc.isNullOrBlank()
    // The taller layout is used only when the card is not single-line and the description is not
    // blank.
    val isMultiLineLayout = !isSingleLineMode && hasDescription

    val titleLineHeight = 22.sp
    val descriptionSpacing = 2.dp
    val centeredLineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None
    )
    // Dropping font padding and centring the line height make each line measure exactly its
    // lineHeight, which the icon box height below depends on.
    val titleStyle = if (isMultiLineLayout) {
        LocalTextStyle.current.copy(
            platformStyle = PlatformTextStyle(includeFontPadding = false),
            lineHeightStyle = centeredLineHeightStyle
        )
    } else {
        LocalTextStyle.current
    }
    val descriptionStyle = if (isMultiLineLayout) {
        MaterialTheme.typography.bodyMedium.copy(
            platformStyle = PlatformTextStyle(includeFontPadding = false),
            lineHeightStyle = centeredLineHeightStyle
        )
    } else {
        MaterialTheme.typography.bodyMedium
    }
    // 多行布局时图标区域与标题加首行描述等高
    val iconBoxHeight = if (isMultiLineLayout) {
        // The icon box matches the title plus the first description line. If the description line
        // height is 20 sp at font scale 1, then 20 + 22 + 2 = 44 dp.
        val density = LocalDensity.current
        with(density) { descriptionStyle.lineHeight.toDp() + titleLineHeight.toDp() } + descriptionSpacing
    } else {
        26.dp
    }

    // A single-line card is fixed at 68 dp, while a multi-line card is at least 68 dp and grows
    // with its description. A highlighted card is also marked selected for accessibility.
    Box(
        modifier = Modifier
            .padding(start = 24.dp, end = 16.dp)
            .fillMaxWidth()
            .then(if (isSingleLineMode) Modifier.height(68.dp) else Modifier.heightIn(min = 68.dp))
            .then(if (autoConnectHighlighted) Modifier.semantics { selected = true } else Modifier)
    ) {
        if (autoConnectHighlighted) {
            // The ring fills the card bounds and is drawn before the Row, so it sits underneath
            // the content.
            AutoConnectSkillPickGlowRing(
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer {
                        scaleX = pickCardScaleX
                        scaleY = pickCardScaleY
                    },
                glowColors = autoConnectGlowColors.ifEmpty { listOf(skillColor, Color(0xFFFFF56D)) }
            )
        }

        // Clicks are enabled if the card is being edited or long press is allowed. A tap only
        // edits while editing, and a long press only enters edit mode when allowed, so outside
        // editing a tap does nothing.
        Row(
            modifier = Modifier
                .then(if (isSingleLineMode) Modifier.fillMaxSize() else Modifier.fillMaxWidth().padding(vertical = 10.dp))
                .combinedClickableWithoutDoubleClick(
                    isEditing || canEnterEditByLongPress,
                    onClick = {
                        if (isEditing) {
                            onEditClick()
                        }
                    },
                    onLongClick = {
                        if (canEnterEditByLongPress) {
                            onEnterEditByLongPress()
                        }
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drag handle icon (only in editing mode)
            if (isEditing) {
                // Unspecified tint keeps the drawable's own colours.
                Icon(
                    painter = painterResource(id = R.drawable.ic_drag_handle),
                    contentDescription = "Reorder",
                    modifier = dragHandleModifier
                        .padding(end = 4.dp)
                        .size(20.dp)
                        .clickableWithoutDoubleClick(false) {},
                    tint = Color.Unspecified
                )
            }

            // In the taller layout the icon box aligns to the top and takes iconBoxHeight, so the
            // icon centres against the title and the first description line.
            Box(
                modifier = dragHandleModifier
                    .padding(start = 8.dp, end = 18.dp)
                    .width(26.dp)
                    .height(iconBoxHeight)
                    .align(if (isMultiLineLayout) Alignment.Top else Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                AsyncImage(
                    model = skill.skillIcon,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp)
                )
            }

            Column(
                modifier = dragHandleModifier
                    .weight(1f)
                    .align(if (isMultiLineLayout) Alignment.Top else Alignment.CenterVertically)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The slash prefix uses the puhui font and the same title style and line
                    // height as the name.
                    Text(
                        text = "/",
                        color = TextDisable,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFonts.puhuiFont,
                        lineHeight = titleLineHeight,
                        style = titleStyle
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    // weight with fill=false lets the name shrink and ellipsize only when the tag
                    // needs room, without stretching a short name.
                    Text(
                        text = skill.skillName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = titleLineHeight,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = titleStyle
                    )
                    // The new-skill tag is hidden in onboarding.
                    if (skill.isNew && !fromOnBoarding) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = stringResource(id = R.string.new_skill_tag),
                            modifier = Modifier
                                .background(Color(0x1AC4ECEE), RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp),
                            color = TextSecondary,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 18.sp
                        )
                    }
                }

                val skillDesc = skill.skillDesc
                if (!skillDesc.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(descriptionSpacing))
                    // Outside single-line mode the description can expand; in single-line mode it
                    // is cut to one ellipsized line.
                    if (!isSingleLineMode) {
                        val showAllText = stringResource(id = R.string.common_text_show_all)
                        val textMeasurer = rememberTextMeasurer()
                        // Reading these values subscribes this composition to the counters, so any
                        // change to them recomposes the description.
                        measuredLineCount.intValue
                        measuredTextLength.intValue
                        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                            // Measures the description against the available pixel width with a
                            // collapsed limit of 3 lines, and returns the text to show plus
                            // whether it overflows.
                            val descriptionLayout = rememberExpandableTextMeasurement(
                                skillDesc,
                                constraints.maxWidth,
                                descriptionStyle,
                                textMeasurer,
                                expanded,
                                showAllText,
                                3
                            )
                            Text(
                                text = descriptionLayout.displayText,
                                modifier = Modifier,
                                color = TextSecondary,
                                overflow = TextOverflow.Visible,
                                maxLines = if (expanded) Int.MAX_VALUE else 3,
                                style = descriptionStyle
                            )
                            // The show-all label overlays the bottom-right corner only while the
                            // description is collapsed and overflowing; this code offers no way to
                            // collapse it again.
                            if (!expanded && descriptionLayout.isOverflow) {
                                Text(
                                    text = showAllText,
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .clickableNoRipple(onClick = onExpand),
                                    color = Color(0xFF7CA0D6),
                                    style = descriptionStyle
                                )
                            }
                        }
                    } else {
                        // Single-line mode uses plain bodyMedium rather than the centred style,
                        // because there is no icon height to line up with.
                        Text(
                            text = skillDesc,
                            modifier = Modifier,
                            color = TextSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            // The chat button appears only when the list is not the viewer's own.
            if (!isMine) {
                Spacer(modifier = Modifier.width(18.dp))
                Box(
                    modifier = Modifier.size(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // clickableNoRipple gives no visual feedback, so the Button role is set
                    // explicitly for accessibility services.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(Color.White.copy(alpha = 0.06f), CircleShape)
                            .semantics { role = Role.Button }
                            .clickableNoRipple(
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = onChatClick
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_moment_chat),
                            contentDescription = "Chat",
                            modifier = Modifier.size(16.dp),
                            tint = Color.White.copy(alpha = 0.7f)
                        )
                    }
                }
            }

            // This end spacer is always present, whether or not the chat and edit buttons are
            // shown.
            Spacer(modifier = Modifier.width(8.dp))

            // 编辑模式下显示编辑/删除按钮
            if (isEditing) {
                // The edit button calls the same onEditClick as tapping the card while editing.
                IconButton(
                    onClick = onEditClick,
                    modifier = Modifier
                        .size(34.dp)
                        .padding(8.dp)
                        .align(Alignment.CenterVertically)
                ) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                }
                // A 1 dp by 10 dp rule separates the edit and delete buttons.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .width(1.dp)
                        .height(10.dp)
                        .background(PlaceHolderBackground)
                )
                // Through the list's lambda, delete passes the whole Skill up, while edit passes
                // only its id.
                IconButton(
                    onClick = onDeleteClick,
                    modifier = Modifier
                        .size(34.dp)
                        .padding(8.dp)
                        .align(Alignment.CenterVertically)
                ) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                }
            }
        }
    }
}
