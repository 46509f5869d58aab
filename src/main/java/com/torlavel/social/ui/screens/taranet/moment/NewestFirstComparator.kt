/*
 * Sorting with this places a thread created at 200 seconds before one created at 100. Equal times
 * return 0.
 */
package com.torlavel.social.ui.screens.taranet.moment

import kotlin.comparisons.compareValues

/**
 * 按代表帖子的创建时间降序排列，最新的排在最前。
 */
internal class NewestFirstComparator<T> : Comparator<TaraNetMomentThread> {
  override fun compare(a: TaraNetMomentThread, b: TaraNetMomentThread): Int =
          compareValues(b.representative.createdAtSeconds, a.representative.createdAtSeconds)
}
