/*
 * Lays out the chat composer's four children: a leading item, the input capsule, trailing actions
 * and a reply preview. Leading and trailing items are measured first at their natural size, and
 * the capsule gets the width that remains. When that remainder would fall under 144dp, the
 * trailing item moves to its own row under the input and the capsule widens. The reply preview
 * sits below everything, at the capsule's width and left edge.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp

// 子项依次为：左侧区域、输入胶囊、右侧区域、回复预览；宽度不足时右侧区域换到输入行下方
val ChatInputLayoutPolicy = MeasurePolicy { measurables, constraints ->
    val itemConstraints = constraints.copy(minWidth = 0, minHeight = 0)
    val fabPlaceable = measurables[0].measure(itemConstraints)
    val actionsPlaceable = measurables[2].measure(itemConstraints)

    val gap = 4.dp.roundToPx()
    val fabWidth = if (fabPlaceable.width > 0) fabPlaceable.width + gap else 0
    val natureTrailingWidth = if (actionsPlaceable.width > 0) actionsPlaceable.width + gap else 0
    val availableInputWidth = constraints.maxWidth - fabWidth - natureTrailingWidth
    val compactTrailingWidth = 144.dp.roundToPx()
    // Example at density 1 with maxWidth 360: a 40-wide leading item gives 44 and a 200-wide
    // trailing item gives 204, leaving 112. That is under 144, so the trailing item wraps and the
    // capsule gets 316.
    val moveTrailingToNewLine = availableInputWidth < compactTrailingWidth

    val effectiveTrailingWidth = if (moveTrailingToNewLine) 0 else natureTrailingWidth
    val middleWidth = (constraints.maxWidth - fabWidth - effectiveTrailingWidth).coerceAtLeast(1)
    val middlePlaceable = measurables[1].measure(
        itemConstraints.copy(minWidth = middleWidth, maxWidth = middleWidth),
    )
    val replyPlaceable = measurables[3].measure(
        itemConstraints.copy(minWidth = middleWidth, maxWidth = middleWidth),
    )

    val mainRowHeight = maxOf(
        fabPlaceable.height,
        middlePlaceable.height,
        if (moveTrailingToNewLine) 0 else actionsPlaceable.height,
    )
    val actionRowTop = mainRowHeight
    val actionRowHeight = if (moveTrailingToNewLine && actionsPlaceable.height > 0) {
        actionsPlaceable.height + gap
    } else {
        0
    }
    val layoutHeight = mainRowHeight + actionRowHeight + replyPlaceable.height

    layout(constraints.maxWidth, layoutHeight) {
        fabPlaceable.placeRelative(0, mainRowHeight - fabPlaceable.height)
        middlePlaceable.placeRelative(fabWidth, mainRowHeight - middlePlaceable.height)
        actionsPlaceable.placeRelative(
            constraints.maxWidth - actionsPlaceable.width,
            if (moveTrailingToNewLine) actionRowTop + gap else mainRowHeight - actionsPlaceable.height,
        )
        replyPlaceable.placeRelative(fabWidth, actionRowTop + actionRowHeight)
    }
}
