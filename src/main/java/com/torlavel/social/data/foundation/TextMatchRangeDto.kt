package com.torlavel.social.data.foundation

import u6c11u53cb.u3007Ooo

public data class TextMatchRangeDto(
    @u3007Ooo("start")
    public val start: Int?,
    @u3007Ooo("end")
    public val end: Int?,
)
