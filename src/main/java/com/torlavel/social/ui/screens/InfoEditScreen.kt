/*
 * Renders an edit form for either the profile nickname or the bio, chosen by whether editType
 * equals "昵称". The text field starts from the view model's current value with the cursor at its
 * end. Local state tracks the edited text, a notice message and a special-character flag. The
 * title bar's save action is enabled only when the text differs from the starting value and has no
 * flagged special character. Saving a bio sends its event and goes back at once, while saving a
 * nickname first opens a confirmation dialog that sends the event, flags the previous screen for
 * refresh and then goes back.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonInputField
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.containsSpecialChar
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent

@Composable
fun InfoEditScreen(navController: NavController, editType: String, viewModel: EditProfileViewModel) {
    // 根据类型设置初始值
    val editNickName = editType == "昵称"
    // uiState is collected as state, so initialText below is recomputed on each recomposition,
    // while content keeps the value it was first remembered with.
    val uiState by viewModel.uiState.collectAsState()
    val initialText = if (editNickName) uiState.currentUsername else uiState.currentBio
    var content by remember {
        // Setting the selection to initialText.length puts the cursor after the last character,
        // for example at 4 for a four-character nickname.
        mutableStateOf(TextFieldValue(text = initialText, selection = TextRange(initialText.length)))
    }
    // The nickname hint below says one Chinese character counts as two, so a limit of 10 allows
    // about 5 Chinese characters.
    val maxLength = if (editNickName) 10 else 100
    var notice by remember { mutableStateOf("") }
    var containsSpecialChar by remember { mutableStateOf(false) }
    // If the user edits the text and then restores the original, hasChanged becomes false again
    // and save is disabled.
    val hasChanged = initialText != content.text
   var showNicknameConfirmDialog by remember { mutableStateOf(false) }
    // The dialog is composed only while the flag is true, and both dismissing and confirming clear
    // it.
    if(showNicknameConfirmDialog){
        // On confirm, "needs_refresh" = true is written into the previous back stack entry's
        // savedStateHandle before navigating back, so the screen beneath can read it. If there is
        // no previous entry, the ?. chain skips the write.
        CustomConfirmationDialog(
            onDismissRequest = {showNicknameConfirmDialog = false},
            title = "确认修改昵称？",
            confirmButtonText = "确认",
            cancelButtonText = "取消",
            onConfirm = {
                showNicknameConfirmDialog = false
                viewModel.onEvent(ProfileEvent.OnUsernameChanged(content.text))
                navController.previousBackStackEntry?.savedStateHandle?.set("needs_refresh", true)
                navController.navigateBack()
            },
            content="60天内仅可修改1次昵称"
        )
    }

    Scaffold(
        containerColor = Color.Black,
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "编辑${editType}",
                action = "保存",
                actionEnable = hasChanged && !containsSpecialChar,
                onActionClick = {
                    if(editNickName){
                        // For nicknames, nothing is sent to the view model here; the event is sent
                        // only when the dialog is confirmed.
                        showNicknameConfirmDialog=true

                    }else{
                        // Bio saves skip both the confirmation dialog and the needs_refresh flag.
                        viewModel.onEvent(ProfileEvent.OnBioChanged(content.text))
                        navController.navigateBack()
                    }
                }
            )
        }
    ) { innerPadding ->
        // 分隔线
        HorizontalDivider(modifier = Modifier.padding(innerPadding), color = AppColors.OutLine)
        // 主内容区域
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val inputModifier = Modifier.height(if (editNickName) 56.dp else 254.dp)
            if (editNickName) {
                inputModifier.requireDescription( "Edit profile nickname input")
            }
            // overLimit sets notice to the length message when the text is over the limit and
            // clears it otherwise. For a nickname, maxLength 10 gives 5 Chinese characters or 10
            // letters; for a bio, 50 or 100.
            CommonInputField(
                modifier = inputModifier,
                value = content,
                onValueChange = {
                    // 简单特殊字符校验
                    if (editNickName) {
                        // The flag is recomputed on every change, so removing the offending
                        // character re-enables save. The notice is set only when it is empty, so
                        // an existing over-limit message is not replaced.
                        containsSpecialChar = it.text.containsSpecialChar()
                        if (containsSpecialChar && notice.isEmpty()) notice = "不可包含@<>/等无效字符"
                    }
                    content = it
                },
                charLimit = maxLength,
                overLimit = { over ->
                    notice = if (over) "最多可输入${maxLength / 2}个汉字或${maxLength}个英文字母" else ""
                }
            )

            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The spacer and error text are composed only when there is a notice, so no space
                // is reserved for an empty message.
                if (notice.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = notice,
                        color = AppColors.errorColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                // These fixed nickname rules appear below any notice, and the bio form shows no
                // such hints.
                if (editNickName) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                        text = "* 请设置1-10个字符，不包含@<>/等无效字符。1个汉字是2个字符。",
                        color = AppColors.textTertiary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                        )
                    Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = "* 为了让Tara更好的记住你，60天内仅可修改1次昵称",
                            color = AppColors.textTertiary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )

                }
            }
        }
    }
}
