package app.setting;

/**
 * Shared identity for settings classes: ids fixed at construction, secret set later by the caller.
 */
public abstract class SettingBase {

    /**
     * application id.
     */
    public final String appId;

    /**
     * sdk id.
     */
    public final String sdkId;

    /**
     * a secret which is used for sign request data and decrypt cached data.
     */
    public String secret;

    public SettingBase(String appID, String sdkID) {
        this.appId = appID;
        this.sdkId = sdkID;
    }
}
