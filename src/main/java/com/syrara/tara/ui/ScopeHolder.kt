/*
 * Holds a MainScope, whose coroutines run on the main dispatcher under a supervisor job.
 */
package com.syrara.tara.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class ScopeHolder {
    val scope: CoroutineScope = MainScope()
}
