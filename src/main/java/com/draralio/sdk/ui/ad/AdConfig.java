/*
 * Singleton holding ad slot configuration fetched from the server and cached in preferences as
 * JSON. requestAdConfig runs at most once per five minutes. It first restores only the splash slot
 * from the cached JSON, then asks MTAdRequestImpl for a fresh config. When the response arrives,
 * reloadAdConfig fills the awake, feed, black, vertical feed and personal banner slots, the
 * response is saved again and the game ad type is recomputed. The request methods hand out batches
 * of AdEntity copies for lists, remembering the last handed-out index per channel so the next call
 * continues after it.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draralio.tech.common.util.Item;
import com.draralio.tech.common.util.Preference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig {

    /**
     * Key used when a feed page has no channel id and for every black and vertical feed slot;
     * requestFeedAd also falls back to it for unknown channels.
     */
    private static final String DEFAULT_CHANNEL_ID = "0";

    /**
     * Preference item under which the last server response is stored as JSON, read back by
     * getPreferenceConfig on the next requestAdConfig.
     */
    public static final Item PREF_AD_CONFIG_2 = new Item("yl_ad_config","");

    private static final String TAG = AdConfig.class.getSimpleName();
    /**
     * Each slot kind has a config map keyed by channel id and a records map holding the last
     * entity handed out per channel, which request reads to decide where to resume.
     */
    private Map<String, AdSlotConfig> mFeedAdConfigs = new HashMap<>();
    private Map<String, AdEntity> mFeedChannelRecords = new HashMap<>();
    private Map<String, AdSlotConfig> mBlackAdConfigs = new HashMap<>();
    private Map<String, AdEntity> mBlackChannelRecords = new HashMap<>();
    private Map<String, AdSlotConfig> mLittleAdConfigs = new HashMap<>();
    private Map<String, AdEntity> mLittleRecords = new HashMap<>();
    /**
     * Time of the last requestAdConfig run. It starts at zero, so the first call always passes the
     * throttle.
     */
    private long mLastRequestMills;
    /**
     * Stays -1 until a response arrives in which loadGameAdType finds a game source, and returns
     * to -1 if a later response has none.
     */
    private int gameAdType = -1;

    /**
     * Page list from the latest network response; the cached splash path does not set it.
     */
    List<MTAdConfig.PageConfig> mAdConfigList;
    AdEntity mSplashAdConfig;
    AdEntity mAwakeAdConfig;
    AdEntity mPersonalBanner;


    private AdConfig() {
    }

    private static AdConfig mInstance;
    /**
     * Creates the shared instance lazily on first call, re-checking under the class lock before
     * constructing.
     */
    public static AdConfig getInstance() {
        if (mInstance == null) {
            synchronized (AdConfig.class) {
                if (mInstance == null) {
                    mInstance = new AdConfig();
                }
            }
        }
        return mInstance;
    }

    public void requestAdConfig() {
        // Calls within 5 * 60 * 1000 = 300000 ms of the previous run return at once; for example,
        // a call 200000 ms later does nothing.
        if (System.currentTimeMillis() - mLastRequestMills < 5 * 60 * 1000) {
            return;
        }
        // The timestamp is written before the network call, so a failed request still blocks new
        // attempts for five minutes.
        mLastRequestMills = System.currentTimeMillis();
        // The cached response is applied first so the splash slot is ready before the network
        // answers.
        MTAdConfig adConfig = getPreferenceConfig();
        if (adConfig != null) {
            createAdConfigFromPre(adConfig);
        }
        MTAdRequestImpl request = new MTAdRequestImpl();
        request.requestAdConfig(new NSubscriber2<MTAdConfig>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(MTAdConfig response) {
                // reloadAdConfig must fill mFeedAdConfigs before loadGameAdType scans it.
                super.onNext(response);
                reloadAdConfig(response);
                String json = new Gson().toJson(response);
                Preference.instance().putString(PREF_AD_CONFIG_2, json);
                gameAdType = loadGameAdType();
                Log.d("xgamex", "gameAdType:" + gameAdType);
            }
        });
    }

    /**
     * Returns null when no JSON has been cached yet.
     */
    private MTAdConfig getPreferenceConfig() {
        String configStr = Preference.instance().getString(PREF_AD_CONFIG_2);
        MTAdConfig adConfig = null;
        if (!TextUtils.isEmpty(configStr)) {
            adConfig = new Gson().fromJson(configStr, MTAdConfig.class);
        }
        return adConfig;
    }

    /**
     * Uses only the first page whose position is splash; the loop stops there and every other page
     * is ignored on this path.
     */
    private void createAdConfigFromPre(MTAdConfig data) {
        if (data == null || data.getData() == null || data.getData().getAd_list() == null) {
            return;
        }
        for(MTAdConfig.PageConfig pageConfig : data.getData().getAd_list()) {
            if (TextUtils.equals(AD_PAGE_SPLASH, pageConfig.getPosition())) {
                // createBottomData has to run first because parseSingleAd reads the page's decoded
                // bottom ads.
                createBottomData(pageConfig);
                mSplashAdConfig = parseSingleAd(pageConfig);
                break;
            }
        }
    }

    /**
     * Each page's bottom ads are decoded first, then the page is routed by position. Feed pages
     * are keyed by channel id, with an empty id becoming "0". Black and vertical feed pages always
     * go under "0", so a later page of the same kind replaces an earlier one. Splash, relate and
     * banner pages are only decoded.
     */
    private void reloadAdConfig(MTAdConfig data) {
        if (data == null || data.getData() == null || data.getData().getAd_list() == null) {
            return;
        }
        mAdConfigList = data.getData().getAd_list();
        for(MTAdConfig.PageConfig pageConfig : mAdConfigList) {
            createBottomData(pageConfig);
            if (TextUtils.equals(AD_PAGE_AWAKE, pageConfig.getPosition())) {
                mAwakeAdConfig = parseSingleAd(pageConfig);
            } else if (TextUtils.equals(AD_PAGE_FEED, pageConfig.getPosition())) {
                AdSlotConfig slotConfig = parseFeedChannel(pageConfig);
                String channelId = pageConfig.getChannel_id();
                if (TextUtils.isEmpty(pageConfig.getChannel_id())) {
                    channelId = DEFAULT_CHANNEL_ID;
                }
                mFeedAdConfigs.put(channelId, slotConfig);
            } else if (TextUtils.equals(AD_PAGE_BLACK, pageConfig.getPosition())) {
                AdSlotConfig slotConfig = parseFeedChannel(pageConfig);
                mBlackAdConfigs.put(DEFAULT_CHANNEL_ID, slotConfig);
            } else if (TextUtils.equals(AD_PAGE_FEED_VERTICAL, pageConfig.getPosition())) {
                AdSlotConfig slotConfig = parseFeedChannel(pageConfig);
                mLittleAdConfigs.put(DEFAULT_CHANNEL_ID,slotConfig);
            } else if (TextUtils.equals(AD_PAGE_BANNER_PERSONAL, pageConfig.getPosition())) {
                mPersonalBanner = parseSingleAd(pageConfig);
            }
        }
    }

    /**
     * Decodes the page's ad_bottom JSON string into a map from key to AdSource and attaches it to
     * the page. If parsing throws, the page keeps whatever bottom ads it had before.
     */
    private void createBottomData(MTAdConfig.PageConfig pageConfig) {
        Map<String, AdSource> bottomAdSource = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String,AdSource>>(){}.getType();
            bottomAdSource = gson.fromJson(pageConfig.getAd_bottom(), type);
            pageConfig.setBottomAds(bottomAdSource);
        } catch (Exception e) {}
    }

    /**
     * Takes the first ad id and the first AdSource in the bottom map's iteration order. A null
     * list throws, and the exception is caught, so the entity may carry only an id or nothing at
     * all.
     */
    private AdEntity parseSingleAd(MTAdConfig.PageConfig pageConfig) {
        AdEntity config = new AdEntity();
        try {
            if (pageConfig.getAd_ids().size() > 0) {
                String adId = pageConfig.getAd_ids().get(0);
                config.setAdSlotId(adId);
            }
            if (pageConfig.getBottomAds().size() > 0) {
                AdSource adSource = null;
                for (String alli : pageConfig.getBottomAds().keySet()) {
                    adSource = pageConfig.getBottomAds().get(alli);
                    break;
                }
                config.setAdSource(adSource);
            }
        } catch (Exception e) {}
        return config;
    }

    /**
     * Combines frontier ads from ad_ids with an optional common ad built from repeated_id, whose
     * idx is interval_num and whose source is looked up in the bottom map by that id. If
     * interval_num is 0, createCommonAdEntity yields null, the next call throws, and the exception
     * is caught, leaving no common ad.
     */
    private AdSlotConfig parseFeedChannel(MTAdConfig.PageConfig pageConfig) {
        AdSlotConfig slotConfig = new AdSlotConfig();
        try {
            slotConfig.setFrontierAds(createFrontierAd(pageConfig));
            String commonId = pageConfig.getRepeated_id();
            if (commonId != null) {
                AdEntity entity = createCommonAdEntity(pageConfig.getRepeated_id(), pageConfig.getInterval_num());
                entity.setAdSource(pageConfig.getBottomAds().get(commonId));
                slotConfig.setCommonAd(entity);
            }
        } catch (Exception e) {}
        return slotConfig;
    }

    /**
     * The first id gets first_pos as idx and the rest get interval_num. For example, ids [a,b,c]
     * with first_pos 3 and interval 5 give idx 3, 5, 5. Ids that yield null are skipped, so list
     * positions can shift. A null or empty id list returns null.
     */
    private List<AdEntity> createFrontierAd(MTAdConfig.PageConfig pageConfig) {
        List<String> adIds = pageConfig.getAd_ids();
        if (adIds != null && adIds.size() > 0) {
            List<AdEntity> adEntities = new ArrayList<>();
            AdEntity entity;
            for (int i = 0; i < adIds.size(); i++) {
                String adId = adIds.get(i);
                if (i == 0) {
                    entity = createCommonAdEntity(adId, pageConfig.getFirst_pos());
                } else {
                    entity = createCommonAdEntity(adId, pageConfig.getInterval_num());
                }
                if (entity != null) {
                    entity.setAdSource(pageConfig.getBottomAds().get(adId));
                    adEntities.add(entity);
                }
            }
            return adEntities;
        }
        return null;
    }

    /**
     * Returns null unless the id is non-empty and pos is non-zero.
     */
    private AdEntity createCommonAdEntity(String adId, int pos) {
        if (!TextUtils.isEmpty(adId) && pos != 0) {
            AdEntity entity = new AdEntity();
            entity.setAdSlotId(adId);
            entity.setIdx(pos);
            return entity;
        }
        return null;
    }

    public static final String AD_PAGE_SPLASH = "splash";
    public static final String AD_PAGE_AWAKE = "awake";
    public static final String AD_PAGE_FEED = "feed";
    public static final String AD_PAGE_RELATE = "relate";
    public static final String AD_PAGE_BANNER_VIDEO = "banner";
    public static final String AD_PAGE_BANNER_PERSONAL = "top_banner";

    public static final String AD_PAGE_BLACK = "black_feed";
    public static final String AD_PAGE_FEED_VERTICAL = "feed_vertical";

    /**
     * Returns a new empty entity rather than null when no splash config has been loaded.
     */
    public AdEntity getSplahsAdConfig() {
        if (mSplashAdConfig == null) {
            return new AdEntity();
        }
        return mSplashAdConfig;
    }

    public AdEntity getAwakeAdConfig() {
        if (mAwakeAdConfig == null) {
            return new AdEntity();
        }
        return mAwakeAdConfig;
    }

    /**
     * An unknown channel uses the "0" config, but progress is still recorded under the requested
     * channel id, so each channel pages independently.
     */
    public List<AdEntity> requestFeedAd(String channelId,boolean showAll,int minCount){
        AdSlotConfig config = mFeedAdConfigs.get(channelId);
        if (config == null) {
            config = mFeedAdConfigs.get(DEFAULT_CHANNEL_ID);
        }
        return request(config,mFeedChannelRecords,channelId,showAll,minCount);
    }

    /**
     * Walks the feed configs in HashMap order. Within each config it checks frontier ads first,
     * then the common ad, and returns game_ad from the first source whose alli is ALLI_GAME. It
     * returns -1 when none matches.
     */
    private int loadGameAdType() {
        if (mFeedAdConfigs != null) {
            for (AdSlotConfig adSlotConfig : mFeedAdConfigs.values()) {
                if (adSlotConfig.getFrontierAds() != null) {
                    for (AdEntity adEntity : adSlotConfig.getFrontierAds()) {
                        if (adEntity.getAdSource() != null && adEntity.getAdSource().getAlli() == AdConstants.ALLI_GAME) {
                            return adEntity.getAdSource().getGame_ad();
                        }
                    }
                }
                if (adSlotConfig.getCommonAd() != null && adSlotConfig.getCommonAd().getAdSource() != null && adSlotConfig.getCommonAd().getAdSource().getAlli() == AdConstants.ALLI_GAME) {
                    return adSlotConfig.getCommonAd().getAdSource().getGame_ad();
                }
            }
        }
        return -1;
    }

    public int gameAdType() {
        return gameAdType;
    }

    public List<AdEntity> requestBlackAd(boolean showAll,int minCount) {
        return request(mBlackAdConfigs.get(DEFAULT_CHANNEL_ID),mBlackChannelRecords,DEFAULT_CHANNEL_ID,showAll,minCount);
    }

    public List<AdEntity> requestLittleAd(boolean showAll,int minCount) {
        return request(mLittleAdConfigs.get(DEFAULT_CHANNEL_ID),mLittleRecords,DEFAULT_CHANNEL_ID,showAll,minCount);
    }

    /**
     * Unlike the splash and awake getters, this can return null.
     */
    public AdEntity getPersonalBannerAdConfig() {
        return mPersonalBanner;
    }

    /**
     * Produces startPos consecutive positions, starting one after the index recorded for bizid.
     * Position i takes frontier ad i when present, else a copy of the common ad. Example: no
     * record and startPos 0 becomes 2, covering positions 0 and 1. With one frontier ad and a
     * common ad, that yields frontier[0] and then the common ad at index 1, and the next call
     * starts at 2. showall restarts at 0 with 4 positions.
     */
    private List<AdEntity> request(AdSlotConfig config,Map<String,AdEntity> records,String bizid, boolean showall,int startPos) {
        List<AdEntity> list = new ArrayList<>();
        if (config == null) {
            return list;
        }
        try {
            List<AdEntity> frontierData = config.getFrontierAds();
            AdEntity commonData = config.getCommonAd();
            // A null map is replaced by a local one, so progress from this call is not remembered.
            if (records == null) {
                records = new HashMap<>();
            }
            AdEntity record = records.get(bizid);
            int nowFeedPos = 0;
            if(record!=null){nowFeedPos = record.getIndex()+1;}
            if(startPos<=0){startPos=2;}
            if(showall){
                nowFeedPos = 0;
                startPos = 4;
            }
            for (int i = nowFeedPos; i <  nowFeedPos+startPos; i++) {
                AdEntity adConfig = null;
                if (frontierData != null && !frontierData.isEmpty()) {
                    if (i < frontierData.size() && frontierData.get(i) != null) {
                        AdEntity config2 = frontierData.get(i);
                        // The copy gets its own index, so callers may mark or change it without
                        // altering the stored config.
                        AdEntity tmp = new AdEntity();
                        tmp.setAdSlotId(config2.getAdSlotId());
                        tmp.setIdx(config2.getIdx());
                        tmp.setIndex(i);
                        tmp.setAdSource(config2.getAdSource());
                        adConfig = tmp;
                    }
                }
                if (adConfig == null && commonData != null && !TextUtils.isEmpty(commonData.getAdSlotId())) {
                    adConfig = new AdEntity();
                    adConfig.setAdSlotId(commonData.getAdSlotId());
                    adConfig.setIdx(commonData.getIdx());
                    adConfig.setIndex(i);
                    adConfig.setAdSource(commonData.getAdSource());
                }
                // When no entity exists for a position, the record is left untouched, so the next
                // call resumes from the last position that produced one.
                if (adConfig != null) {
                    list.add(adConfig);
                    records.put(bizid,adConfig);
                }
            }
        } catch (Exception e) {}
        return list;
    }
}
