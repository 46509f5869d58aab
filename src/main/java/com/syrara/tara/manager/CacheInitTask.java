/*
 * Marks the app as not in the foreground when AppStateManager.startedCount is zero or negative at
 * the time this runs.
 */
package com.syrara.tara.manager;

/**
 * 没有已启动的页面时，把应用标记为不在前台。
 */
public final class CacheInitTask implements Runnable {


    @Override
    public final void run() {
        if (AppStateManager.startedCount <= 0) {
            AppStateManager.setForeground(false);
        }
    }
}
