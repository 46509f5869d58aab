/*
 * Lets the user edit three social contact IDs in a local map keyed by contact type value, and
 * passes that map to the view model only when the confirm action fires. The map is seeded once
 * from the view model's current social accounts. Each SocialInputField reports its text changes
 * upward, and blank text removes that key instead of storing an empty string. The confirm button
 * is enabled only while the map differs from the view model's state. The back gesture, the title
 * bar back button and confirm all route through the dispatcher built from the focus and
 * keyboard-hiding block.
 */
package com.torlavel.social.ui.screens.profile

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.torlavel.social.R
import com.torlavel.social.data.local.entities.ContactInfoType
import com.torlavel.social.ime.rememberImeSettledActionDispatcher
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent

@Composable
fun SocialContactScreen(
    navController: NavController,
    viewModel: EditProfileViewModel
) {
    // === 数据准备 ===
    val uiState = viewModel.uiState.collectAsState()

    // Both are read here in composition because the dispatcher block below runs later, outside
    // composition, where CompositionLocals cannot be read.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // remember has no keys, so the map is built and seeded only on first composition. Later
    // uiState emissions do not overwrite the user's edits, but they still feed the isDirty
    // comparison, which reads the latest state.
    val tempContactMap = remember {
        mutableStateMapOf<Int, String>().apply {
            putAll(uiState.value.currentSocialAccounts)
        }
    }

    // The block clears focus and hides the software keyboard. keyboardController may be null, and
    // then only focus is cleared. The returned dispatcher takes the action to run.
    val dispatchAfterImeHidden = rememberImeSettledActionDispatcher {
        focusManager.clearFocus(true)
        keyboardController?.hide()
    }
    // The system back handler and the title bar back button share this path, so both leave the
    // page without sending any event.
    val leavePageAfterImeHidden: () -> Unit = {
        dispatchAfterImeHidden { navController.navigateBack(hideKeyboard = true) }
    }

    // Intercepts system back so it takes the same path as the title bar back button instead of
    // popping the destination directly.
    BackHandler {
        leavePageAfterImeHidden()
    }

    // === UI 搭建 ===
    Scaffold(
        topBar = {
            val isDirty = tempContactMap.toMap() != uiState.value.currentSocialAccounts
            CommonTitleBar(
                navController,
                title = "社交联系方式",
                action = "确认",
                actionEnable = isDirty,
                onBackClick = leavePageAfterImeHidden,
                onActionClick = {
                    val event = ProfileEvent.OnSocialAccountChanged(tempContactMap.toMap())
                    dispatchAfterImeHidden {
                        // The event was built from a copy of the map before dispatch, so edits
                        // made afterwards do not change what is sent. The view model receives it
                        // before the page is left.
                        viewModel.onEvent(event)
                        // This runs after onEvent, so the profile state is updated before
                        // navigation pops this screen.
                        navController.navigateBack(hideKeyboard = true)
                    }
                }
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->

        HorizontalDivider(modifier = Modifier.padding(innerPadding),
            color = AppColors.outLine)

        // === 主内容 ===
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // === 微信输入框 ===
            // 获取底层的值
            val curVal = tempContactMap[ContactInfoType.Wx.value] ?: ""
            // The remember is keyed on the map instance, which stays the same, so the lambda keeps
            // its identity across recompositions and SocialInputField's own remember does not
            // rebuild its callback. Suppose the map starts as {Wx:"abc"} and the user types "  ".
            // The blank text removes the key, the map becomes {} and confirm enables. Retyping
            // "abc" makes the map equal again and disables confirm.
            val onWxValueChange: (String) -> Unit = remember(tempContactMap) {
                { newVal: String ->
                    if (newVal.isNotBlank())
                        // The raw text is stored untrimmed, so " abc" keeps its leading space.
                        tempContactMap[ContactInfoType.Wx.value] = newVal
                    else
                        tempContactMap.remove(ContactInfoType.Wx.value)
                }
            }
            // No hint argument is passed here, so this field shows nothing below its input.
            SocialInputField(
                R.drawable.ic_contact_wechat,
                "添加微信账号",
                curVal,
                onWxValueChange,
                "填写微信号"
            )

            // === 抖音输入框 ===
            val douyinId = tempContactMap[ContactInfoType.Douyin.value] ?: ""
            // Same pattern as the WeChat callback, applied to the Douyin key.
            val onDouyinChange: (String) -> Unit = remember(tempContactMap) {
                { newVal: String ->
                    if (newVal.isNotBlank())
                        tempContactMap[ContactInfoType.Douyin.value] = newVal
                    else
                        tempContactMap.remove(ContactInfoType.Douyin.value)
                }
            }
            SocialInputField(
                R.drawable.ic_contact_douyin,
                "添加抖音账号",
                douyinId,
                onDouyinChange,
                "填写抖音号",
                "打开抖音->我->点击复制昵称下方的抖音号"
            )

            // === 小红书输入框 ===
            val xhsId = tempContactMap[ContactInfoType.Xhs.value] ?: ""
            // Same pattern again, for the Xhs key.
            val onXhsChange: (String) -> Unit = remember(tempContactMap) {
                { newVal: String ->
                    if (newVal.isNotBlank())
                        tempContactMap[ContactInfoType.Xhs.value] = newVal
                    else
                        tempContactMap.remove(ContactInfoType.Xhs.value)
                }
            }
            SocialInputField(
                R.drawable.ic_contact_rednote,
                "添加小红书账号",
                xhsId,
                onXhsChange,
                "填写小红书号",
                "打开小红书->我->点击复制昵称下方的小红书号"
            )
        }
    }
}

/**
 * 社交联系方式输入项
 * 一个 Input 的 Title，是带着Icon的
 * Input 的输入框
 * 可选的输入提示
 */
@Composable
fun SocialInputField(
    @DrawableRes iconRes: Int,
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    hint: String? = null,
) {
    // There is no remember key, so the field is seeded from value only on first composition. Later
    // changes to value from the caller do not replace the shown text, because the field owns its
    // text from then on.
    val fieldState = remember {
        // The collapsed selection puts the cursor after the last character. For "abc" the range is
        // (3,3).
        val initialVal = TextFieldValue(
            text = value,
            selection = TextRange(value.length, value.length)
        )
        mutableStateOf(initialVal)
    }
    // === UI 搭建 ===
    Column {
        // title
        Row(
            modifier = Modifier
                .height(22.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // icon
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(18.dp)
            )

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = title,
                color = AppColors.textSecondary,
                fontSize = 14.sp,
                lineHeight = 22.sp
            )
        }


        Spacer(modifier = Modifier.height(8.dp))


        // 输入框
        GlowCursorTextField(
            value = fieldState.value,
            onValueChange = remember(onValueChange, fieldState) {
                {
                    // The caller gets the plain text first, then local state takes the full
                    // TextFieldValue, including selection and composition. Without the next line
                    // the field would not change, because it displays fieldState.
                    onValueChange(it.text)
                    fieldState.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.dialogBackground, RoundedCornerShape(16.dp)),
            textStyle = LocalTextStyle.current.copy(
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 24.sp
            ),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Placeholder visibility follows the caller's value parameter, not
                    // fieldState's text.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = AppColors.textDisable,
                            fontSize = 16.sp,
                            lineHeight = 24.sp
                        )
                    }
                    // The inner field is drawn after the placeholder, so inside the Box it is
                    // layered on top of it.
                    innerTextField()
                }
            }
        )

        // When hint is null, both the spacer and the text are skipped, so no gap is left below the
        // input.
        if (hint != null) {
            // Hint提示
            Spacer(Modifier.height(8.dp))
            Text(
                text = hint,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = AppColors.textTertiary,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        }
    }
}
