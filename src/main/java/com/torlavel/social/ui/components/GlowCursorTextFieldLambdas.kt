package com.torlavel.social.ui.components

import androidx.compose.runtime.Composable

// 直接绘制输入框本体的装饰容器
internal val glowCursorDecorationBox: @Composable (@Composable () -> Unit) -> Unit =
    { it() }
