// Stand-in for Taobao Olympic (strict-mode style checks of the APM adapter) (com.taobao.monitor.olympic.plugins.strictmode.ViolationSubject): where violations are reported.
// The checks are not rebuilt, so no violation is ever reported.
package com.taobao.monitor.olympic.plugins.strictmode;

public final class ViolationSubject {
    private static final ViolationSubject INSTANCE = new ViolationSubject();
    private Observer observer;

    private ViolationSubject() {
    }

    public static ViolationSubject instance() {
        return INSTANCE;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /** Receives violations. */
    public interface Observer {
    }
}
