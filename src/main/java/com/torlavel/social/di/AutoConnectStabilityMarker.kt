package com.torlavel.social.di

/**
 * 自动连接模块的标记对象。
 */
internal object AutoConnectStabilityMarker
