/*
 * Holds a help entry in short-key JSON form, where only the title is declared non-null.
 */
package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

data class TaraHelpSnapshot(
    @SerializedName("t")
    val title: String,
    @SerializedName("d")
    val description: String? = null,
    @SerializedName("i")
    val images: List<String>? = null
)
