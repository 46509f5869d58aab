/*
 * Carries the phone number for an SMS code request, sent as phone_number.
 */
package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

data class SendSmsCodeRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
)
