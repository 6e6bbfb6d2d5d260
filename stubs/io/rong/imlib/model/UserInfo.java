// Stand-in for RongCloud IM 2.x (io.rong.imlib.model), written from the app's callers.
package io.rong.imlib.model;

import android.net.Uri;

/** A chat user: id, display name and portrait. */
public class UserInfo {

    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }
}
