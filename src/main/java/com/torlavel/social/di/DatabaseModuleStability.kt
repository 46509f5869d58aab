package com.torlavel.social.di

/**
 * 数据库模块的标记对象。
 */
internal object DatabaseModuleStability
