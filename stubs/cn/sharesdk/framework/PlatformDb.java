// Stand-in for ShareSDK (cn.sharesdk.framework), written from the app's callers; it signs in nowhere.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * What a sign-in platform answered, as text fields. The token is stored under "token" and the
 * user id under "userID"; other fields (such as "unionid") under their own names.
 */
public class PlatformDb {

    private final Map<String, String> fields = new HashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    void clear() {
        fields.clear();
    }

    public String getToken() {
        return fields.get("token");
    }

    public String getUserId() {
        return fields.get("userID");
    }
}
