/*
 * Function object that maps any route to the name describeRouteName gives it.
 */
package com.torlavel.social.ui

object SafeTargetRouteNameLambda1 : (Any) -> String {
    override fun invoke(it: Any): String = describeRouteName(it)
}
