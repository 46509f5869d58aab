package com.torlavel.social.viewmodel.status

/**
 * Moment 编辑器的 UI 状态模型。
 *
 * @property draft 当前的 [UpdateStatusDraft] 实例。
 * @property isPosting 是否正在发布 Moment。
 */
data class UpdateStatusEditorState(val draft: UpdateStatusDraft = UpdateStatusDraft(), val isPosting: Boolean = false)
