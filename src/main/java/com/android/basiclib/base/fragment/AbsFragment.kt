/*
 * Builds each legacy fragment's view from setContentView(container), passed through
 * transformRootView so subclasses can wrap it. It also subscribes the fragment to the shared
 * ConnectivityReceiver for network changes. The subscription spans onCreate to onDestroy, the
 * fragment's lifetime rather than its view's.
 */
package com.android.basiclib.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.basiclib.receiver.ConnectivityReceiver
import com.android.basiclib.utils.NetWorkUtil

/** Root of the legacy fragments: the view comes from [setContentView], wrapped by [transformRootView]. */
abstract class AbsFragment : Fragment(), ConnectivityReceiver.NetworkChangeListener {

    abstract fun setContentView(container: ViewGroup?): View

    open fun transformRootView(view: View): View = view

    /**
     * Throws IllegalStateException when the fragment is not attached.
     */
    fun getMActivity(): FragmentActivity = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        transformRootView(setContentView(container))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConnectivityReceiver.InstanceHolder.INSTANCE.listeners.add(this)
    }

    override fun onDestroy() {
        // Removing it here keeps the shared listeners from holding, and calling, a destroyed
        // fragment.
        ConnectivityReceiver.InstanceHolder.INSTANCE.listeners.remove(this)
        super.onDestroy()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
