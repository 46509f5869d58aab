// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.user.UserProvider): the current user's id and nick.
package com.aliyun.emas.apm.user;

public interface UserProvider {
    String getUserId();

    String getUserNick();
}
