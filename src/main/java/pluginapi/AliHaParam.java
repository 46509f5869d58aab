/*
 * A plain holder with public mutable fields and no checks; callers fill it in and pass it to
 * AliHaPlugin.init.
 */
package pluginapi;

import android.app.Application;
import android.content.Context;

/**
 * The values a high-availability plugin is started with: the app, its keys and version, and the
 * plugin options.
 */
public class AliHaParam {
    public Application application;
    public Context context;
    public String appId;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public String channel;
    public String userNick;
    public boolean initAsync;
    public int noCollectionDataType;
    public int tlogFileMaxSize;
}
