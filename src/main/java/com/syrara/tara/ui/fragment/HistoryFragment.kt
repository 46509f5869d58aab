/*
 * Hosts a screen bound to FragmentHistoryBinding with an EmptyViewModel; init does nothing, so
 * only the layout shows.
 */
package com.syrara.tara.ui.fragment

import android.os.Bundle
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.syrara.tara.databinding.FragmentHistoryBinding

class HistoryFragment:BaseVVDFragment<EmptyViewModel,FragmentHistoryBinding>() {
    companion object {}

    override fun init(savedInstanceState: Bundle?) {

    }
}
