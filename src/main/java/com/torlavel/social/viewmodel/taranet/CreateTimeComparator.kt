/*
 * Orders moments by ascending createTime, casting each argument to TaraNetVisibleMoment.
 */
package com.torlavel.social.viewmodel.taranet

class CreateTimeComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int =
        compareValues((left as TaraNetVisibleMoment).createTime, (right as TaraNetVisibleMoment).createTime)
}
