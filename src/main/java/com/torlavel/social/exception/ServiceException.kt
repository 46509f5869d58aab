package com.torlavel.social.exception

/**
 * 服务器异常
 */
class ServiceException(
    val code: Int,
    val toast: String?,
    override val message: String
) : RuntimeException(message)
