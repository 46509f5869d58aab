/*
 * Draws the footer at the end of the conversation list: a tappable retry text when loading more
 * failed, and a small spinner otherwise. Each composition reads the current ConversationBoxState
 * from the shared State. A tap on the retry text launches the view model's loadNextPage in the
 * given coroutine scope.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.viewmodel.conversation.ConversationBoxState
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ConversationBoxLoadMoreFooter(
    private val state: State<ConversationBoxState>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationBoxViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Any non-null error message picks the retry branch, even an empty one, and the
            // message itself is never shown.
            if (state.value.loadMoreErrorMessage != null) {
                // Clip comes before the click modifier and the padding, so the tappable area is
                // the whole padded circle-clipped shape.
                Text(
                    text = "加载失败，点击重试",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                coroutineScope.launch {
                                    // The load runs in coroutineScope rather than inside the click
                                    // handler. The footer goes back to the spinner only once
                                    // loadMoreErrorMessage in the state becomes null.
                                    viewModel.loadNextPage()
                                }
                            }
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = AppColors.textPrimary.copy(alpha = 0.72f),
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            } else {
                // Shown for every state without an error message.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = AppColors.textPrimary.copy(alpha = 0.72f)
                )
            }
        }
    }
}
