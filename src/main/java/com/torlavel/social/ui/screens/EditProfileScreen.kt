/*
 * Renders the profile edit form and sends each row's tap to a sub-screen, a date picker or a
 * toast, while every shown value and flag comes from EditProfileViewModel's uiState. Edits reach
 * the view model only as ProfileEvent values; this screen reads state and never changes profile
 * fields itself. Leaving is guarded: while uiState.isProfileChanged is true, both title-bar back
 * and system back open a discard dialog instead of popping. The bottom save button is enabled only
 * when not loading and something changed, and it sends OnRefreshRequested unless a save is already
 * running. When uiState.saveSuccess turns true, the previous back-stack entry is flagged with
 * "needs_refresh" and this screen pops.
 */
package com.torlavel.social.ui.screens

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.AvatarAndCoverEditRoute
import com.torlavel.social.ui.navigation.GenderSelectionRoute
import com.torlavel.social.ui.navigation.InfoEditRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.SocialContactRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.profile.EDIT_TYPE_AVATAR
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.PastOrPresentSelectableDates
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.popBackStackDebounced
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One settings row with the label on the left, the value pushed to the right edge, and a trailing
 * icon only when editable. Only a row whose label is exactly "头像" treats value as an image
 * location and loads it asynchronously; every other label shows value as text.
 */
@Composable
fun EditProfileItem(
    label: String,
    value: String,
    isEditable: Boolean = true,
    @DrawableRes icon: Int = R.drawable.ic_colunm_arrow,
    testContentDescription: String? = null,
    onClick: () -> Unit = {}
){
    // Modifiers are added only when needed, so a row with isEditable false gets no click handling
    // and a null testContentDescription adds no semantics.
    val modifier = Modifier.fillMaxWidth().then(if (testContentDescription != null) Modifier.requireDescription(testContentDescription) else Modifier).then(if (isEditable) Modifier.clickableWithoutDoubleClick(onClick = onClick) else Modifier)
    // Padding is chained after the click modifier, so the whole padded row area, not just the
    // text, receives taps.
    Row(
        modifier = modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        Text(
            text = label,
            color = AppColors.textPrimary,
            fontSize = 16.sp
        )
        // The weighted spacer takes all leftover width, which right-aligns the value and icon
        // whatever the label length.
        Spacer(modifier = Modifier.weight(1f))

        // Check if label is "头像" (Avatar) to show image instead of text
        if (label == "头像") {
            // The value changes from the network URL to a local URI once a new avatar is picked,
            // and the painter then loads the new source.
            Image(
                painter = rememberAsyncImagePainter(value),
                contentDescription = "Avatar",
                modifier = Modifier
                    .size(32.dp)
                    .border(1.dp, AppColors.textDisable, CircleShape)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Text(
                text = value,
                color = AppColors.textTertiary,
                fontSize = 16.sp
            )
        }


        // Read-only rows, such as the phone number, end with the value and show neither spacer nor
        // icon.
        if (isEditable) {
            Spacer(modifier = Modifier.width(4.dp))
            // The arrow drawable is the default; the nickname row passes an edit drawable instead.
            Icon(
                painter = painterResource(icon),
                contentDescription = "编辑",
                tint = Color.Gray ,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

/**
 * origin is passed on only to the avatar edit route; nothing else in this screen reads it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    navController: NavController,
    viewModel: EditProfileViewModel,
    origin: ProfileFlowOrigin = ProfileFlowOrigin.MY_TAB
) {
    val uiState by viewModel.uiState.collectAsState()
    // Kept with rememberSaveable, so the flag stays false after rotation, state restore or a
    // return from a sub-screen, when the LaunchedEffect below runs again.
    var isFirstEntry by rememberSaveable { mutableStateOf(true) }

    // On first entry from a profile page, send OnBackPressed once
    LaunchedEffect(Unit) {
        if (isFirstEntry) {
            // Only the entry directly below this one is checked; arriving from anywhere other than
            // MyProfileRoute or UserProfileRoute sends no event.
            val prev = navController.previousBackStackEntry?.destination
            if (prev?.hasRoute(MyProfileRoute::class) == true || prev?.hasRoute(UserProfileRoute::class) == true) {
                viewModel.onEvent(ProfileEvent.OnBackPressed)
            }
            // Cleared whatever the previous route was, so the check runs at most once while this
            // entry's saved state lives.
            isFirstEntry = false
        }
    }

    // Save succeeded: ask the previous screen to refresh and go back
    LaunchedEffect(uiState.saveSuccess) {
        // The effect is keyed on saveSuccess, so it reruns whenever the flag changes, but acts
        // only when it is true.
        if (uiState.saveSuccess) {
            // Ask the previous screen to refresh
            navController.previousBackStackEntry?.savedStateHandle?.set("needs_refresh", true)
            // OnReferralsRequested is sent while this screen is still on the back stack, before
            // the pop below.
            viewModel.onEvent(ProfileEvent.OnReferralsRequested)
            navController.popBackStackDebounced()
        }
    }

    // ----------------------------------------------------------
// State
// ----------------------------------------------------------
    var showUnsavedDialog by remember { mutableStateOf(false) }

    // Shared by the title-bar back button and the system BackHandler so both apply one rule: with
    // no changes the screen pops at once, with changes only the dialog flag is set. uiState is
    // read when the lambda runs, so the latest value decides.
    val handleBack: () -> Unit = {
        if (uiState.isProfileChanged) {
            showUnsavedDialog = true
        } else {
            navController.popBackStackDebounced()
        }
    }

    // 拦截系统返回 / 手势
    BackHandler(enabled = uiState.isProfileChanged) {
        // When isProfileChanged is false the handler is disabled and system back falls through to
        // normal navigation, matching handleBack's else branch.
        handleBack()
    }

    // ----------------------------------------------------------
// Unsaved Changes Dialog
// ----------------------------------------------------------
    if (showUnsavedDialog) {

        // Dismissing only hides the dialog and keeps the edits; confirming sends EmptyEvent and
        // then pops without saving.
        CustomConfirmationDialog(
            onDismissRequest = { showUnsavedDialog = false },
            title = "信息暂未保存，是否直接退出？",
            confirmButtonText = "放弃",
            cancelButtonText = "继续编辑",
            onConfirm = {
                showUnsavedDialog = false
                viewModel.onEvent(ProfileEvent.EmptyEvent)
                navController.popBackStackDebounced()
            }
        )

    }

    // ============================================================
// Birthday DatePicker
// ============================================================

// 使用 UTC 语义
    val formatter = remember {
        // The picker reports a chosen day as milliseconds at UTC midnight, so formatting must also
        // use UTC: the millis for 2000-01-15T00:00Z give "2000-01-15" here, while a formatter in a
        // UTC-5 zone would give "2000-01-14". Locale.US keeps the output digits ASCII whatever the
        // device language.
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            isLenient = false
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

// 初始化 DatePickerState
    val initialBirthday = uiState.initialBirthday
    // Re-parsed only when initialBirthday changes; the result may be null, and the picker then
    // starts with no selection.
    val initialBirthdayMillis = remember(initialBirthday) {
        DateUtils.parseBirthday(initialBirthday)
    }

    // These initial values are used only when the state is first created, so later birthday
    // changes do not move the picker; the birthday row's click handler resyncs it before each
    // opening.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis =
            initialBirthdayMillis,
        selectableDates = PastOrPresentSelectableDates
    )

    var showDatePicker by remember { mutableStateOf(false) }

    // The dialog exists only while showDatePicker is true; both buttons and an outside tap clear
    // that flag.
    if (showDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDatePicker = false
                        datePickerState.selectedDateMillis?.let { millis ->
                            val newValue =  formatter.format(Date(millis))
                            // Only a confirmed, non-null selection is sent, as a yyyy-MM-dd
                            // string; cancelling, or confirming with nothing selected, leaves the
                            // birthday unchanged.
                            viewModel.onEvent(ProfileEvent.OnBirthdayChanged(newValue))
                        }
                    }
                ) { Text("确定") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showDatePicker = false }
                ) { Text("取消") }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }


// ----------------------------------------------------------
// Scaffold + Content
// ----------------------------------------------------------
    Scaffold(
        topBar = {

        CommonTitleBar(
            navController = navController,
            title = "编辑个人资料",
            onBackClick = handleBack
        )
    },
        bottomBar = {
            // 这里我们用 TaraLargeButton 实现底部的保存按钮
            TaraLargeButton(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
                    .fillMaxWidth()
                    .imePadding()
                    .navigationBarsPadding(),
                text = stringResource(R.string.common_save),
                enabled = !uiState.isLoading && uiState.isProfileChanged,
                isLoading = uiState.isSaving,
                onClick = {
                    if (!uiState.isSaving)
                        viewModel.onEvent(ProfileEvent.OnRefreshRequested)
                }
            )
        },
        containerColor =  Color.Black
    ) { innerPadding ->

        // 这是一个可滚动的 Column，用于承载所有表单项
        HorizontalDivider(
            modifier = Modifier.padding(innerPadding ),
            color = AppColors.outLine
        )
        // The divider above gets the same innerPadding, so it lies as a line along the top edge of
        // this scrolling area; the leading 16dp spacer keeps the first group below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding )
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp) // 全局内边距
        ) {


            Spacer(modifier = Modifier.height(16.dp))


            // The inner Column is clipped to the same 16dp shape as the Surface, so row content
            // and any click feedback stay inside the rounded corners.
            Surface(
                shape = RoundedCornerShape(16.dp), // 核心：16dp 圆角
                color = AppColors.dialogBackground // 核心：深色背景
            ) {
                Column(
                    modifier = Modifier.clip(RoundedCornerShape(16.dp))
                ) {

                    // --- 1. General Info Section ---
                    EditProfileItem(
                        "头像",
                        // 优先显示选中的本地 URI，其次显示网络 URL
                        uiState.newAvatarUri?.toString() ?: uiState.avatarUrl,
                        isEditable = true,
                        // 点击：跳转到照片编辑Screen
                        onClick = {
                            navController.navigate(AvatarAndCoverEditRoute(EDIT_TYPE_AVATAR, origin))
                        }
                    )

                    HorizontalDivider(color = AppColors.outLine )
                    // 编辑姓名
                    EditProfileItem(
                        "昵称",
                        uiState.currentUsername,
                        icon = R.drawable.ic_column_edit,
                        // 添加UI自动化测试描述
                        testContentDescription = "Edit profile nickname entry",
                        onClick = {
                            // 昵称编辑频率由 canModifyNickname 控制
                            if (uiState.canModifyNickname) {
                                // Opens the shared text-edit route with the username field key and
                                // the nickname title as arguments.
                                navController.navigate(InfoEditRoute("username_key", "昵称"))
                            } else {
                                // When editing is not allowed the row stays tappable but shows a
                                // toast naming uiState.nextNicknameModifyDate, so the user gets
                                // feedback instead of a dead tap.
                                InteractionUiHelper.showToast(this, "60天内仅可修改1次昵称，${uiState.nextNicknameModifyDate}后可修改")
                            }
                        }
                    )


                    // The phone row below passes isEditable false, so it has no click handler and
                    // no trailing icon.
                    HorizontalDivider(color = AppColors.outLine )
                    // 手机号
                    EditProfileItem("手机号", uiState.initialPhoneNumber , isEditable = false)

                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            Surface(
                shape = RoundedCornerShape(16.dp), // 核心：16dp 圆角
                color = AppColors.dialogBackground // 核心：深色背景
            ) {
                Column(
                    modifier = Modifier.clip(RoundedCornerShape(16.dp))
                ) {

                    // --- Profile Details Section ---
                    EditProfileItem(
                        "性别",
                        uiState.currentGender,
                        onClick = {
                            navController.navigate(GenderSelectionRoute(uiState.currentGender))
                        }
                    )
                    // The gender row above passes currentGender to GenderSelectionRoute, so the
                    // selection screen opens on the present value.
                    HorizontalDivider(color = AppColors.outLine)

                    // Before opening, the picker is moved to currentBirthday, which may already
                    // hold an unsaved edit, because the state above was seeded only from
                    // initialBirthday.
                    EditProfileItem(
                        "生日",
                        uiState.currentBirthday,
                        onClick = {
                            // 让 Picker 初始显示当前生日
                            val millis = DateUtils.parseBirthday(
                                uiState.currentBirthday
                            )
                            datePickerState.selectedDateMillis = millis
                            if (millis != null) {
                                // displayedMonthMillis is not nullable, so for an unparseable
                                // birthday the selection is cleared while the picker keeps the
                                // month it last showed.
                                datePickerState.displayedMonthMillis = millis
                            }

                            showDatePicker = true
                        }
                    )


                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // --- Social Contact Section ---
            Surface(
                shape = RoundedCornerShape(16.dp), // 核心：16dp 圆角
                color = AppColors.dialogBackground // 核心：深色背景
            ) {
                Column (
                    modifier = Modifier.clip(RoundedCornerShape(16.dp))
                ) {
                    // The value text is fixed here; the row only navigates to SocialContactRoute,
                    // which takes no arguments.
                    EditProfileItem(
                        "社交联系方式",
                        "去更新",
                        onClick = {
                            // 跳转到社交联系方式Screen
                            navController.navigate(SocialContactRoute)
                        }
                    )

                }
            }
            // Trailing gap so the last group does not end flush at the bottom of the scrolled
            // content.
            Spacer(modifier = Modifier.height(12.dp))

        }
    }
}
