/*
 * Reports whether the keyboard is visible, based on the root view's current window insets.
 */
package com.torlavel.social.ui.screens.conversation

internal class EntitlementSheetImeVisible(
 val composeView : android.view.View,
) : kotlin.Function0<kotlin.Boolean> {
  /**
   * When the view has no root insets, such as before it is attached, the null result compares
   * unequal to true and yields false.
   */
  override fun invoke(): Boolean =
      androidx.core.view.ViewCompat
      .getRootWindowInsets(composeView.getRootView())
      ?.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime()) == true
}
