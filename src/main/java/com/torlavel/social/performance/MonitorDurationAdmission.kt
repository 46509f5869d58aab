package com.torlavel.social.performance

import com.android.basiclib.performance.PageRequestToken2

/** Admission that carries the trace it was granted for. */
internal data class MonitorDurationAdmission(val trace: PageRequestToken2) : PerformanceAdmission
