package com.torlavel.social.viewmodel.status

/** Moment 编辑器中 @ 的锚点位置。 */
data class MomentMentionAnchor(val index: Int, val replacesTypedAt: Boolean)
