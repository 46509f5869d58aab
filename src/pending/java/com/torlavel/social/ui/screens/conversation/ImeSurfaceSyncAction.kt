/*
 * Toggle between the soft keyboard and the emoji panel for the conversation input. If the picker
 * is already open, the call asks for the keyboard and stops. Otherwise the input surface state
 * moves through reduce. With the keyboard closed it goes straight to EmojiShown. With the keyboard
 * open it records the retained height, emoji height and root height, applies KeyboardHidden, shows
 * the picker, and drops focus and the keyboard. All shared state is read fresh on every call.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.torlavel.social.ime.ConversationInputSurfacePhase
import com.torlavel.social.ime.ConversationInputSurfaceState
import com.torlavel.social.ime.ImeEvent2
import com.torlavel.social.ime.reduce
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.roundToInt

internal class ImeSurfaceSyncAction(
    private val isKeyboardVisibleRef: AtomicBoolean,
    private val imeInsets: ImeInsets,
    private val density: Density,
    private val useImeCompatibilityInsets: Boolean,
    private val requestKeyboardFromEmojiSurface: () -> Unit,
    private val requestKeyboardFromInput: () -> Unit,
    private val emojiPanelHeightPx: Animatable<Float, AnimationVector1D>,
    private val rootImeBottomPx: () -> Int,
    private val conversationRootHeightPx: AtomicInteger,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val isInputFocused: MutableState<Boolean>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val inputFocusRequestToken: MutableState<Int?>,
    private val currentInputSurfaceState: State<ConversationInputSurfaceState>,
    private val navigationBarHeight: Dp,
    private val emojiPanelContentHeight: State<Dp>,
    private val maxKeyboardHeight: State<Dp>,
    private val emojiSurfaceOccupiedPx: MutableState<Int>,
    private val inputSurfaceState: MutableState<ConversationInputSurfaceState>
) : () -> Unit {
    override fun invoke() {
        // 优先使用 AtomicBoolean 检查键盘状态
        val keyboardIsVisible = isKeyboardVisibleRef.get()
        // Closed means the visibility flag is false and the bottom IME inset is zero. In
        // compatibility mode the input must also be unfocused; outside that mode focus is not
        // checked.
        val keyboardIsClosed = !keyboardIsVisible &&
            imeInsets.getBottom(density) <= 0 &&
            (!useImeCompatibilityInsets || !isInputFocused.value)
        // An open picker means this call switches back to typing. Both keyboard requests are made
        // and no surface transition happens here.
        if (readMutableFlag(showEmojiPicker)) {
            requestKeyboardFromEmojiSurface()
            requestKeyboardFromInput()
            return
        }

        // Any pending input focus request token is cleared before the switch to the emoji panel.
        inputFocusRequestToken.value = null
        if (keyboardIsClosed) {
            val inputSurfaceSnapshot = readImeState(currentInputSurfaceState)
            // During an EmojiToIme transition this shortcut is skipped, and the full hide path
            // below runs even though the keyboard reads as closed.
            if (inputSurfaceSnapshot.phase != ConversationInputSurfacePhase.EmojiToIme) {
                val nextSurfaceState = reduce(
                    inputSurfaceSnapshot,
                    ImeEvent2.EmojiShown(inputSurfaceSnapshot.generation)
                )
                inputSurfaceState.value = nextSurfaceState
                setFlagState(showEmojiPicker, true)
                return
            }
        }
        val inputSurfaceSnapshot = readImeState(currentInputSurfaceState)
        // Phases that already involve the keyboard keep the snapshot as it is. Any other phase is
        // first reduced with ImeObserved, using the same generation.
        val safeSurfaceState = when (inputSurfaceSnapshot.phase) {
            ConversationInputSurfacePhase.ImeVisible,
            ConversationInputSurfacePhase.EmojiToIme,
            ConversationInputSurfacePhase.ImeToEmoji -> inputSurfaceSnapshot
            else -> reduce(inputSurfaceSnapshot, ImeEvent2.ImeObserved(inputSurfaceSnapshot.generation))
        }
        val navigationBarHeightPx = with(density) { navigationBarHeight.roundToPx() }
        val currentRetainedHeight = inputSurfaceSnapshot.retainedHeightPx
        // Each probe is in whole pixels. For example, retained 300, panel 0, root bottom 812,
        // inset 790 and navigation bar 48 give a maximum of 812.
        val retainedHeightCandidates = intArrayOf(
            emojiPanelHeightPx.value.roundToInt(),
            rootImeBottomPx(),
            imeInsets.getBottom(density),
            navigationBarHeightPx
        )
        // max(currentRetainedHeight, 四个探针值)
        val maxRetainedHeight = maxOf(currentRetainedHeight, *retainedHeightCandidates)
        // Panel height comes from the emoji content height in compatibility mode and from
        // maxKeyboardHeight otherwise. It is converted from dp to px and rounded.
        val emojiHeightPx = (
            if (useImeCompatibilityInsets) {
                with(density) { readDpAsFloat(emojiPanelContentHeight).toPx() }
            } else {
                with(density) { maxKeyboardHeight.readDpState().toPx() }
            }
            ).roundToInt()
        val emojiRetainedHeightPx = emojiSurfaceOccupiedPx.value
        val rootHeightPx = conversationRootHeightPx.get()
        // In compatibility mode during EmojiToIme, the root height excludes the space the emoji
        // surface occupies, for example 2000 - 700 = 1300. Otherwise the measured root height is
        // used unchanged.
        val emojiRootHeightPx = if (
            useImeCompatibilityInsets &&
            safeSurfaceState.phase == ConversationInputSurfacePhase.EmojiToIme
        ) {
            rootHeightPx - emojiRetainedHeightPx
        } else {
            rootHeightPx
        }
        // The adjusted copy is reduced with KeyboardHidden, and the result replaces the stored
        // surface state before the picker flag is set.
        inputSurfaceState.value = reduce(
            safeSurfaceState.copyWith(
                retainedHeightPx = if (
                    useImeCompatibilityInsets &&
                    safeSurfaceState.phase == ConversationInputSurfacePhase.EmojiToIme
                ) {
                    navigationBarHeightPx + emojiHeightPx
                } else {
                    max(maxRetainedHeight, emojiRetainedHeightPx)
                },
                emojiHeightPx = emojiHeightPx,
                rootHeightPx = emojiRootHeightPx
            ),
            ImeEvent2.KeyboardHidden
        )
        // The picker is shown first, then focus is force-cleared and the keyboard hidden. If the
        // controller is null, only focus is dropped.
        setFlagState(showEmojiPicker, true)
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
}
