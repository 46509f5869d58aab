/*
 * Renders two setting rows in the caller's Column, with a divider between them. Each row opens the
 * "/webview/page" route through ARouter, passing a fixed document URL and the row's own label as
 * the page title. As a ColumnScope extension, it can only be called inside a Column.
 */
package com.torlavel.social.ui.screens.profile.about

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.screens.profile.widget.SettingItem

@Composable
fun ColumnScope.AboutTaraCardContent() {
    // Resolved during composition because stringResource cannot be called inside onClick; the
    // click lambda captures it, so the page title matches the localized row label.
    val userAgreement = stringResource(R.string.about_user_agreement)
    SettingItem(
        title = userAgreement,
        onClick = {
            ARouter
                .getInstance()
                .build("/webview/page")
                .withString("url", "https://docs.example/agreement.html")
                .withString("title", userAgreement)
                .navigation()
        }
    )
    // Padding comes after fillMaxWidth, so the 1dp line is inset 16dp from each side.
    HorizontalDivider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        color = AppColors.outLine
    )

    // Same pattern as the user agreement row, but with the privacy document's URL and label.
    val privacyAgreement = stringResource(R.string.about_privacy_agreement)
    SettingItem(
        title = privacyAgreement,
        onClick = {
            ARouter
                .getInstance()
                .build("/webview/page")
                .withString("url", "https://docs.example/privacy.html")
                .withString("title", privacyAgreement)
                .navigation()
        }
    )
}
