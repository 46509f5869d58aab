/*
 * Accepts a number only when its Float value exceeds 60; NaN fails.
 */
package com.syrara.tara.ui

internal object AboveSixtyHertzFilter : Function1<Any?, Boolean> {
  public override operator fun invoke(arg0: Any?): Boolean {
      val it = (arg0 as Number).toFloat()
      return it > 60.0F
  }
}
