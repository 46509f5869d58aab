// Stand-in for Taobao TLog (the APM adapter's file log) (com.taobao.tao.log.TLogInitializer). Remote file logging is not rebuilt: the settings are kept
// and init only notes that it ran.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.monitor.DefaultTLogMonitorImpl;

public final class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();
    private boolean initSync;
    private Context context;
    private String namePrefix;
    private String appKey;
    private String appVersion;
    private Application application;
    private String securityKey;
    private String userNick;
    private String utdid;
    private String appId;
    private int logFileMaxSize;
    private int noCollectionDataType;
    private DefaultTLogMonitorImpl monitor;
    private TLogUploader uploader;
    private TLogMessage messageSender;

    private TLogInitializer() {
    }

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public void setInitSync(boolean initSync) {
        this.initSync = initSync;
    }

    /** logLevel may be null for the default level; dirName names the log folder. */
    public TLogInitializer builder(Context context, Object logLevel, String dirName, String namePrefix,
            String appKey, String appVersion) {
        this.context = context;
        this.namePrefix = namePrefix;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) {
        this.application = application;
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUserNick(String userNick) {
        this.userNick = userNick;
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public TLogInitializer setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public void setLogFileMaxSize(int logFileMaxSize) {
        this.logFileMaxSize = logFileMaxSize;
    }

    public void setNoCollectionDataType(int noCollectionDataType) {
        this.noCollectionDataType = noCollectionDataType;
    }

    public void init() {
        Log.i("TLogInitializer", "remote log is not available; prefix=" + namePrefix);
    }

    public void settLogMonitor(DefaultTLogMonitorImpl monitor) {
        this.monitor = monitor;
    }

    public void setLogUploader(TLogUploader uploader) {
        this.uploader = uploader;
    }

    public void setMessageSender(TLogMessage messageSender) {
        this.messageSender = messageSender;
    }

    public void updateUserNick(String userNick) {
        this.userNick = userNick;
    }
}
