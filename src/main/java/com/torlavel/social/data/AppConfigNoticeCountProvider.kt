/*
 * Returns noticePublicBhvCnt from the current value of _appConfigFlow, or null while that value or
 * the field is null.
 */
package com.torlavel.social.data

private class AppConfigNoticeCountProvider(
    private val repository: SocialRepository
) : () -> List<Int>? {
    override fun invoke(): List<Int>? = repository._appConfigFlow.value?.noticePublicBhvCnt
}
