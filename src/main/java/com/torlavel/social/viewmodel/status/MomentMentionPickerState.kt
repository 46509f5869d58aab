package com.torlavel.social.viewmodel.status

/**
 * Moment 编辑器的 @ 标注选择器状态模型。
 *
 * @property query 当前选择器正在搜索的 "@" 后面的关键词。
 * @property candidates 候选人列表。
 * @property loading 是否正在加载。
 * @property appending 是否正在加载下一页数据。
 * @property failed 搜索请求是否失败。
 * @property appendFailed 加载下一页是否失败。
 * @property nextCursor 用于加载下一页的游标。
 * @property hasMore 是否还有下一页数据。
 */
data class MomentMentionPickerState(val query: String = "", val candidates: List<MomentMentionCandidate> = emptyList(), val loading: Boolean = false, val appending: Boolean = false, val failed: Boolean = false, val appendFailed: Boolean = false, val nextCursor: String? = null, val hasMore: Boolean = false)
