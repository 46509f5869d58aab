/*
 * Declares AppCache, a class holding only a private coroutine Mutex.
 */
package com.syrara.tara.ui

import kotlinx.coroutines.sync.Mutex

class AppCache {

    private val mutex = Mutex()

}
