package com.torlavel.social.di

/**
 * 图片模块的标记对象。
 */
object ImageModuleStability
