/*
 * Defines a shared composable lambda for the friend action area of a profile screen, meant to run
 * as AnimatedContent content with a Boolean target state. When the state is true it draws only the
 * update-request icon; when false it draws an add-friend icon beside a localized label. As a
 * top-level val, one lambda instance is reused across compositions, and AnimatedContent animates
 * the switch whenever the Boolean changes.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

/**
 * 好友资料界面下使用的组件
 */
internal val friendActionContent:
    @Composable AnimatedContentScope.(Boolean) -> Unit =
    { isFriend ->
        if (isFriend) {
            // 24dp icon with 6dp padding on each side, so it takes 36dp of width in the action
            // area.
            Icon(
                painter = painterResource(R.drawable.ic_urge_user_update),
                contentDescription = "request update",
                modifier =
                    Modifier.padding(horizontal = 6.dp)
                        .size(24.dp),
            )
        } else {
            // 添加好友按钮：图标 + 文字
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Smaller 20dp icon with 4dp side padding so it lines up with the text; its
                // contentDescription is the same string as the friend branch's icon.
                Icon(
                    painter = painterResource(R.drawable.ic_add_address_book),
                    contentDescription = "request update",
                    modifier =
                        Modifier.padding(horizontal = 4.dp)
                            .size(20.dp),
                )
                // The 2dp start padding adds to the icon's 4dp end padding for a 6dp gap, and one
                // line keeps longer translations from wrapping the row.
                Text(
                    stringResource(R.string.add_friend),
                    modifier = Modifier.padding(start = 2.dp),
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                    maxLines = 1, // 最大行数为 1
                )
            }
        }
    }
