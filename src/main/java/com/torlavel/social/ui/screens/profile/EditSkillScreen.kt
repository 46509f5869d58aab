/*
 * Lets the user edit a skill's name and description and hands the result back to the previous
 * screen. The screen keeps its own state for both texts and for two error tips, seeded once from
 * the arguments. Each text field reports its over-limit status through a callback that sets or
 * clears its tip. The Affirm action is enabled only when both texts are non-blank, at least one
 * differs from its starting value, and both tips are empty. Affirm writes a map into the previous
 * back-stack entry's SavedStateHandle under KEY_UPDATED_SKILL, then navigates back, so the caller
 * must read that key.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.SingleLineTextField
import com.torlavel.social.utils.navigateBack

/**
 * These keys are shared with the screen that reads the result. KEY_UPDATED_SKILL holds a map whose
 * entries use the other three keys.
 */
const val KEY_SKILL_DESC = "skill_desc"
const val KEY_SKILL_ID = "skill_id"
const val KEY_SKILL_NAME = "skill_name"
const val KEY_UPDATED_SKILL = "updated_skill"

@Composable
fun EditSkillScreen(
    navController: NavController,
    skillId: String = "",
    currentSkillName: String = "",
    currentSkillDesc: String = ""
) {
    // remember has no keys, so the state is seeded from the parameters only on first composition.
    // If the arguments change during later recompositions, the user's edits are not reset.
    val skillName = remember { mutableStateOf(currentSkillName) }
    val skillDesc = remember { mutableStateOf(currentSkillDesc) }
    // An empty string means there is no error. Any non-empty tip both shows below the fields and
    // disables Affirm.
    val nameErrorTip = remember { mutableStateOf("") }
    val descErrorTip = remember { mutableStateOf("") }

    // For example, with currentSkillName "Go" and currentSkillDesc "Lang", retyping "Go" and
    // leaving "Lang" keeps Affirm disabled because nothing differs. If there is no previous
    // back-stack entry, the safe calls skip the write, but navigateBack still runs.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.edit_skill_title),
                action = stringResource(R.string.common_affirm),
                actionEnable = skillName.value.isNotBlank() &&
                        skillDesc.value.isNotBlank() &&
                        (skillName.value != currentSkillName ||
                                skillDesc.value != currentSkillDesc) &&
                        nameErrorTip.value.isEmpty() &&
                        descErrorTip.value.isEmpty(),
                onActionClick = {
                    // 保存到 SavedStateHandle，通知上一个页面
                    val data = mapOf(
                        KEY_SKILL_ID to skillId,
                        KEY_SKILL_NAME to skillName.value,
                        KEY_SKILL_DESC to skillDesc.value
                    )
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set(KEY_UPDATED_SKILL, data)
                    navController.navigateBack(hideKeyboard = true)
                }
            )
        },
        containerColor = Color.Black
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // 首个分割线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0x1AFFFFFF))
            )
            // Column is stacked by the parent Box on top of the 1dp divider. Its leading 16dp
            // spacer leaves the divider line visible above the first label.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Skill",
                    modifier = Modifier.padding(start = 16.dp),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // When overLimit gets true, the over-limit tip is set, which also blocks Affirm.
                // When it gets false, the tip is cleared.
                SingleLineTextField(
                    text = skillName.value,
                    maxLength = 10,
                    onValueChange = { skillName.value = it },
                    overLimit = { enable -> nameErrorTip.value = if (enable) "Skill 名称超出最大字数限制" else "" },
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Skill 描述",
                    modifier = Modifier.padding(start = 16.dp),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The description field follows the same pattern as the name field, with a
                // 40-character maxLength and its own tip in descErrorTip.
                SingleLineTextField(
                    text = skillDesc.value,
                    maxLength = 40,
                    onValueChange = { skillDesc.value = it },
                    overLimit = { enable -> descErrorTip.value = if (enable) "Skill 描述超出最大字数限制" else "" },
                )
                // Only one tip is shown at a time, and the name tip wins through ifEmpty. If both
                // fields are over their limit, only the name message appears. The description
                // message shows once the name tip is cleared. The 10dp spacer is added only while
                // a tip is visible, so the layout does not leave a gap otherwise.
                if (nameErrorTip.value.isNotEmpty() || descErrorTip.value.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = nameErrorTip.value.ifEmpty { descErrorTip.value },
                        modifier = Modifier.padding(start = 16.dp),
                        color = AppColors.errorColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
        }
    }
}
