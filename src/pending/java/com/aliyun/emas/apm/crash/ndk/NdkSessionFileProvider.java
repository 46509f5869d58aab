/*
 * Adapts a NativeCrashSession to the NativeSessionFileProvider interface by reading each requested
 * file straight from the session's fields. No getter copies or checks the returned File. The exit
 * info is the only nested value: both the application exit info and the minidump file are read
 * through session.exitInfo. Each getter reads its field at call time, so later changes to the
 * session's fields show up in later calls.
 */
package com.aliyun.emas.apm.crash.ndk;

import com.aliyun.emas.apm.crash.internal.NativeSessionFileProvider;
import com.aliyun.emas.apm.crash.internal.model.CrashAnalysisReport;

import java.io.File;

/**
 * NDK session file provider that implements NativeSessionFileProvider.
 */
public class NdkSessionFileProvider implements NativeSessionFileProvider {
    
    public final NativeCrashSession session;
    
    /**
     * Constructor with NativeCrashSession as parameter
     * 
     * @param session The native crash session to wrap
     */
    public NdkSessionFileProvider(NativeCrashSession session) {
        this.session = session;
    }
    
    @Override
    public CrashAnalysisReport.ApplicationExitInfo getApplicationExitInto() {
        // When the session carries no exit info, this returns null instead of reading through the
        // missing object.
        NativeCrashSession.ExitInfo exitInfo = session.exitInfo;
        return exitInfo != null ? exitInfo.applicationExitInfo : null;
    }
    
    @Override
    public File getBinaryImagesFile() {
        return session.binaryImagesFile;
    }
    
    @Override
    public File getFdsFile() {
        return session.fdsFile;
    }
    
    @Override
    public File getJavaStackFile() {
        return session.javaStackFile;
    }
    
    @Override
    public File getLogcatFile() {
        return session.logcatFile;
    }
    
    @Override
    public File getMapsFile() {
        return session.mapsFile;
    }
    
    @Override
    public File getMeminfoFile() {
        return session.meminfoFile;
    }
    
    @Override
    public File getMetadataFile() {
        return session.metadataFile;
    }
    
    @Override
    public File getMinidumpFile() {
        return session.exitInfo.minidumpFile;
    }
    
    @Override
    public File getStatusFile() {
        return session.statusFile;
    }
    
    @Override
    public File getTombstoneInfoFile() {
        return session.tombstoneInfoFile;
    }
}
