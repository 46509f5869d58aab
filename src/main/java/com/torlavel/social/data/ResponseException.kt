package com.torlavel.social.data

/**
 * A server answer that the remote data source could not accept, such as a non-success code.
 */
class ResponseException(message: String) : Exception(message)
