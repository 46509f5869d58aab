package com.torlavel.social.autoconnect

/** 接受连接请求的回调 */
fun interface AcceptAutoConnectCallback {
    /**
     * @param request 被接受的请求
     */
    fun onAccept(request: AcceptAutoConnectRequest)
}
