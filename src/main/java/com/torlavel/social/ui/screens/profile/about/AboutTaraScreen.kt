/*
 * Builds the About page. It has a title bar that navigates back, the launcher icon, an app-name
 * row showing the installed version, and a rounded card whose rows come from AboutTaraCardContent.
 * The version is read once from PackageManager and remembered for the current context.
 */
package com.torlavel.social.ui.screens.profile.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.utils.navigateBack

/**
 * The about page: the app icon and version, then the user agreement and privacy policy rows.
 */
@Composable
fun AboutTaraScreen(navController: NavController) {
    val context = LocalContext.current
    // Keyed on context, so the lookup is not repeated on recomposition. getPackageInfo can throw
    // and versionName can be null; runCatching and orEmpty turn both cases into a blank version
    // text instead of a crash.
    val versionName = remember(context) {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.account_settings_about),
                onBackClick = { navController.navigateBack() },
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(32.dp))
            // The launcher icon is drawn at 72 dp with rounded corners. Its contentDescription is
            // null, so accessibility services treat it as decorative.
            Image(
                painter = painterResource(R.mipmap.ic_launcher),
                contentDescription = null,
                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(16.dp)),
            )
            Spacer(modifier = Modifier.height(12.dp))
            // AboutItem pairs the app name as its title with the version string as its content.
            AboutItem(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.app_name),
                content = versionName,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The card clips to rounded corners before drawing its tinted background, so the rows
            // inside stay within the shape.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0x14FFFFFF)),
            ) {
                // The agreement and privacy rows come from AboutTaraCardContent; this column only
                // supplies the card's shape and background.
                AboutTaraCardContent()
            }
        }
    }
}
