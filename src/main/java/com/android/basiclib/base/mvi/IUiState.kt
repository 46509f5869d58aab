package com.android.basiclib.base.mvi

import androidx.annotation.Keep

/**
 * 状态
 * */
@Keep
interface IUiState
