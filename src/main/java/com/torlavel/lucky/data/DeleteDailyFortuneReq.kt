/*
 * Request body naming the date whose daily fortune should be deleted.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class DeleteDailyFortuneReq(
    @SerializedName("date")
    val date: String
)
