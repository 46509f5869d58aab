package com.android.basiclib.base.mvi

import androidx.annotation.Keep

/**
 * 事件
 * */
@Keep
interface IUIEffect
