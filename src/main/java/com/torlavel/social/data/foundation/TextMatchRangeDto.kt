package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

public data class TextMatchRangeDto(
    @SerializedName("start")
    public val start: Int?,
    @SerializedName("end")
    public val end: Int?,
)
