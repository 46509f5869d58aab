/*
 * Declares the memory monitor as a framework component, identified by the product id that
 * getProductId returns.
 */
package com.aliyun.emas.apm.mem.monitor;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.BaseComponent;

/**
 * 【core】ApmMemMonitorComponent 组件定义类
 */
public class ApmMemMonitorComponent extends BaseComponent {

    /**
     * MemMonitor对应的productId
     */
    @NonNull
    @Override
    public String getProductId() {
        return "memoryAnalysis";
    }
}
