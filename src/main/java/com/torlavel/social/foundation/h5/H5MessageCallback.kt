/*
 * Single-method listener interface that receives a message as a plain string.
 */
package com.torlavel.social.foundation.h5

interface H5MessageCallback {
    fun onMessage(message: String)
}
