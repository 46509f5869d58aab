/*
 * Builds the chat message composer: a padded Column holding a custom Layout, with the caller's
 * belowContent beneath it. The Layout emits four children in a fixed order that
 * ChatInputLayoutPolicy reads by index: the leftBottom slot, the input capsule, the rightBottom
 * slot and the reply preview. Text, focus and send events go to ChatTextFieldWidget. A tap on the
 * capsule can also focus the field and raise the software keyboard.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.chat.model.ReplyMsg
import com.torlavel.social.model.chat.ChatFromRole
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * 聊天对话消息输入框
 *
 * 布局：
 *   ┌──────────────────────────────────────────┐
 *   │ leftBottom │ 输入胶囊          │ rightBottom │  ← 宽度不足时 rightBottom 换到下一行
 *   │            │ ChatReplyWidget (可选)        │
 *   └──────────────────────────────────────────┘
 *   belowContent
 *
 * @param taraColorList 颜色列表
 * @param role 当前 Role
 * @param replyMsg 要回复的消息（可选，非空时显示回复预览）
 * @param onReplyMsgClear 关闭回复回调
 * @param focusRequester focus
 * @param placeholderText placeholder
 * @param value 输入文本
 * @param onValueChange 文本变化回调
 * @param onSendClick 点击发送回调
 * @param isTaskExecuting 是否正在执行任务
 * @param contentDescription ChatTextField 输入内容描述
 * @param replyContentDescription 回复内容描述
 * @param replyClearContentDescription 回复清除按钮描述
 * @param focusOnCardClick 是否在整块卡片区域点击后请求输入焦点
 * @param onKeyboardShowRequested 输入区请求显示键盘前的回调
 * @param onInputFocusChanged 输入区焦点变化回调
 * @param outerPadding 输入区外边距
 * @param voiceContent 输入区内语音按钮区域
 * @param belowContent 输入区下方附加区域
 */
@Composable
fun ChatInputWidget(
    taraColorList: List<String>?,
    role: ChatFromRole = ChatFromRole.USER,
    replyMsg: ReplyMsg? = null,
    onReplyMsgClear: () -> Unit = {},
    focusRequester: FocusRequester,
    placeholderText: String,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onSendClick: () -> Unit = {},
    isTaskExecuting: Boolean = false,
    leftBottom: @Composable (Boolean, Boolean) -> Unit = { _, _ -> },
    rightBottom: @Composable (Boolean) -> Unit,
    contentDescription: String = "Chat message input",
    replyContentDescription: String? = null,
    replyClearContentDescription: String? = null,
    textFieldTrailingContentReservedWidth: Dp = 0.dp,
    focusOnCardClick: Boolean = true,
    onKeyboardShowRequested: () -> Unit = {},
    onInputFocusChanged: (Boolean) -> Unit = {},
    outerPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    voiceContent: @Composable () -> Unit = {},
    belowContent: @Composable () -> Unit = {},
    richTextMentionColor: Color? = null,
    richTextSkillColor: Color? = null,
    replySizeAnimationSpec: FiniteAnimationSpec<IntSize>? = null,
) {
    // This controller can be null, and the tap handler then only requests focus.
    val keyboardController = LocalSoftwareKeyboardController.current
    // When focusOnCardClick is false the capsule gets no click modifier, leaving only the text
    // field's own tap handling.
    val cardClickModifier = if (focusOnCardClick) {
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on the three captured values, so the lambda is rebuilt only when one of them
        // changes.
        val onCardClick: () -> Unit = remember(onKeyboardShowRequested, focusRequester, keyboardController) {
            {
                // The caller is notified before focus moves, and the keyboard is shown only after
                // focus has been requested.
                onKeyboardShowRequested()
                focusRequester.requestFocus()
                keyboardController?.show()
            }
        }
        Modifier.clickableWithoutDoubleClickNoIndication(
            interactionSource = interactionSource,
            onClick = onCardClick,
        )
    } else {
        Modifier
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(outerPadding),
    ) {
        // Children must keep this order, and each slot must always emit exactly one top-level
        // node, because ChatInputLayoutPolicy reads measurables 0 to 3 directly. The wrapping
        // Boxes and the reply Column exist even when their content is empty, so an empty slot
        // measures as zero size and the indices do not shift.
        Layout(
            content = {
                Box(contentAlignment = Alignment.TopStart) {
                    leftBottom(isTaskExecuting, false)
                }

        // 输入胶囊
                Column {
                    // Child 1, whose width the policy fixes to the space left between the side
                    // slots. The click modifier comes last in the chain, so a tap anywhere on the
                    // rounded background is caught.
                    Row(
                        modifier = Modifier
                            .testTag("composer-input-capsule")
                            .background(
                                color = Color.White.copy(alpha = 0.06f),
                                shape = RoundedCornerShape(12.dp),
                            )
                            .then(cardClickModifier),
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        // weight(1f) gives the text field all the capsule width that the voice
                        // area does not take, so a width change from the policy resizes only the
                        // text box.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            ChatTextFieldWidget(
                                role = role,
                                focusRequester = focusRequester,
                                placeholderText = placeholderText,
                                list = taraColorList,
                                value = value,
                                onValueChange = onValueChange,
                                onSendClick = onSendClick,
                                isTaskExecuting = isTaskExecuting,
                                contentDescription = contentDescription,
                                onKeyboardShowRequested = onKeyboardShowRequested,
                                onInputFocusChanged = onInputFocusChanged,
                                trailingContentReservedWidth = textFieldTrailingContentReservedWidth,
                                richTextMentionColor = richTextMentionColor,
                                richTextSkillColor = richTextSkillColor,
                            )
                        }
                        // The Row is bottom-aligned and this box is at least 42dp tall, so the
                        // voice area stays at the capsule's bottom edge as the text field grows
                        // taller.
                        Box(
                            modifier = Modifier.heightIn(min = 42.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            voiceContent()
                        }
                    }
                }
                Box(contentAlignment = Alignment.TopStart) {
                    // Child 2. The policy places it at the right end of the input row or, when
                    // space is short, right-aligned on a row of its own beneath that row.
                    rightBottom(isTaskExecuting)
                }

                // 回复预览条
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (replySizeAnimationSpec != null) {
                                // Because this Column's size is animated, the policy measures
                                // intermediate heights, so the whole composer's height eases as a
                                // reply is shown or cleared.
                                Modifier.animateContentSize(animationSpec = replySizeAnimationSpec)
                            } else {
                                Modifier
                            },
                        ),
                ) {
                    // With no reply this Column is empty and measures 0 high, so the policy adds
                    // no space for it.
                    if (replyMsg != null) {
                        // The spacer sits inside the reply Column, so its 4dp gap appears and
                        // disappears with the preview instead of being reserved by the policy.
                        Spacer(modifier = Modifier.height(4.dp))
                        // outerPadding is zero because the policy already aligns this preview with
                        // the capsule's left edge and width.
                        ChatReplyWidget(
                            replyMsg = replyMsg,
                            onReplyMsgClear = onReplyMsgClear,
                            contentDescription = replyContentDescription,
                            clearContentDescription = replyClearContentDescription,
                            outerPadding = 0.dp,
                        )
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            measurePolicy = ChatInputLayoutPolicy,
        )
        // This sits outside the measured Layout, so it does not affect the wrap decision. It
        // appears below the reply preview, inside the same outer padding.
        belowContent()
    }
}
