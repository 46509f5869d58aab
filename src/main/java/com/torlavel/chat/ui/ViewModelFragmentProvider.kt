/*
 * Wraps a fixed fragment as a function that always returns that same fragment.
 */
package com.torlavel.chat.ui

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
