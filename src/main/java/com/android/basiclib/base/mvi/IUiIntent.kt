package com.android.basiclib.base.mvi

import androidx.annotation.Keep

/**
 * 意图
 * */
@Keep
interface IUiIntent
