/*
 * Function object returning describeRouteName for any route it receives.
 */
package com.torlavel.social.ui

object SafeTargetRouteNameLambda2 : (Any) -> String {
    override fun invoke(it: Any): String = describeRouteName(it)
}
