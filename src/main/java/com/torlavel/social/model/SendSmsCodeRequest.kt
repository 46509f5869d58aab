package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The phone number is the only field and must be a non-null string.
 */
data class SendSmsCodeRequest(
    @u3007Ooo("phone_number")
    val phoneNumber: String
)
