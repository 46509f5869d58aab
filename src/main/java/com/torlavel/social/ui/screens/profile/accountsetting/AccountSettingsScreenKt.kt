/*
 * Renders the account settings page: a logo header, a card of setting rows, a logout button and an
 * unregister link pinned to the bottom. AccountSettingViewModel supplies the app config that
 * decides whether the usage guide row appears, and it also runs logout and unregister.
 * TeenModeViewModel starts the teen mode flow, and the same instance drives the bottom sheet
 * composed inside the scaffold. Two remembered local flags control the unregister confirmation
 * dialog and its loading state. By default both success callbacks go to the start destination with
 * the back stack cleared, and callers can pass their own.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.navigation.AboutTaraRoute
import com.torlavel.social.ui.navigation.FeedbackRoute
import com.torlavel.social.ui.screens.profile.widget.SettingItem
import com.torlavel.social.ui.screens.teenmode.TeenModeBottomSheet
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.utils.navigateToTaraStartClearingBackStack
import com.torlavel.social.viewmodel.profile.AccountSettingViewModel
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/**
 * Both success callbacks default to the same navigation. Passing other lambdas changes only where
 * the screen goes after logout or unregister, not how either action runs.
 */
@Composable
fun AccountSettingsScreen(
    navController: NavController,
    viewModel: AccountSettingViewModel = hiltViewModel(),
    teenModeViewModel: TeenModeViewModel = hiltViewModel(),
    onLogoutSuccess: () -> Unit = {
        navController.navigateToTaraStartClearingBackStack()
    },
    onUnregisterSuccess: () -> Unit = {
        navController.navigateToTaraStartClearingBackStack()
    },
) {
    // The config is nullable here, and the guide row reads it null-safely, so the row stays hidden
    // until a config with a valid URL arrives.
    val appConfig by viewModel.appConfig.collectAsState()

    // The two flags are held with remember rather than rememberSaveable, so they survive
    // recomposition but are reset when the screen is recreated.
    var isShowUserUnregisterDialog by remember { mutableStateOf(false) }
    var isUnregistering by remember { mutableStateOf(false) }

    // The dialog sits outside the Scaffold and exists only while the flag is true. Confirm sets
    // the loading flag before calling unregister. onComplete clears the loading flag. onSuccess
    // hides the dialog and then runs onUnregisterSuccess. Dismissing only hides the dialog and
    // leaves the loading flag as it was.
    if (isShowUserUnregisterDialog) {
        CustomConfirmationDialog(
            onDismissRequest = {
                isShowUserUnregisterDialog = false
            },
            title = stringResource(R.string.account_settings_unregister_dialog_title),
            content = stringResource(R.string.account_settings_unregister_dialog_content),
            onConfirm = {
                isUnregistering = true
                viewModel.unregister(onSuccess = {
                    isShowUserUnregisterDialog = false
                    onUnregisterSuccess()
                }, onComplete = {
                    isUnregistering = false
                })
            },
            isLoading = isUnregistering,
            confirmButtonText = stringResource(R.string.account_settings_unregister_dialog_confirm),
            cancelButtonText = stringResource(R.string.common_cancel),
        )
    }
    // innerPadding is applied to both the divider and the column, so both start below the title
    // bar rather than under it.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.account_settings_title),
                onBackClick = {
                    navigateBack(navController)
                })
        },
        containerColor = Color.Black
    ) { innerPadding ->
        HorizontalDivider(modifier = Modifier.padding(innerPadding),color = AppColors.OutLine)
        // Top arrangement stacks the content from the top. The weighted spacer further down is
        // what pushes the unregister row to the bottom edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 上面的Logo图标
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .paint(
                        painter = painterResource(R.drawable.ic_account_setting_tara_shade),
                        contentScale = ContentScale.Crop
                    )
                    .width(160.dp)
                    .height(104.dp),
                contentAlignment = Alignment.Center
            ) {
                // The logo comes from the basiclib module's resources and is centred over the
                // cropped 160×104 dp shade background. Its null contentDescription marks it as
                // decorative for accessibility.
                Image(
                    painter = painterResource(com.android.basiclib.R.drawable.ic_splash_logo),
                    contentDescription = null
                )
            }

            // 设置项列表
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0x66383838)
                )
            ) {
                SettingItem(
                    icon = R.drawable.ic_account_settings_about,
                    title = stringResource(R.string.account_settings_about),
                ) {
                    navController.navigate(AboutTaraRoute)
                }

                // The row and its leading divider appear only when the guide URL is non-null, not
                // blank and matches Patterns.WEB_URL. For example, a URL of only spaces fails
                // isNotBlank and yields null, so neither the divider nor the row is composed.
                // Keeping the divider inside the let avoids a stray separator when the row is
                // hidden.
                appConfig?.taraUseGuideUrl?.takeIf { it.isNotBlank() && Patterns.WEB_URL.matcher(it).matches() }?.let { guideUrl ->
                    HorizontalDivider(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = AppColors.OutLine
                    )

                    // The title is resolved once and reused for the row label and the webview
                    // title, so the two always match.
                    val guideTitle = stringResource(R.string.account_settings_use_guide)
                    SettingItem(
                        icon = R.drawable.ic_account_settings_use_guide,
                        title = guideTitle,
                    ) {
                        // The guide opens through ARouter's "/webview/page" path with url and
                        // title extras, not through navController, so the Compose back stack is
                        // left unchanged.
                        ARouter.getInstance()
                            .build("/webview/page")
                            .withString("url", guideUrl)
                            .withString("title", guideTitle)
                            .navigation()
                    }
                }

                HorizontalDivider(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = AppColors.OutLine
                )
                SettingItem(
                    icon = R.drawable.ic_account_setting_teen_mode,
                    title = stringResource(R.string.account_settings_teen_mode),
                ) {
                    // This only starts the flow. TeenModeBottomSheet, which is given this same
                    // view model, shows whatever the flow produces.
                    teenModeViewModel.startEnableFlow()
                }

                HorizontalDivider(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = AppColors.OutLine
                )
                SettingItem(
                    icon = R.drawable.ic_common_edit,
                    title = stringResource(R.string.account_settings_feedback)
                ) {
                    // Feedback is a typed route pushed onto the current back stack, so back
                    // returns here.
                    navController.navigate(FeedbackRoute)

                }
            }
            // The 16 dp gap separates the card from the logout button. The button passes
            // onLogoutSuccess straight to logout, and no local flag tracks progress for this
            // action, unlike unregister.
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            // 退出登录按钮
            Button(
                onClick = { viewModel.logout(onSuccess = onLogoutSuccess) },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0x66383838),
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(vertical = 12.dp)
            ) {
                Text(text = "退出登录", fontSize = 16.sp)
            }
            // A weight of 1 makes the spacer take all remaining column height, so the unregister
            // row sits at the bottom whatever the card's height.
            Spacer(modifier = Modifier.weight(1F))
            // 注销账户按钮
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.account_settings_cancellation_tip),
                    color = Color(0xFFB1B1B1),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(6.dp))
                // Tapping only opens the confirmation dialog. The unregister request is sent from
                // the dialog's confirm action, and clickableWithoutDoubleClick guards this text
                // against rapid repeat taps.
                Text(
                    text = stringResource(R.string.account_settings_unregister),
                    color = Color(0xFF7E7E7E),
                    fontSize = 14.sp,
                    modifier = Modifier.clickableWithoutDoubleClick {
                        isShowUserUnregisterDialog = true
                    }
                )

            }
        }
        // The sheet is composed after the column inside the scaffold content, so it draws above
        // the settings. Whether it is visible is decided by teenModeViewModel's state.
        TeenModeBottomSheet(teenModeViewModel)
    }
}
