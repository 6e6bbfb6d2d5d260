// Stand-in for ShareSDK (cn.sharesdk.framework), written from the app's callers. No platform client
// is installed here and no share service is rebuilt: a share or a sign-in answers onError.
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

    /** Whether the platform's own app is installed: never, here. */
    public boolean isClientValid() {
        return false;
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
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new Throwable("no sign-in service for " + name));
        }
    }

    /** Forgets the signed-in account; none is ever stored here. */
    public void removeAccount(boolean removeCookie) {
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
