/*
 * Holds the latest request token and trimmed query; a reply counts only while both still match.
 */
package com.torlavel.social.viewmodel.search

class RequestGate {
    var requestToken = 0L
    var normalizedQuery = ""

    @Synchronized
    fun isCurrentRequest(request: SearchTaraRequest): Boolean {
        return request.token == requestToken
            && request.normalizedQuery == normalizedQuery
    }
}
