package com.aliyun.emas.apm.crash.ndk;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File filter that delegates the decision to JniNativeApi.
 */
public final class NativeFileFilter implements FilenameFilter {
    /**
     * The decision is left entirely to the native side; nothing is filtered on the Java side.
     */
    @Override
    public final boolean accept(File dir, String name) {
        return JniNativeApi.isAcceptedFile(dir, name);
    }
}
