/*
 * Declares an accessor that supplies the SseKeepAliveService instance.
 */
package com.torlavel.chat.service

interface KeepAliveServiceProvider {
    fun getKeepAliveService(): SseKeepAliveService
}
