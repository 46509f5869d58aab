package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

public data class SearchConversationSenderDto(
    @SerializedName("sender_id")
    public val senderId: String?,
    @SerializedName("sender_type")
    public val senderType: Int?,
)
