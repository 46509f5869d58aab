/*
 * Renders the share panel body as a Compose column: a title row with a close button, a clickable
 * strip, a horizontal row of share sessions, then either a note field with a send button or a row
 * of external share targets. Display data comes from the `state` holder, while clicks go to small
 * handler objects built from the actions interface and the MutableState flags passed into the
 * constructor. Because the caller owns those flags, the handlers and the caller work on the same
 * IME, dismiss, visibility and publish state. The isInteractionLocked flag disables every
 * clickable control at once.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.components.WindowBoundsTextToolbarHost
import com.torlavel.social.ui.components.dialog.CommonBottomDialogCloseButton
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.CoroutineScope

/** 私信转发组件，绑定指定 ViewModel。 */
internal class ConversationSharePanelContent(
    private val state: State<ConversationShareUiState>,
    private val viewModel: ConversationShareActions,
    private val panelImeVisible: MutableState<Boolean>,
    private val dismissPhaseState: MutableState<SharePanelDismissPhase?>,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val coroutineScope: CoroutineScope,
    private val panelVisibilityState: MutableTransitionState<Boolean>,
    private val scrimVisible: MutableState<Boolean>,
    private val onPanelFinished: () -> Unit,
    private val onGoPublish: () -> Unit,
    private val hostActive: MutableState<Boolean>,
    private val publishAfterDismiss: MutableState<Boolean>,
    private val publishOwnerId: MutableState<String?>,
    private val noteFieldValue: MutableState<TextFieldValue>,
) {
    @Composable
    operator fun invoke() {
        // Only the title uses this snapshot; the later checks read state.value directly.
        val uiState = state.readShareState()
        // animateContentSize animates the height change when the body switches between the
        // selected-session branch and the external-share branch.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                    .navigationBarsPadding()
                .padding(vertical = 16.dp)
                .animateContentSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .height(32.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.size(26.dp))
                // Weight 1f lets the title fill whatever width the 26dp spacer and the close
                // button leave, and it is centred inside that span.
                Text(
                    text = uiState.title,
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    color = Color.White.copy(alpha = 0.9f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                // The close handler gets the panel's shared flags and callbacks so it can drive
                // dismissal itself, and the button is disabled while interaction is locked.
                CommonBottomDialogCloseButton(
                    onClick =
                        ConversationSharePanelCloseHandler(
                            viewModel,
                            panelImeVisible,
                            dismissPhaseState,
                            sheetFocusOwner,
                            coroutineScope,
                            panelVisibilityState,
                            scrimVisible,
                            onPanelFinished,
                            onGoPublish,
                            hostActive,
                            publishAfterDismiss,
                            publishOwnerId,
                        ),
                    enabled = !state.value.isInteractionLocked,
                    contentDescription = "关闭",
                )
            }

            // A 20dp full-width strip that reacts to taps without a ripple and only while
            // unlocked. Its handler takes the same twelve arguments, in the same order, as the
            // close handler.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .clickableWithoutDoubleClickNoIndication(
                        !state.value.isInteractionLocked,
                        onClick =
                            ConversationSharePanelNoteHandler(
                                viewModel,
                                panelImeVisible,
                                dismissPhaseState,
                                sheetFocusOwner,
                                coroutineScope,
                                panelVisibilityState,
                                scrimVisible,
                                onPanelFinished,
                                onGoPublish,
                                hostActive,
                                publishAfterDismiss,
                                publishOwnerId,
                            ),
                    ),
            )
            // A fixed 100dp height keeps the panel from changing size as session items load, and
            // the 24dp content padding lines the first item up with the other rows.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Session items receive the focus owner and IME flag as well as the actions, so
                // selecting a session can also affect focus and keyboard state.
                shareSessionItems(state, sheetFocusOwner, viewModel, panelImeVisible)
            }
            // A non-null selectedSessionId switches the lower part from external targets to the
            // note and send controls; clearing it switches back.
            if (state.value.selectedSessionId != null) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    // 16sp text on a 22sp line, with font padding off and the line height centred
                    // but untrimmed, so every line, the first and last included, is a full 22sp
                    // with the glyphs vertically centred.
                    val noteTextStyle =
                        TextStyle(
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 22.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                            lineHeightStyle =
                                LineHeightStyle(
                                    alignment = LineHeightStyle.Alignment.Center,
                                    trim = LineHeightStyle.Trim.None,
                                ),
                        )
                    // The field's text lives in noteFieldValue, which the caller holds, so typed
                    // text stays in place when this panel recomposes.
                    WindowBoundsTextToolbarHost(
                        content = { ConversationShareNoteField(noteTextStyle, noteFieldValue, state, viewModel) },
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Sending is disabled while locked, and it shows a loading state while
                    // state.sending is true. Its handler gets only the actions interface and none
                    // of the panel's flags.
                    TaraMiddleButton(
                        modifier = Modifier.fillMaxWidth().height(38.dp),
                        text = "发送",
                        enabled = !state.value.isInteractionLocked,
                        isLoading = state.value.sending,
                        onClick = ConversationSharePublishHandler(viewModel),
                    )
                }
            } else {
                // A 1dp line of 8% white between two 12dp gaps separates the session row from the
                // external targets.
                Spacer(modifier = Modifier.height(12.dp))
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .height(1.dp)
                            .background(Color.White.copy(alpha = 0.08f)),
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Targets are spaced 24dp apart and top-aligned, so labels under icons of
                // different sizes still start from a common top edge.
                Row(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each target passes its own icon size: 38dp for this one on a solid green
                    // background, against 30dp and 24dp for the two targets that follow.
                    surfaceComment(
                        title = "微信好友",
                        iconRes = R.drawable.ic_conversation_share_wechat,
                        background = Color(0xFF07C160),
                        iconSize = 38.dp,
                        onClick = ConversationShareWechatHandler(viewModel),
                    )
                    // 0x1A alpha gives a roughly 10% white fill, a translucent tile instead of a
                    // solid brand colour.
                    surfaceComment(
                        title = "朋友圈",
                        iconRes = R.drawable.ic_conversation_share_moments,
                        background = Color(0x1AFFFFFF),
                        onClick = ConversationShareMomentsHandler(viewModel),
                        iconSize = 30.dp,
                    )
                    // The copy-link target appears only when the actions report showCopyLink, and
                    // its click calls copyLink() on that same actions object through the function
                    // reference.
                    if (viewModel.showCopyLink) {
                        surfaceComment(
                            title = "复制链接",
                            iconRes = R.drawable.ic_h5_share_link,
                            background = Color(0xFF323436),
                            onClick = ConversationShareCopyLinkReference(viewModel),
                            iconSize = 24.dp,
                        )
                    }
                }
            }
        }
    }
}
