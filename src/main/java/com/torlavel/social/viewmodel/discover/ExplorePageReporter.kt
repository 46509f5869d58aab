package com.torlavel.social.viewmodel.discover

/**
 * 子页统计上报接口。
 */
interface ExplorePageReporter {
    /** 子页展示时上报 */
    fun onChildPageShow(userId: String)
    /** 子页隐藏时上报 */
    fun onChildPageHide()
}
