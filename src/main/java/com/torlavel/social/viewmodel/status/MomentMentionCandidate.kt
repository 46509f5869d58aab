package com.torlavel.social.viewmodel.status

/** Moment 编辑器中用于表示 @ 候选人的 UI 模型。 */
data class MomentMentionCandidate(val userId: String, val nickname: String, val avatarUrl: String)
