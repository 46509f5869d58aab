package com.torlavel.social.ui.screens.profile

import androidx.annotation.DrawableRes

/**
 * 状态按钮数据模型
 */
data class StatusAction(@DrawableRes val id: Int, val text: String, val onClick: () -> Unit)
