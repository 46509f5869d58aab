package com.android.basiclib.bean

/** The server's reply envelope: code 0 is success, msg the server's message, data the payload. */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
)
