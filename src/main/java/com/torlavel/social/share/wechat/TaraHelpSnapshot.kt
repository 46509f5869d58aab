package com.torlavel.social.share.wechat

import u6c11u53cb.u3007Ooo

/**
 * The title is the only field without a default and must always be given.
 */
data class TaraHelpSnapshot(
    @u3007Ooo("t")
    val title: String,
    @u3007Ooo("d")
    val description: String? = null,
    @u3007Ooo("i")
    val images: List<String>? = null
)
