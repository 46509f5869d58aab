package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

/**
 * TARA maps to the wire name "Tara" through SerializedName.
 */
enum class ProductType {
    @SerializedName("Tara")
    TARA,
}
