package com.torlavel.lucky_api.entity

/**
 * 用户基础数据
 */
data class UserProfile(
    val userId: String,
    val userName: String,
    val gender: Int
)
