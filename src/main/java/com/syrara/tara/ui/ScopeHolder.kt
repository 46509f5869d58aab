package com.syrara.tara.ui

import kotlinx.coroutines.u3007O8O00oou3007
import kotlinx.coroutines.u3007oO00O

class ScopeHolder {
    /**
     * The scope is created once per holder, and every launch on it shares that one scope.
     */
    val scope: u3007O8O00oou3007 = u3007oO00O.IL1Iii()
}
