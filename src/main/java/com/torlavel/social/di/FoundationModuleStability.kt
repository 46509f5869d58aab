package com.torlavel.social.di

/**
 * 基础域模块的标记对象。
 */
internal object FoundationModuleStability
