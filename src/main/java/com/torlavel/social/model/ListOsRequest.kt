/*
 * Request body that carries only the paging cursor for listing OsModel entries.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ListOsRequest(
    @SerializedName("cursor")
    val cursor: String,
)
