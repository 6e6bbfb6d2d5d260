// Stand-in for ShareSDK (cn.sharesdk.framework), written from the app's callers. No platform client
// is installed here and no share service is rebuilt: a share or a sign-in answers onError, except a
// sign-in on a platform that the setting "sharesdk.<name>" = "<userID>:<token>" (a system property,
// e.g. -Dsharesdk.Wechat=seed-openid:wx-token) gives an identity: it completes with that identity.
package cn.sharesdk.framework;

/** One share / sign-in platform (WeChat, QQ, Weibo...), known by its name. */
public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether the platform's own app is installed: only when the setting gives it an identity. */
    public boolean isClientValid() {
        return identity() != null;
    }

    /** The setting's userID and token, or null. */
    private String[] identity() {
        String value = System.getProperty("sharesdk." + name, "");
        int colon = value.indexOf(':');
        // A value with no colon, or with nothing before its first colon, gives null. Everything
        // after the first colon, including further colons, becomes the token.
        return colon <= 0 ? null : new String[]{value.substring(0, colon), value.substring(colon + 1)};
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new Throwable("no share service for " + name));
        }
    }

    public void authorize() {
        String[] identity = identity();
        if (identity != null) {
            db.put("userID", identity[0]);
            db.put("token", identity[1]);
            if (listener != null) {
                // The listener is called at once, on the caller's thread and before authorize
                // returns, with an empty map. ShareSDK instead answers later, after its sign-in
                // flow.
                listener.onComplete(this, ACTION_AUTHORIZING, new java.util.HashMap<>());
            }
        } else if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new Throwable("no sign-in service for " + name));
        }
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** What to share: texts, link, image, share type and the WeChat mini program path. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String wxPath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
