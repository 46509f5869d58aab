/*
 * Builds the placeholder shown for an empty moment list. It always shows the empty-moments text.
 * It adds a Tara number line only when taraNum is given. It adds a button that opens the status
 * update page only when a NavController is passed. Callers pick which parts appear purely by which
 * arguments they leave null.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.syrara.tara.R
import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.navigation.UpdateStatusRoute

/**
 * 空动态占位：“还没有动态”，有 Tara 号时先显示它；给了 navController 时（自己的主页）再加“去更新状态”入口，
 * 以 [userPlatform] 打开更新状态页。
 */
@Composable
internal fun emptyStatusPlaceholder(
    taraNum: String? = null,
    navController: NavController? = null,
    userPlatform: UpdateStatusPlatform? = null,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null taraNum drops the line entirely instead of leaving an empty padded row.
        if (taraNum != null) {
            Text(
                text = taraNum,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
        Text(
            text = stringResource(R.string.common_moment_empty),
            color = Color.White.copy(alpha = 0.4f),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        )
        // navController doubles as the switch for the button; without it the column ends at the
        // empty text.
        if (navController != null) {
            Spacer(Modifier.height(20.dp))
            // userPlatform may be null and is passed to UpdateStatusRoute as given.
            TaraMiddleButton(
                modifier = Modifier.width(195.dp),
                text = stringResource(R.string.common_go_to_update_status),
                onClick = { navController.navigate(UpdateStatusRoute(platform = userPlatform)) },
            )
        }
    }
}
