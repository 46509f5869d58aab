package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * phoneNumber is required and serialized under the key phone_number.
 */
data class SendSmsCodeRequest(
    @JsonName("phone_number")
    val phoneNumber: String,
)
