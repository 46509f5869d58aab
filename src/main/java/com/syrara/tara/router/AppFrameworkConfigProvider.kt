/*
 * Looked up through EntryPointAccessors to get AppFrameworkConfigManager from the application's
 * Hilt graph.
 */
package com.syrara.tara.router

import com.syrara.tara.manager.AppFrameworkConfigManager

interface AppFrameworkConfigProvider {
    fun getConfigManager(): AppFrameworkConfigManager
}
