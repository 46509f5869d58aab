/*
 * Renders the first step of creating a task: a top bar with close and continue actions, a card
 * holding a single-line demand field, a multi-line description field and an image row, and, when
 * shown, a tip with a row of suggestion chips. Each edit, tap and image change is sent to
 * TaskViewModel as a TaskEditEvent. The screen redraws from the collected uiState, so the text and
 * image content live in the view model. The only local state is the one-time keyboard focus flag
 * and the clear-confirmation dialog flag. Tapping an image turns all image URIs into a JSON list
 * and navigates to ImageDetailRoute with the tapped index.
 */
package com.torlavel.social.ui.screens.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.rememberPhotoPickerLauncher
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.task.TaskEditEvent
import com.torlavel.social.viewmodel.task.TaskViewModel
import kotlinx.coroutines.delay

/**
 * Caps the number of images: the picker is offered only the free slots, the add tap launches it
 * only below this count, and the same value is passed to DraggableImageRow.
 */
const val DEMAND_IMAGE_COUNT = 3

/**
 * rowHeight and spacing size the top bar and the gap below it, and also feed the column's height
 * cap, so changing one changes both.
 */
private val rowHeight = 40.dp
private val spacing = 16.dp
/**
 * With showSugTip false the column is capped at 16 + 40 + 380 = 436dp, and with the tip shown at
 * 436 + 70 = 506dp.
 */
val maxContentHeight = 380.dp
val suggestionHeight =70.dp

@Composable
fun TaskContentStep(
    navController: NavController,
    viewModel: TaskViewModel, onBack: () -> Unit
) {
    // Attached to the demand field only, so the one-time auto-focus lands on the title input.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // True only when the demand text is blank or whitespace and recommendDemands is non-null and
    // non-empty; it drives the tip, the chip row and the extra suggestionHeight in the height cap.
    val showSugTip = uiState.demand.text.isBlank() && !uiState.recommendDemands.isNullOrEmpty()

    // maxCount is recomputed on each recomposition from the current image count, e.g. with 1 image
    // the picker allows 3 - 1 = 2 more.
    val launchPhotoPicker = rememberPhotoPickerLauncher(
        maxCount = DEMAND_IMAGE_COUNT - uiState.images.size,
        onImagesSelected = { uris -> viewModel.onEvent(TaskEditEvent.OnImagesSelected(uris)) }
    )
    // rememberSaveable keeps the flag across configuration changes, so the delayed auto-focus runs
    // once and is not repeated after a rotation.
    var isFirstShowKeyboard by rememberSaveable { mutableStateOf(true) }
    // 定义清除确认弹框的显示状态
    val showClearConfirmDialog = remember { mutableStateOf(false)
    }
    // 延迟0.6秒自动聚焦并弹出键盘
    LaunchedEffect(isFirstShowKeyboard) {
        // Setting the flag to false changes the effect key and restarts it, but this check makes
        // the second run do nothing.
        if (isFirstShowKeyboard) {
            // Waits 600 ms before asking for focus on the demand field, which is meant to bring up
            // the keyboard.
            delay(600)
            focusRequester.requestFocus()
            isFirstShowKeyboard = false
        }
    }
    // Opened by the Clear label. Dismissing only hides the dialog, while confirming hides it and
    // then sends OnDismissed to the view model.
    if (showClearConfirmDialog.value) {
        CustomConfirmationDialog(
            onDismissRequest = { showClearConfirmDialog.value = false },
            title = stringResource(R.string.tara_demand_clear_dialog_title),
            confirmButtonText = stringResource(R.string.common_affirm),
            cancelButtonText = stringResource(R.string.common_cancel),
            onConfirm = {
                showClearConfirmDialog.value = false
                viewModel.onEvent(TaskEditEvent.OnDismissed)
            }
        )
    }

    // heightIn sets only a maximum, so shorter content may end up shorter, and imePadding keeps
    // the column above the on-screen keyboard.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .imePadding()
            .heightIn(max = spacing + rowHeight + maxContentHeight + if (showSugTip) suggestionHeight else 0.dp)
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top bar with a fixed height of rowHeight, a 42dp-wide close tap area on the left, the
        // weighted title block in the middle and a 50dp continue button on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .padding(start = 6.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 1. 左侧：关闭按钮
            Box(
                modifier = Modifier
                    .width(42.dp)
                    .fillMaxHeight()
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = onBack
                    ),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so the icon carries no spoken label of its own; the
                // tap is handled by the surrounding 42dp box, which calls onBack.
                Icon(
                    painter = painterResource(R.drawable.ic_common_close),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color.White
                )
            }

            // 2. 中间：标题文字块
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The continue button after this block is enabled by uiState.isStep1Valid, shows
                // loading while isUploading is true and sends OnNextClicked.
                Text(
                    text = stringResource(R.string.tara_demand_create_title),
                    color = AppColors.TextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
                Text(
                    text = stringResource(R.string.tara_demand_create_subtitle),
                    color = AppColors.TextSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.55.sp,
                    lineHeight = 15.sp
                )
            }

            // 3. 右侧：继续按钮
            TaraExtraSmallButton(
                text = stringResource(R.string.tara_demand_create_continue),
                enabled = uiState.isStep1Valid,
                isLoading = uiState.isUploading,
                onClick = { viewModel.onEvent(TaskEditEvent.OnNextClicked) },
                modifier = Modifier
                    .width(50.dp)
                    .semantics { contentDescription = "Task publisher continue button" }
            )
        }

        // This gap is the spacing term counted in the column's height cap.
        Spacer(modifier = Modifier.height(spacing))

        // weight(1f) gives the card whatever height the top bar, spacer and suggestion block leave
        // inside the capped column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .weight(1f)
                .border(1.dp, Color(0x0DFFFFFF), RoundedCornerShape(16.dp))
                .background(Color(0x0FFFFFFF), RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.Start,


        ) {
            Text(
                text = stringResource(R.string.tara_is_helping_you),
                color = Color(0xB2FFFFFF),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // Below, the demand field removes every newline and then applies truncateToWidth(24,
            // null) inside the applyTextTransform lambda before sending OnDemandChanged, so text
            // pasted over several lines reaches the view model as one line.
            Spacer(modifier = Modifier.height(6.dp))
            // 核心信息卡片区（Demand & Desc）
            TaskTextField(
                value = uiState.demand,
                onValueChange = {
                    viewModel.onEvent(
                        TaskEditEvent.OnDemandChanged(
                            applyTextTransform(it) { value ->
                                value.replace("\n", "").truncateToWidth(24, null)
                            }
                        )
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .height(44.dp),
                hint = stringResource(R.string.tara_demand_create_demand_placeholder),
                maxLength = 24,
                contentDescription = "Task publisher title input",
                textStyle = TextStyle(
                    color = AppColors.TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp
                ),
                singleLine = true
            )

            // The description keeps its newlines and is only passed through truncateToWidth(1000,
            // null), and weight(1f) lets it take the card height that the title, demand field and
            // image area leave.
            TaskTextField(
                value = uiState.desc,
                onValueChange = {
                    viewModel.onEvent(
                        TaskEditEvent.OnDescChanged(
                            applyTextTransform(it) { text -> text.truncateToWidth(1000, null) }
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth().weight(1f),
                hint = stringResource(R.string.tara_demand_create_desc_placeholder),
                maxLength = 1000,
                contentDescription = "Task publisher description input",
                singleLine = false,
                textStyle = TextStyle(
                    color = AppColors.TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Fixed 64dp box holding the image row, with the Clear label drawn over its bottom-end
            // corner.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(64.dp), contentAlignment = Alignment.TopStart) {
                // 图片预览区
                DraggableImageRow(
                    uiState.images,
                    {
                        // The picker is launched only when fewer than DEMAND_IMAGE_COUNT images
                        // are present, so the add action does nothing once the row is full.
                        if (uiState.images.size < DEMAND_IMAGE_COUNT) {
                            launchPhotoPicker()
                        }
                    },
                    { item ->
                        focusManager.clearFocus()
                        // Focus is cleared and the keyboard hidden before moving to the image
                        // viewer.
                        keyboardController?.hide()
                        // indexOf returns -1 when the item is not in the list, and
                        // coerceAtLeast(0) then opens the viewer at the first image.
                        val currentIndex = uiState.images.indexOf(item).coerceAtLeast(0)
                        // The viewer receives every image as a JSON list of URI strings plus the
                        // start index.
                        val uriStringList = uiState.images.map { it.uri.toString() }
                        // The viewer gets every image as a JSON list of URI strings, e.g. three
                        // images tapped at the second one give a three-element list with
                        // initialPage 1.
                        val uriImageItemString = GsonUtils.toJson(uriStringList)
                        // Navigation happens only when toJson returns a non-null string, so
                        // otherwise the tap has no effect.
                        if (uriImageItemString != null) {
                            navController.navigate(
                                ImageDetailRoute(
                                    imageListJson = uriImageItemString,
                                    initialPage = currentIndex,
                                )
                            )
                        }
                    },
                    { viewModel.onEvent(TaskEditEvent.OnImageRemoved(it)) },
                    { viewModel.onEvent(TaskEditEvent.OnImagesReordered(it)) },
                    Modifier.height(64.dp),
                    DEMAND_IMAGE_COUNT,
                    false
                )
                // 清除按钮
                val hasContent = uiState.demand.text.isNotBlank() ||
                    uiState.desc.text.isNotBlank() ||
                    uiState.images.isNotEmpty()
                // hasContent is true if the demand or the description has non-blank text or at
                // least one image is present, and it is passed to clickableWithoutDoubleClick
                // together with the handler that opens the confirmation dialog.
                Text(
                    text = stringResource(R.string.tara_demand_content_clear),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(4.dp)
                        .clickableWithoutDoubleClick(hasContent) { showClearConfirmDialog.value = true },
                    style = TextStyle(
                        color = AppColors.TextTertiary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }

        // The tip, its spacers and the chip row use the extra suggestionHeight that the column's
        // height cap adds in this case.
        if (showSugTip) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.tara_demand_sug_tip), modifier = Modifier
                    .padding(start = 16.dp),
                color = AppColors.TextTertiary,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A null templates list gives an empty chip row, and each chip sends its list
                // position, so OnSugClicked refers to the suggestion by index.
                uiState.templates?.forEachIndexed { index, sug ->
                    item {
                        // The remembered interaction source sits inside the item, so each chip
                        // keeps its own source across recompositions.
                        Box(
                            modifier = Modifier
                                .background(AppColors.PlaceHolderBackground, RoundedCornerShape(8.dp))
                                .clickableWithoutDoubleClickNoIndication(
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = { viewModel.onEvent(TaskEditEvent.OnSugClicked(index)) }
                                )
                                .padding(horizontal = 12.dp, vertical = 4.dp)
                        ) {
                            // Each chip shows only the demand text of its suggestion.
                            Text(
                                text = sug.demand,
                                color = AppColors.TextPrimary,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }
        }

    }


}
