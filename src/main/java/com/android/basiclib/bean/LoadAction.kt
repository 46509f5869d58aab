package com.android.basiclib.bean

/** A page-state change posted by a view model: action 141-147 (normal, loading, success, error, no data, progress shown/hidden). */
data class LoadAction(val action: Int, val message: String? = null)
