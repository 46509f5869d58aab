/*
 * Holds one moment entry as Gson reads or writes it, with each field mapped to a short JSON key
 * and left null when that key is missing.
 */
package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

data class MomentSnapshot(

    @SerializedName("sd")
    val status: String? = null,

    @SerializedName("se")
    val emojiUrl: String? = null,

    @SerializedName("p")
    val pinned: Int? = null,

    @SerializedName("t")
    val text: String? = null,

    @SerializedName("ct")
    val createTime: String? = null,

    @SerializedName("i")
    val images: List<String>? = null,
   ) {

    /**
     * Returns a copy that changes only the image list; passing null clears it.
     */
    fun withImages(images: List<String>?): MomentSnapshot {
        return copy(images = images)
    }
   }
