/*
 * Lets router services fetch TarotGuideManager through EntryPointAccessors.fromApplication.
 */
package com.torlavel.chat.router

import com.torlavel.chat.manager.TarotGuideManager

interface TarotGuideManagerProvider {
    fun getTarotGuideManager(): TarotGuideManager
}
