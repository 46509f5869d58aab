/*
 * Passes every string it observes to MainActivity's socialMainViewModel through updateFortuneItem.
 */
package com.syrara.tara.ui

import androidx.lifecycle.Observer

class FortuneObserver(private val activity: MainActivity) : Observer<String> {
    override fun onChanged(it: String) {
        activity.socialMainViewModel.updateFortuneItem(it)
    }
}
