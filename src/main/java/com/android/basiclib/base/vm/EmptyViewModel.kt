package com.android.basiclib.base.vm

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The view model of pages that need none of their own. */
@HiltViewModel
class EmptyViewModel @Inject constructor() : BaseViewModel()
