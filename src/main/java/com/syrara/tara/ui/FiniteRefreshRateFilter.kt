/*
 * Accepts a number only when its Float value is neither infinite nor NaN.
 */
package com.syrara.tara.ui

internal object FiniteRefreshRateFilter : Function1<Any?, Boolean> {
  public override operator fun invoke(arg0: Any?): Boolean {
      val it = (arg0 as Number).toFloat()
      return !it.isInfinite() && !it.isNaN()
  }
}
