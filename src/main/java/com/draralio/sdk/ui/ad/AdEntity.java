/*
 * Describes one ad slot and, once loaded, the ad itself. It carries the slot id and source
 * binding, the idx and index set by AdConfig.request, reporting entries and display content. Most
 * members are plain accessors. getJumpType derives the jump type and parameter from the deeplink,
 * download URL and landing URL, then caches both. ReportSDk maps a name string to its constant.
 */
package com.draralio.sdk.ui.ad;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.draralio.tech.common.util.JumpType;

import java.util.Iterator;
import java.util.List;

/**
 * 广告实体，包含广告显示所需要的所有信息
 */
public class AdEntity {
    /**
     * 内部使用广告ID
     */
    private String adSlotId;
    /**
     * 此广告位与广告的绑定数据
     */
    private AdSource adSource;
    /**
     * 内部使用参数，广告位idx位置数据
     */
    private int idx;
    /**
     * 内部使用参数， 根据当前列表获取的对应idx广告后的索引
     */
    private int index;
    /**
     * 内部使用参数，广告位置type
     */
    private int position;
    /**
     * Reporting flag that only its setter changes; callers decide when an entity counts as
     * reported.
     */
    private boolean isReported;
    /**
     * 上报信息列表
     */
    private List<AdReportEntity> showReports;
    /**
     * Click reporting entries, kept in parallel with showReports.
     */
    private List<AdReportEntity> clickReport;
    /**
     * Load and insertion flags written by callers through their setters.
     */
    private boolean isSuccess;
    private boolean isAdded;

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public List<AdReportEntity> getShowReports() {
        return showReports;
    }

    public void setShowReports(List<AdReportEntity> showReports) {
        this.showReports = showReports;
    }

    public List<AdReportEntity> getClickReport() {
        return clickReport;
    }

    public void setClickReport(List<AdReportEntity> clickReport) {
        this.clickReport = clickReport;
    }

    /**
     * Interface object of ad.
     */
    private Object load;

    private MTAdEntity mtAd;

    /**
     * Callback for a click on the view showing this ad.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Callback for when the ad's view becomes exposed on screen.
     */
    public interface OnExposeListener {
        void onExpose(View view);
    }

    /**
     * 广告上报实体
     */
    public static class AdReportEntity {
        /**
         * Delay stored alongside the report URL and passed through unchanged by this class.
         */
        private int delay;
        private String url;
        /**
         * Selects how the URL is reported; ReportSDk.getSdk maps a name to it.
         */
        private ReportSDk sdk;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ReportSDk getSdk() {
            return sdk;
        }

        public void setSdk(ReportSDk sdk) {
            this.sdk = sdk;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }
    }

    public Object getLoad() {
        return load;
    }

    public void setLoad(Object load) {
        this.load = load;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public void setMtAd(MTAdEntity mtAd) {
        this.mtAd = mtAd;
    }

    private String img;
    private String title;
    private String subTitle;
    private String video;
    private String author;
    private String icon;
    private String deeplink;
    private JumpType jumpType;
    private String jumpParam;
    private String land;
    private Download download;
    private String downloadUrl;
    private String creativeId;
    /**
     * Public fields with no accessors, read and written directly by callers.
     */
    public int width;
    public int height;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        // Null titles come back as "", so callers can use the result without a null check.
        if (title == null) {
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public JumpType getJumpType() {
        if (jumpType == null) {
            JumpType mType = JumpType.UNKNOWN;
            String mParam = jumpParam;
            if (!TextUtils.isEmpty(deeplink)) {
                if (deeplink.startsWith("draralio_inner://")) {
                    Uri uri = Uri.parse(deeplink);
                    mType = JumpType.getType(uri.getHost());
                    Iterator<String> it = uri.getQueryParameterNames().iterator();
                    // Only the first query parameter name is used, and a link with no parameters
                    // gets "" as its parameter.
                    mParam = it.hasNext() ? uri.getQueryParameter(it.next()) : "";
                } else {
                    mType = JumpType.DEEPLINK;
                    mParam = deeplink;
                }
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                mType = JumpType.ADDOWNLOAD;
                mParam = downloadUrl;
            } else if (!TextUtils.isEmpty(land)) {
                mType = JumpType.WEB;
                mParam = land;
            }
            // Both fields are cached together, which overwrites any jumpParam set earlier whenever
            // one of the source fields existed.
            this.jumpType = mType;
            this.jumpParam = mParam;
        }
        return jumpType;
    }

    public String getJumpParam() {
        return jumpParam;
    }

    public void setJumpParam(String jumpParam) {
        this.jumpParam = jumpParam;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public String toString() {
        return "AdEntity{" +
                "adSlotId='" + adSlotId + '\'' +
                ", idx=" + idx +
                ", position=" + position +
                ", index=" + index +
                '}';
    }

    public enum ReportSDk {
        http;

        /**
         * Returns null for an empty name or one matching no constant. Matching is exact and
         * case-sensitive against name(), so only "http" matches.
         */
        public static ReportSDk getSdk(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            for (ReportSDk type : values()) {
                if (TextUtils.equals(type.name(), name)) {
                    return type;
                }
            }
            return null;
        }
    }

}
