/*
 * Links app foreground and background to the periodic check. Going to the background cancels the
 * pending CHECK_TASK, and returning to the foreground reschedules it five seconds out.
 */
package com.aliyun.emas.apm.mem.monitor;

import android.app.Activity;

import com.aliyun.emas.apm.lifecycle.LifecycleObserver;

/**
 * 【core】LifecycleListener 生命周期监听类
 */
class LifecycleListener implements LifecycleObserver {

    final MemMonitorCore monitor;

    public LifecycleListener(MemMonitorCore monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onBackground(Activity activity) {
        MemMonitorCore.stopCheck(monitor);
    }

    @Override
    public void onForeground(Activity activity) {
        MemMonitorCore.scheduleCheckFor(monitor);
    }
}
