/*
 * Builds the bottom surface under the conversation input bar, which hosts the emoji panel and
 * reserves room for the keyboard, navigation bar and panel. It emits nothing unless the view-model
 * state allows the input bar. Two height strategies exist: with useImeCompatibilityInsets an
 * ImeInsetsLayout measure block gets the IME insets, navigation bar height, panel heights and
 * shared root height; otherwise a remembered PanelHeightPx feeds conversationInputSurfaceHeight
 * together with bottom insets built from navigationBarBottomPx. The box's placed size is reported
 * into emojiSurfaceOccupiedPx through EmojiSurfaceSizeCallback, so other code can read how much
 * space the surface takes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.chat.model.Emoji
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun InputSurfaceContent(
    emojiPanelHeightPx: Animatable<Float, AnimationVector1D>,
    density: Density,
    emojiSurfaceOccupiedPx: MutableState<Int>,
    useImeCompatibilityInsets: Boolean,
    imeInsets: WindowInsets,
    navigationBarBottomPx: Int,
    inputSurfaceState: MutableState<ConversationInputSurfaceState>,
    showEmojiPicker: MutableState<Boolean>,
    state: State<ConversationDetailState>,
    emojiPanelContentHeight: State<Dp>,
    navigationBarHeight: Float,
    conversationRootHeightPx: AtomicInteger,
    filteredEmojis: List<Emoji>,
    emojiGridState: LazyGridState,
    coroutineScope: CoroutineScope,
    forceAutoScrollToken: MutableState<Int>,
    viewModel: ConversationDetailViewModel,
) {
    val conversationUi = state.readViewModelState()
    // When canShowInputBar is false the box is not emitted, so the emoji panel and any reserved
    // bottom space disappear together.
    if (conversationUi.canShowInputBar) {
        // Current animated panel height rounded to whole pixels, for example 312.6f becomes 313;
        // reading the Animatable value during composition makes this recompose on each animation
        // frame.
        val emojiPanelAnimatedHeightPx = emojiPanelHeightPx.value.roundToInt()
        // Target height the panel animates toward, converted from Dp with the current density; at
        // density 2.75, 280.dp gives 770 px.
        val emojiPanelTargetHeightPx =
            with(density) { emojiPanelContentHeight.readDpAsFloat().toPx() }.roundToInt()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned(
                    remember(emojiSurfaceOccupiedPx) { EmojiSurfaceSizeCallback(emojiSurfaceOccupiedPx) },
                )
                .background(Color(0xFF181818))
                // Reserves the space below the input bar for the IME, navigation bar and emoji panel.
                .then(
                    if (useImeCompatibilityInsets) {
                        // The raw inputs, including the shared root-height counter, go to
                        // ImeInsetsLayout, which runs as the measure block of this layout
                        // modifier.
                        Modifier.layout(
                            ImeInsetsLayout(
                                imeInsets = imeInsets,
                                navigationBarHeight = navigationBarHeight,
                                emojiPanelAnimatedHeightPx = emojiPanelAnimatedHeightPx,
                                emojiPanelTargetHeightPx = emojiPanelTargetHeightPx,
                                conversationRootHeightPx = conversationRootHeightPx,
                                inputSurfaceState = inputSurfaceState,
                                showEmojiPicker = showEmojiPicker,
                            ),
                        )
                    } else {
                        // Bottom-only insets built from the pixel count passed in, used in place
                        // of the system navigation bar insets on this path.
                        val navigationBarWindowInsets =
                            WindowInsets(bottom = navigationBarBottomPx)
                        // Keyed on both rounded heights, so the holder is rebuilt whenever either
                        // height changes by a whole pixel and reused otherwise.
                        val panelHeightPx = remember(
                            inputSurfaceState,
                            showEmojiPicker,
                            emojiPanelAnimatedHeightPx,
                            emojiPanelTargetHeightPx,
                        ) {
                            PanelHeightPx(
                                emojiPanelAnimatedHeightPx = emojiPanelAnimatedHeightPx,
                                emojiPanelTargetHeightPx = emojiPanelTargetHeightPx,
                                inputSurfaceState = inputSurfaceState,
                                showEmojiPicker = showEmojiPicker,
                            )
                        }
                        // Combines IME insets, the navigation bar insets above and the panel
                        // height into the surface's height on the non-compatibility path.
                        Modifier.conversationInputSurfaceHeight(
                            imeInsets = imeInsets,
                            navigationBarInsets = navigationBarWindowInsets,
                            panelHeightPx = panelHeightPx,
                        )
                    },
                ),
        ) {
            // Visibility follows showEmojiPicker; the panel is placed inside the box whichever
            // height strategy is active.
            ConversationEmojiPanelContent(
                visible = showEmojiPicker.readMutableFlag(),
            ) {
                // useImeCompatibilityInsets is passed down so the body can match the layout path
                // chosen above.
                EmojiPanelBody(
                    useImeCompatibilityInsets = useImeCompatibilityInsets,
                    filteredEmojis = filteredEmojis,
                    emojiGridState = emojiGridState,
                    coroutineScope = coroutineScope,
                    forceAutoScrollToken = forceAutoScrollToken,
                    viewModel = viewModel,
                )
            }
        }
    }
}
