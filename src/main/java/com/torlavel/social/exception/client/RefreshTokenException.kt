package com.torlavel.social.exception.client

/**
 * 刷新Token异常
 */
class RefreshTokenException(
    val code: Int = -1,
    val toast: String = "",
    override val message: String = ""
) : RuntimeException(message)
