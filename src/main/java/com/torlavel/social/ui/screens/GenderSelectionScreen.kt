/*
 * Lets the user pick a profile gender from two fixed options and hands the choice to the profile
 * view model. GenderSelectionScreen keeps a local selection that starts as the current gender, and
 * each GenderOptionItem tap overwrites it. The title bar's confirm action appears only while the
 * selection differs from the starting value. Tapping it sends ProfileEvent.OnGenderChanged and
 * then navigates back.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent

/**
 * 单个性别选项行
 */
@Composable
fun GenderOptionItem(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableWithoutDoubleClick { onClick() }
            .height(54.dp)
            .clickableWithoutDoubleClick(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the label all the free width, so the check icon sits at the right end
        // of the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )

        // Only the row whose text equals the current selection draws the check icon.
        if (isSelected) {
            Icon(
                painter = painterResource(id = R.drawable.ic_gender_select),
                contentDescription = "select",
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

/**
 * The view model only sees a new gender when confirm is tapped; tapping options alone changes
 * nothing outside this screen.
 */
@Composable
fun GenderSelectionScreen(
    navController: NavController,
    currentGender: String,
    viewModel: EditProfileViewModel
) {
    // remember has no key, so this state keeps its first value across recompositions even if
    // currentGender later changes. It is compared with currentGender to decide whether confirm
    // shows. Example: start with 男 and tap 女, so "女" != "男" and 确认 appears; tap 男 again and the
    // values are equal, so action becomes null.
    var selectGender by remember { mutableStateOf(currentGender) }
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "选择性别",
                action = if (currentGender != selectGender) "确认" else null,
                onActionClick = {
                    viewModel.onEvent(ProfileEvent.OnGenderChanged(selectGender))
                    navController.navigateBack(hideKeyboard = true)
                }
            )
        },
        containerColor = androidx.compose.ui.graphics.Color.Black
    ) { innerPadding ->
        HorizontalDivider(
            modifier = Modifier.padding(innerPadding),
            color = AppColors.outLine
        )
        Spacer(modifier = Modifier.height(16.dp))
        // 性别选项列表容器
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .padding(16.dp)
                .height(109.dp)
                .background(AppColors.dialogBackground, RoundedCornerShape(16.dp)),
            // 圆角
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These literals are both the visible labels and the values stored and sent. If
            // currentGender matches neither, no row shows the check mark until one is tapped.
            val female = "女"
            val male = "男"
            // 女选项
            GenderOptionItem(
                text = female,
                isSelected = selectGender == female,
                onClick = { selectGender = female }
            )

            // Separates the two option rows inside the rounded container.
            HorizontalDivider(
                color = AppColors.outLine)

            // 男选项
            GenderOptionItem(
                text = male,
                isSelected = selectGender == male,
                onClick = { selectGender = male }
            )
        }
    }
}
