package com.torlavel.app_api.entity

import u6c11u53cb.u3007Ooo

/**
 * The type field holds a NoviceGuideType value, and finished says whether that guide is done.
 */
data class NoviceGuideStatus(
    @u3007Ooo("type") val type: Int, // 新手引导类型
    @u3007Ooo("finished") val finished: Boolean // 是否完成
)
