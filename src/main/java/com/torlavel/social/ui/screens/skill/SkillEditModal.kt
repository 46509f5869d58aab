/*
 * Provides bottom-sheet editors for a skill (icon, name and description) and for a single identity
 * string, assembled from a shared title bar, a form body and an icon-picker grid. Each editor
 * copies its input into local Compose state once, edits only that copy, and hands a result out
 * through onSave; nothing is written back to the caller on cancel. The caller owns isSaving and
 * dismissEnabled, and both editors check them before closing by swipe, scrim tap, close button or
 * back press. Length limits come back from SkillTextField through its overLimit callback, which
 * drives the error text and whether Save is enabled. The skill editor can open a second sheet
 * whose pick is written into the form's icon state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.clickableWithoutDoubleClick
import app.social.model.Skill
import app.social.model.SkillIconCategory

/**
 * Maximum skill name length passed to SkillTextField; it is also the number shown in the
 * over-limit error text.
 */
const val SKILL_NAME_CHAR_LIMIT = 30

/**
 * Maximum description length, used the same way as the name limit for the description field.
 */
const val SKILL_DESC_CHAR_LIMIT = 200

/**
 * Maximum identity length, used for both the identity field and its error text.
 */
const val IDENTITY_CHAR_LIMIT = 40

/**
 * 底部编辑弹窗：顶部取消/标题/保存，主体展示技能图标、名称与描述；
 * 点击图标弹出图标选择器，保存后返回当前表单数据。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SkillEditModal(
    skill: Skill,
    allIcons: List<SkillIconCategory>,
    onDismiss: () -> Unit,
    onSave: (Skill) -> Unit,
    isSaving: Boolean = false,
    dismissEnabled: Boolean = true,
) {
    // Seeded only on first composition, because remember has no key: a new skill passed in while
    // the sheet is showing does not reset the fields. The cursor starts at the end of the text, so
    // "Go" gives TextRange(2).
    var currentName by remember {
        mutableStateOf(
            TextFieldValue(
                text = skill.skillName,
                selection = TextRange(skill.skillName.length),
            ),
        )
    }
    // A null description becomes an empty field with the cursor at 0.
    var currentDesc by remember {
        mutableStateOf(
            TextFieldValue(
                text = skill.skillDesc ?: "",
                selection = TextRange(skill.skillDesc?.length ?: 0),
            ),
        )
    }
    // A null icon becomes an empty name. It is passed to the preview image and to the saved copy.
    var currentIcon by remember { mutableStateOf(skill.skillIcon ?: "") }

    // Set only by SkillFormContent's onLimitCheck. It is false while either field reports it is
    // over its limit, and it starts as true.
    var saveEnable by remember { mutableStateOf(true) }
    var showIconPicker by remember { mutableStateOf(false) }

    // rememberUpdatedState lets the lambda below, which is remembered once, read the latest
    // isSaving and dismissEnabled instead of the values from the first composition.
    val canDismiss by rememberUpdatedState(dismissEnabled && !isSaving)
    // The sheet asks this before changing state. Moves to any other value are allowed, but a move
    // to Hidden is refused while saving or while dismiss is disabled, so a swipe down snaps back.
    val confirmSheetValueChange = remember {
        { target: SheetValue ->
            if (target != SheetValue.Hidden) {
                true
            } else {
                canDismiss
            }
        }
    }

    // 保存中或禁止关闭时拦截返回键
    BackHandler(enabled = isSaving || !dismissEnabled) {
        // no-op
    }

    // Keyed on isSaving, so it runs when saving starts or stops. Closing the picker here keeps the
    // icon from changing under a save that is already running.
    LaunchedEffect(isSaving) {
        if (isSaving) showIconPicker = false
    }

    // skipPartiallyExpanded opens the sheet fully at once. The confirm lambda above is bound to
    // this state.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = confirmSheetValueChange,
    )

    // A scrim tap or outside dismiss is checked against the same two flags again, so a refused
    // hide never reaches onDismiss.
    ModalBottomSheet(
        scrimColor = Color.Black.copy(alpha = 0.4f),
        onDismissRequest = {
            if (dismissEnabled && !isSaving) onDismiss()
        },
        sheetState = sheetState,
        containerColor = AppColors.dialogBackground,
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        dragHandle = null,
    ) {
        // Takes 90% of the sheet's available height, with the title bar pinned first and the form
        // below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 顶部栏
            SkillFormTitleBar(
                title = stringResource(R.string.edit_skill_title),
                onDismiss = {
                    if (dismissEnabled && !isSaving) onDismiss()
                },
                onSave = {
                    onSave(
                        skill.copy(
                            skillName = currentName.text,
                            skillDesc = currentDesc.text,
                            skillIcon = currentIcon,
                        ),
                    )
                },
                // 有修改则可保存
                saveEnabled = saveEnable && currentName.text.trim().length > 0 && (!skill.skillIcon.equals(currentIcon) || !skill.skillName.equals(currentName.text) || !skill.skillDesc.equals(currentDesc.text)),
                isSaving = isSaving,
                saveDescription = "Save skill edit",
            )
            // The form owns no values of its own. Each edit flows back into the state above, and a
            // tap on the icon opens the picker only when not saving.
            SkillFormContent(
                nameValue = currentName,
                descValue = currentDesc,
                iconName = currentIcon,
                onNameChange = { currentName = it },
                onDescChange = { currentDesc = it },
                onIconClick = { showIconPicker = !isSaving },
                onLimitCheck = { saveEnable = it },
                enabled = !isSaving,
            )
        }
    }

    // The picker sheet is composed only while needed. Because of the isSaving check, it disappears
    // on the same frame that saving starts, before the effect above has cleared the flag.
    if (showIconPicker && !isSaving) {
        // A fresh state is created each time the picker appears, since this block leaves
        // composition when it closes.
        val iconSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            scrimColor = Color.Black.copy(alpha = 0.4f),
            onDismissRequest = { showIconPicker = false },
            sheetState = iconSheetState,
            containerColor = AppColors.dialogBackground,
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
            dragHandle = null,
        ) {
            // The picker is shorter than the editor, at 65% of the height, so the editor stays
            // partly visible behind it.
            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.65f).padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A pick both stores the icon name and closes the picker; the new icon then counts
                // toward the change check for Save.
                SkillIconPickerContent(
                    categories = allIcons,
                    onPick = {
                        currentIcon = it
                        showIconPicker = false
                    },
                )
            }
        }
    }
}

/**
 * Same sheet pattern as SkillEditModal, but for one text field with no icon picker. The result
 * handed to onSave is the raw field text, not trimmed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IdentityEditModal(
    identity: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    isSaving: Boolean = false,
    dismissEnabled: Boolean = true,
) {
    // Seeded once, with the cursor after the last character of the identity.
    var currentIdentity by remember {
        mutableStateOf(
            TextFieldValue(
                text = identity,
                selection = TextRange(identity.length),
            ),
        )
    }
    // Mirrors the field's last overLimit report. It both blocks Save and shows the error line.
    var identityErrorTip by remember { mutableStateOf(false) }

    // Same veto pattern as the skill editor: swipe-to-hide is refused while saving or while
    // dismiss is disabled.
    val canDismiss by rememberUpdatedState(dismissEnabled && !isSaving)
    val confirmSheetValueChange = remember {
        { target: SheetValue ->
            if (target != SheetValue.Hidden) {
                true
            } else {
                canDismiss
            }
        }
    }

    // 保存中或禁止关闭时拦截返回键
    BackHandler(enabled = isSaving || !dismissEnabled) {
        // no-op
    }

    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = confirmSheetValueChange,
    )

    // Same guarded dismiss as the skill editor. Only the container colour differs from that sheet.
    ModalBottomSheet(
        scrimColor = Color.Black.copy(alpha = 0.4f),
        onDismissRequest = {
            if (dismissEnabled && !isSaving) onDismiss()
        },
        sheetState = sheetState,
        containerColor = Color(0xFF1C1C1E),
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        dragHandle = null,
    ) {
        // Matches the skill editor's 90% height layout so the two sheets look alike.
        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // 顶部栏
            SkillFormTitleBar(
                title = stringResource(R.string.edit_identity_title),
                onDismiss = {
                    if (dismissEnabled && !isSaving) onDismiss()
                },
                onSave = { onSave(currentIdentity.text) },
                // 有修改则可保存
                saveEnabled = !identity.equals(currentIdentity.text) && currentIdentity.text.trim().length > 0 && !identityErrorTip,
                isSaving = isSaving,
                saveDescription = null,
            )
            // The 76dp field height and the 16dp padding are fixed here, not taken from the skill
            // form.
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // 自定义输入框
                SkillTextField(
                    modifier = Modifier.height(76.dp),
                    value = currentIdentity,
                    onValueChange = { currentIdentity = it },
                    charLimit = IDENTITY_CHAR_LIMIT,
                    overLimit = { identityErrorTip = it },
                    enabled = !isSaving,
                )
                // The error line is only added to the layout when over the limit, so the content
                // below moves down by the spacer and text height.
                if (identityErrorTip) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.input_out_of_limit, IDENTITY_CHAR_LIMIT),
                        color = AppColors.errorColor,
                        fontWeight = FontWeight.Normal,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}

/**
 * Stateless about the values: it shows them and reports edits, icon taps and the combined limit
 * result upward. Only the two error flags live here.
 */
@Composable
fun SkillFormContent(nameValue: TextFieldValue, descValue: TextFieldValue, iconName: String, onNameChange: (TextFieldValue) -> Unit, onDescChange: (TextFieldValue) -> Unit, onIconClick: () -> Unit, onLimitCheck: (Boolean) -> Unit, enabled: Boolean = true) {
    // Each flag holds the last overLimit report from its field. Both are read together to compute
    // onLimitCheck.
    var isNameEnableErrorTip by remember { mutableStateOf(false) }
    var isDescEnableErrorTip by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 技能图标
        val interactionSource = remember { MutableInteractionSource() }
        // The box is 72dp wide but the circle is 64dp, which leaves room for the badge. The
        // centred circle spans 4 to 68dp, and the 20dp badge sits at 52 to 72dp, overlapping its
        // lower right.
        Box(modifier = Modifier
            .width(72.dp)
            .height(64.dp)
            .clickableWithoutDoubleClickNoIndication(enabled, interactionSource, onIconClick),
            contentAlignment = Alignment.TopStart,
        ) {
            Box(
                modifier = Modifier.size(64.dp).align(Alignment.Center).background(AppColors.stateCardBackground, CircleShape),
            )
            // The chosen icon is drawn at 24dp in the middle of the circle. An empty name is
            // passed through unchanged.
            SkillIconMorphingImage(iconName, Modifier.size(24.dp).align(Alignment.Center))
            // Edit badge drawn over the circle's bottom-right corner. It has no content
            // description of its own.
            Box(modifier = Modifier.align(Alignment.BottomEnd).size(20.dp).background(Color(0xFF444444), CircleShape), contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(R.drawable.ic_skill_icon_edit),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Name section: label, field, then an optional error line.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = "Skill", modifier = Modifier.padding(start = 16.dp), color = AppColors.textSecondary, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(8.dp))
            // ui实例这里是自定义输入框
            SkillTextField(
                modifier = Modifier.height(48.dp),
                value = nameValue,
                onValueChange = { onNameChange(it) },
                charLimit = SKILL_NAME_CHAR_LIMIT,
                overLimit = { isOver ->
                    isNameEnableErrorTip = isOver
                    onLimitCheck(!isNameEnableErrorTip && !isDescEnableErrorTip)
                },
                enabled = enabled,
                placeholder = stringResource(R.string.skill_edit_name_placeholder),
                contentDescription = "Skill edit name input",
            )
            // The name error flag is assigned before onLimitCheck reads it, so the report uses the
            // new name state together with the last known description state.
            if (isNameEnableErrorTip) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.input_out_of_limit, SKILL_NAME_CHAR_LIMIT),
                    color = AppColors.errorColor,
                    fontWeight = FontWeight.Normal,
                    fontSize = 14.sp,
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Description section, laid out like the name section but with a taller field and its own
        // colours, shape and padding.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = "Skill 描述", modifier = Modifier.padding(start = 16.dp), color = AppColors.textSecondary, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(8.dp))
            // ui实例这里是自定义输入框
            SkillTextField(
                modifier = Modifier.height(87.dp),
                value = descValue,
                onValueChange = { onDescChange(it) },
                charLimit = SKILL_DESC_CHAR_LIMIT,
                overLimit = { isOver ->
                    isDescEnableErrorTip = isOver
                    onLimitCheck(!isDescEnableErrorTip && !isNameEnableErrorTip)
                },
                // 输入框颜色、形状与内边距
                Color(0x0DFFFFFF),
                Color(0x0DFFFFFF),
                RoundedCornerShape(16.dp),
                PaddingValues(16.dp),
                PaddingValues(end = 16.dp, bottom = 16.dp),
                contentDescription = "Skill edit description input",
                enabled = enabled,
                placeholder = stringResource(R.string.skill_edit_description_placeholder),
            )
            // Uses the description limit in the text, so the message shows 200 here rather than
            // 30.
            if (isDescEnableErrorTip) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.input_out_of_limit, SKILL_DESC_CHAR_LIMIT),
                    color = AppColors.errorColor,
                    fontWeight = FontWeight.Normal,
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Shared header for both editors. The sheets pass dragHandle = null, so the grab bar is drawn here
 * instead.
 */
@Composable
fun SkillFormTitleBar(title: String, isSaving: Boolean = false, onDismiss: () -> Unit, onSave: () -> Unit, saveEnabled: Boolean, saveDescription: String? = null) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // 拖拽指示条
        Box(modifier = Modifier.padding(top = 8.dp).width(32.dp).height(4.dp).clip(RoundedCornerShape(2.dp)).background(AppColors.handleColor))
        // 顶部栏
        Box(modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 20.dp, vertical = 12.dp), contentAlignment = Alignment.TopStart) {
            // Close button. It is disabled while saving, and callers add the dismissEnabled check
            // inside onDismiss.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(AppColors.iconBackground, CircleShape)
                    .clip(CircleShape)
                    .clickableWithoutDoubleClick(enabled = !isSaving) {
                        onDismiss()
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_common_close),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified,
                )
            }
            // The title is centred in the whole bar regardless of the button widths.
            Text(text = title, modifier = Modifier.align(Alignment.Center), color = AppColors.textPrimary, fontWeight = FontWeight.Medium, fontSize = 16.sp)
            // The content description is added only when one is given; the identity editor passes
            // null, so its button keeps its default semantics.
            TaraExtraSmallButton(
                modifier = Modifier
                    .width(50.dp)
                    .align(Alignment.CenterEnd)
                    .then(if (saveDescription != null) Modifier.semantics { contentDescription = saveDescription } else Modifier),
                text = stringResource(R.string.common_save),
                enabled = saveEnabled,
                isLoading = isSaving,
                onClick = onSave,
            )
        }
        // Thin line separating the header from the form.
        HorizontalDivider(modifier = Modifier.padding(top = 4.dp), color = AppColors.outLine)
    }
}

/**
 * Grid of icons for the picker. Every selection is passed to onPick as an icon name string.
 */
@Composable
fun SkillIconPickerContent(categories: List<SkillIconCategory>, onPick: (String) -> Unit) {
    // FixedSize fits as many 24dp columns as the width allows, spreads them with 20dp gaps and
    // centres the group, so the column count depends on the screen width.
    LazyVerticalGrid(
        columns = GridCells.FixedSize(24.dp),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
    ) {
        // The items for every category are added by SkillIconPickerContentLambda. A pick passes the
        // chosen icon to onPick.
        SkillIconPickerContentLambda(categories = categories, onIconSelected = onPick).invoke(this)
    }
}
