// Stand-in for JPush's JPushMessage (cn.jpush.android.api): the result of a tag or alias operation.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    /**
     * Never set here, unlike in JPush; the getters give null or 0.
     */
    private Set<String> tags;
    private String alias;
    private int errorCode;
    private int sequence;

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }
}
