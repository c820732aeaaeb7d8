// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.UserInfo): the name and avatar that
// RongIM.UserInfoProvider answers for a user id. The stand-in's screens show the name only.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
