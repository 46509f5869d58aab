/*
 * Holds one read-only snapshot of the add-skill screen: the chosen mode, the input for each mode,
 * the processing outcome, and the display extras. Images and text are kept in separate fields, so
 * switching mode does not discard the other mode's input.
 */
package com.torlavel.social.viewmodel.skill

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Every field has a default, so AddSkillUiState() starts in intelligent mode with no images, empty
 * text and no error.
 */
data class AddSkillUiState(

    /// -------------添加技能参数-----------------////

    val currentMode: AddSkillMode = AddSkillMode.INTELLIGENT,

    // 智能模式下选中的图片 URI
    val intelligentImages: List<Uri> = emptyList(),

    // 手动模式下的输入文本
    val manualText: TextFieldValue = TextFieldValue(""),

    /// -------------处理响应----------------////


    // 是否正在处理
    val isProcessing: Boolean = false,

    // 处理是否成功
    val processSuccess: Boolean = false,

    // 错误提示文本，无错误时为 null
    val errorMessage: String? = null,


    /// ------------标签颜色-----------//

    val tagColor: String? = null,

    // 智能模式底部展示的提示文本
    val translatedPrompt: String = ""
)
