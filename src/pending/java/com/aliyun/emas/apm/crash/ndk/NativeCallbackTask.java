package com.aliyun.emas.apm.crash.ndk;

/**
 * Concrete implementation of NativeTask that passes a name to its target.
 */
public final class NativeCallbackTask implements NativeCrashPaths.NativeTask {
    public final NativeCrashPaths target;
    public final String name;

    public NativeCallbackTask(NativeCrashPaths target, String name) {
        this.target = target;
        this.name = name;
    }

    /**
     * Runs the target's handler with the name captured at construction, so one target can serve
     * many named tasks.
     */
    @Override
    public final void execute() {
        target.handle(name);
    }
}
