/*
 * Names the paging scenes, and each value becomes the scene part of a paging key.
 */
package com.torlavel.social.manager

/**
 * 分页场景标识
 */
enum class PagingScene(val value: String) {
	DISCOVERY("discovery"),
	USERPROFILE("userprofile")
}
