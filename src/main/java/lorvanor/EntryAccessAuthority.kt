/*
 * Outcome of an entry access check; Success also reports whether the profile is abnormal.
 */
package lorvanor

/**
 * 入口访问结论。
 */
sealed interface EntryAccessAuthority {
    /** 入口权限尚未终局。 */
    object Pending : EntryAccessAuthority

    /** 成功获得访问权，并明确资料异常状态。 */
    data class Success(val isProfileAbnormal: Boolean) : EntryAccessAuthority

    object Allowed : EntryAccessAuthority

    object Unknown : EntryAccessAuthority
}
