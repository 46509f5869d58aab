/*
 * Builds a full-width settings row that takes an optional drawable id, a title and an action, and
 * routes the row's click through clickableWithoutDoubleClick.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * One settings row: an optional leading icon, the title, and a trailing chevron. The whole row is
 * the click target.
 */
@Composable
fun SettingItem(
    @DrawableRes icon: Int? = null,
    title: String,
    onClick: () -> Unit,
) {
    // The click modifier comes before the padding, so the 16dp inset is part of the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableWithoutDoubleClick { onClick() }
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon the spacer is dropped as well, so the title starts right at the row's
        // edge padding.
        if (icon != null) {
            Icon(painterResource(icon), contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(12.dp))
        }
        // Weight 1f gives the title all the remaining width, which keeps the chevron at the end
        // however short the title is.
        Text(text = title, color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
        // The auto-mirrored chevron flips in right-to-left layouts. Both icons are decorative and
        // carry no content description.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Color.White.copy(alpha = 0.4f),
            modifier = Modifier.size(20.dp),
        )
    }
}
