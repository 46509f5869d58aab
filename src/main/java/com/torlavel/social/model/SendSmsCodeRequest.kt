/*
 * Request body giving the phone number that an SMS code is requested for.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class SendSmsCodeRequest(
    @SerializedName("phone_number")
    val phoneNumber: String
)
