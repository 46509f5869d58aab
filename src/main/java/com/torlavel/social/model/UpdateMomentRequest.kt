package com.torlavel.social.model

import app.social.model.MomentState
import u6c11u53cb.u3007Ooo

/**
 * Only momentId is required; every other field defaults to null, so a request can carry just the
 * fields being changed.
 */
data class UpdateMomentRequest(
    @u3007Ooo("moment_id")
    val momentId: String,
    @u3007Ooo("state")
    val state: MomentState? = null,
    @u3007Ooo("text")
    val text: String? = null,
    @u3007Ooo("file_ids")
    val fileIds: List<String>? = null,
    @u3007Ooo("status")
    val status: Int? = null,
    @u3007Ooo("is_top")
    val isTop: Boolean? = null, // 是否为置顶动态
)
