/*
 * Gives names to plain function types, so a named class that implements one can be passed to a
 * Compose modifier or a gesture detector in place of a lambda.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Callback shapes that the conversation screen's action and modifier classes implement.

internal typealias ZeroArgAction = () -> Unit

/** Passed where a `semantics { }` block is expected. */
internal typealias SemanticsPropertiesBlock = (SemanticsPropertyReceiver) -> Unit

/** Passed where a `graphicsLayer { }` block is expected. */
internal typealias GraphicsLayerBlock = (GraphicsLayerScope) -> Unit

/** The onVerticalDrag callback of detectVerticalDragGestures. */
internal typealias SheetDragConsumer = (PointerInputChange, Float) -> Unit

/** Passed where a `pointerInput { }` block is expected. */
internal typealias SuspendPointerInputHandler = suspend (PointerInputScope) -> Unit

/**
 * As a fun interface it takes a lambda through SAM conversion. Its one method stays composable, so
 * it may only be called from composition.
 */
internal fun interface ComposableContent {
    @Composable
    fun invoke()
}
