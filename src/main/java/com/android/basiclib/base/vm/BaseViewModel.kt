/*
 * Because this is LiveData, a page that starts observing late still receives the last posted
 * action once it is active.
 */
package com.android.basiclib.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.basiclib.bean.LoadAction

/** Base of the legacy modules' view models; the pages observe [actionLiveData] for their loading state. */
open class BaseViewModel : ViewModel() {
    val actionLiveData: MutableLiveData<LoadAction> = MutableLiveData()
}
