/*
 * Decorates the more-info text field by stacking a greyed multi-line hint behind the real input at
 * the top-start corner. The hint shows only while the stored text is empty.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState

private class MoreInfoDecoratorLambda(
    private val uiState: OnboardingUiState,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // This checks the text held in the ui state, not the field's own value, so the hint
            // follows whatever the view model last stored.
            if (uiState.moreInfoText.text.isEmpty()) {
                Text(
                    text =
                        """
                        1. 我是一个INFP，双子座，互联网产品设计
                        2. 爱好音乐、骑行、滑雪，喜欢一切和艺术有关的事情
                        3. 最近在读三体
                        """.trimIndent(),
                    color = AppColors.textDisable,
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                )
            }
            // Drawn after the hint, so the input sits on top of it; a decoration box must call
            // this exactly once, or the field has no editable text.
            innerTextField()
        }
    }
}
