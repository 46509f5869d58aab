// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.user.UserNick): the event published when the user's nick changes.
package com.aliyun.emas.apm.user;

public class UserNick {
    private final String userNick;

    public UserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserNick() {
        return userNick;
    }
}
