/*
 * Dims the whole screen, leaves a rounded clear window over a chat row near the top, and fades in
 * a guide image just below that window. Taps call onClick only when they land inside the window.
 * The Canvas works out the window's rectangle while drawing and stores it in state. That state
 * keys the tap handler, so taps are always checked against the latest rectangle. The status bar
 * height shifts both the window and the image so they stay below the bar.
 */
package com.torlavel.social.ui.screens.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torlavel.social.R

@Composable
fun MessageGuideOverlay(
    onClick: () -> Unit
) {
    // Turns the status bar inset from pixels into dp so it can be added to the dp offsets below.
    // For example, 48 px at density 2 gives 24 dp.
    val statusBarPadding = WindowInsets.statusBars.getTop(
        LocalDensity.current
    ).let { with(LocalDensity.current) { it.toDp() } }

    BackHandler(enabled = false) {}

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        // The screen width in pixels, so the clear window spans the full width.
        val screenWidthPx = with(LocalDensity.current) { maxWidth.toPx() }

        // Stays null until the first draw, so taps before then do nothing.
        var chatHighlightRect by remember { mutableStateOf<Rect?>(null) }

        // The offscreen layer is needed so BlendMode.Clear erases the black fill inside this layer
        // only, rather than blending straight into the window.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .pointerInput(chatHighlightRect) {
                    // pointerInput is keyed on the rectangle, so this tap detector restarts with
                    // the new value whenever it changes.
                    detectTapGestures { offset ->
                        chatHighlightRect?.let {
                            // The tap offset is in this Canvas's local pixels, the same space as
                            // the rectangle.
                            if (it.contains(offset)) {
                                onClick()
                            }
                        }
                    }
                }
        ) {
            // Overlay đen
            drawRect(color = Color.Black.copy(alpha = 0.7f))

            // Tính toạ độ hình chữ nhật
            val chatTop = statusBarPadding.toPx() + 54.dp.toPx()
            // With a 24 dp status bar, the window runs from 78 dp to 180 dp. The guide image
            // starts at 156 + 24 = 180 dp, right at the window's bottom edge.
            val chatHeight = 102.dp.toPx()

            val chatRect = Rect(
                offset = Offset(0f, chatTop),
                size = Size(screenWidthPx, chatHeight)
            )

            // Rect compares by value, so writing an equal rectangle on each draw leaves the state
            // unchanged.
            chatHighlightRect = chatRect

            // Xóa đúng 1 vùng
            drawRoundRect(
                color = Color.Transparent,
                topLeft = chatRect.topLeft,
                size = chatRect.size,
                cornerRadius = CornerRadius(12.dp.toPx()),
                blendMode = BlendMode.Clear
            )
        }

        // Hướng dẫn
        AnimatedVisibility(
            visible = true,
            enter = fadeIn(animationSpec = tween(500))
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                // Centred horizontally by the Box's TopCenter alignment. The top padding places it
                // below the clear window.
                Image(
                    painter = painterResource(id = R.drawable.ic_guide_message_tara_chat),
                    contentDescription = "guide tap chat",
                    modifier = Modifier.padding(
                        top = 156.dp + statusBarPadding
                    )
                )
            }
        }
    }
}
