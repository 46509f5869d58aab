/*
 * Replaces the surrounding text toolbar for its content with a wrapper that forwards status, hide
 * and showMenu to the original toolbar. The content receives a Modifier that records its window
 * bounds after each layout pass. When showMenu runs, the wrapper clamps the menu rect to those
 * bounds, and it can swap in a caller-supplied copy action.
 */
package com.torlavel.social.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus

@Composable
internal fun WindowBoundsTextToolbarHost(
    onCopyOverride: (() -> Unit)? = null,
    content: @Composable (Modifier) -> Unit,
) {
    val baseToolbar = LocalTextToolbar.current
    // rememberUpdatedState lets the wrapper, which is rebuilt only when the base toolbar changes,
    // still call the newest override.
    val latestOnCopyOverride = rememberUpdatedState(onCopyOverride)
    // Stays Rect.Zero until the content applies the supplied modifier and is positioned, and the
    // menu rect is then left as given.
    val localBounds = remember { mutableStateOf(Rect.Zero) }
    val wrappedToolbar =
        remember(baseToolbar) {
            object : TextToolbar {
                override val status: TextToolbarStatus
                    get() = baseToolbar.status

                override fun hide() {
                    baseToolbar.hide()
                }

                override fun showMenu(
                    rect: Rect,
                    onCopyRequested: (() -> Unit)?,
                    onPasteRequested: (() -> Unit)?,
                    onCutRequested: (() -> Unit)?,
                    onSelectAllRequested: (() -> Unit)?,
                ) {
                    // The override applies only when the caller offers copy (non-null
                    // onCopyRequested); it runs, then hides the menu. Otherwise the original
                    // callback passes through.
                    val resolvedOnCopyRequested =
                        latestOnCopyOverride.value
                            ?.takeIf { onCopyRequested != null }
                            ?.let { copyOverride ->
                                {
                                    copyOverride()
                                    hide()
                                }
                            }
                            ?: onCopyRequested

                    val bounds = localBounds.value
                    val toolbarRect =
                        if (bounds == Rect.Zero) {
                            rect
                        } else {
                            // The top is pinned to the content's top and the bottom is clamped
                            // inside the content, at least 1 px lower. With bounds 100..300, a
                            // rect bottom of 450 gives 300, and a bottom of 50 gives 101.
                            rect.copy(
                                top = bounds.top,
                                bottom = maxOf(bounds.top + 1f, rect.bottom.coerceIn(bounds.top, bounds.bottom)),
                            )
                        }

                    baseToolbar.showMenu(
                        rect = toolbarRect,
                        onCopyRequested = resolvedOnCopyRequested,
                        onPasteRequested = onPasteRequested,
                        onCutRequested = onCutRequested,
                        onSelectAllRequested = onSelectAllRequested,
                    )
                }
            }
        }

    CompositionLocalProvider(LocalTextToolbar provides wrappedToolbar) {
        // Bounds are tracked only if the content attaches this modifier to its layout.
        content(
            Modifier.onGloballyPositioned { coordinates ->
                localBounds.value = coordinates.boundsInWindow()
            },
        )
    }
}
