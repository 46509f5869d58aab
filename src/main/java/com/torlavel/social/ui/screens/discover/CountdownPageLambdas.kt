/*
 * Holds fixed composable lambdas: a row-scoped label drawn as 14sp medium text in the tertiary
 * color, and an empty lambda.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors

internal object CountdownPageLambdas {
    val lambda1: @Composable RowScope.() -> Unit = {
        Text("查看探查结果", color = AppColors.textTertiary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }

    /**
     * Draws nothing, for a composable slot that must stay blank.
     */
    val lambda2: @Composable () -> Unit = {}
}
