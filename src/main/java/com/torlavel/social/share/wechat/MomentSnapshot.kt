package com.torlavel.social.share.wechat

import u6c11u53cb.u3007Ooo

/**
 * Every field defaults to null, so a snapshot may carry any subset of them.
 */
data class MomentSnapshot(

    @u3007Ooo("sd")
    val status: String? = null,

    @u3007Ooo("se")
    val emojiUrl: String? = null,

    @u3007Ooo("p")
    val pinned: Int? = null,

    @u3007Ooo("t")
    val text: String? = null,

    @u3007Ooo("ct")
    val createTime: String? = null,

    @u3007Ooo("i")
    val images: List<String>? = null,
   ) {

    /**
     * Returns a copy with only the images replaced; passing null clears them.
     */
    fun withImages(images: List<String>?): MomentSnapshot {
        return copy(images = images)
    }
   }
