/*
 * Wraps app content in window setup. After each successful composition it makes the status bar
 * transparent, colors the navigation bar, picks light or dark system-bar icons and re-applies the
 * status-bar contrast flag. It then hands three IME composition locals to the content, with the
 * state fixed to Normal and compatibility insets off.
 */
package com.torlavel.social.theme

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeWindowState

val LocalImeCompatibilityInsetsEnabled = staticCompositionLocalOf { false }
val LocalImeWindowState = staticCompositionLocalOf { ImeWindowState() }
val LocalImeWindowModeController = staticCompositionLocalOf<ImeWindowModeController> {
    // Reading this local outside ImeWindowModeHost throws IllegalStateException, because it has no
    // default controller.
    error("ImeWindowModeController is not provided")
}

@Composable
fun ImeWindowModeHost(
    bottomBarColor: Color,
    darkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val window = view.context.findActivity()?.window
    // Captured during composition, before the first SideEffect writes the flag, and read again
    // only when the window changes; it is null below API 29.
    val originalContrastEnforced = remember(window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window?.isStatusBarContrastEnforced
        } else {
            null
        }
    }

    // The unkeyed remember keeps one controller across recompositions, and its mode-change
    // callback does nothing.
    val windowModeController = remember {
        ImeWindowModeController(onModeChanged = { })
    }

    // Rebuilt on every recomposition and always reports the Normal verdict.
    val imeState = ImeWindowState(verdict = ImeCompatibilityMode.Normal)
    val dockedImeInsetsEnabled = false

    // Skipped in layout previews and when the view's context yields no window.
    if (!view.isInEditMode && window != null) {
        SideEffect {
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = bottomBarColor.toArgb()

            val insetsController = WindowCompat.getInsetsController(window, view)
            insetsController.isAppearanceLightStatusBars = !darkTheme
            insetsController.isAppearanceLightNavigationBars = !darkTheme
            // Keep the status bar contrast setting the window had when first seen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The == true check turns a null capture into false.
                window.isStatusBarContrastEnforced = originalContrastEnforced == true
            }
        }
    }

    CompositionLocalProvider(
        LocalImeCompatibilityInsetsEnabled provides dockedImeInsetsEnabled,
        LocalImeWindowModeController provides windowModeController,
        LocalImeWindowState provides imeState,
        content = content,
    )
}
