package com.torlavel.social.data.foundation

import u6c11u53cb.u3007Ooo

public data class SearchConversationSenderDto(
    @u3007Ooo("sender_id")
    public val senderId: String?,
    @u3007Ooo("sender_type")
    public val senderType: Int?,
)
