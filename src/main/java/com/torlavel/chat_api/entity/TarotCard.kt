/*
 * Holds a tarot card: Gson reads the JSON "value" key into name, direction defaults to Upright,
 * and upright and reversed default to 1.
 */
package com.torlavel.chat_api.entity

import com.torlavel.chat_api.enums.TarotDirection
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TarotCard(
    val key: String,
    @SerializedName("value")
    val name: String,
    val direction: TarotDirection = TarotDirection.Upright,
    val upright: Int = 1,
    val reversed: Int = 1
) : Serializable
