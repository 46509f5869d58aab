package com.android.basiclib.bean

/** The reply envelope of the legacy modules' APIs: code 0 is success. */
data class BaseBean<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
)
