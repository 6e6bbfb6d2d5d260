/*
 * Loads a channel's media list page by page, mixing network requests with a local database cache.
 * queryMediaList sends recommend channels to queryRecommend and other channels to queryChannel.
 * Both fetch the newest items on refreshType 1 (pull down). For any other type they read the cache
 * when a last-watched index exists, and otherwise go to the network head for type 3 or the tail
 * for the rest. Every network response is converted and stored through channelMediaDbSession
 * before the page is returned, and head responses reset offset and the last-watched fields.
 * Results reach the base model through setRequestResult and sendPageData, and TYPE_CHANNEL models
 * also post a RecommendListEvent.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.App;
import com.draralio.tech.app.entity.media.ChannelMediaEntity;
import com.draralio.tech.app.entity.media.ChannelMediaListEntity;
import com.draralio.tech.app.eventbus.RecommendListEvent;
import com.draralio.tech.app.rest.media.RecommendRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.DBConstant;
import com.draralio.tech.provider.db.dao.ChannelMediaDbSession;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.SmallMediaEntity;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaListPagedDataModel extends PagedListDataModel<MediaEntity>
{
    public static final String TAG = "MediaListPagedDataModel";

    public static final int TYPE_CHANNEL = 1;
    public static final int TYPE_BLACK_STYLE = 2;

    /**
     * Number of rows asked from the database for one cached page.
     */
    private static final int SZ = 10;
    /**
     * Cache session for channel media; the constructor initialises DB first when no session exists
     * yet.
     */
    private ChannelMediaDbSession channelMediaDbSession;

    private int mType;
    private Channel mChannel;
    /**
     * Read position handed to the cache query. Head requests set it to the number of rows just
     * stored, and each successful queryDb adds the rows it returned.
     */
    private int offset;

    /**
     * Index and creation timestamp of the channel's last cached row, taken from getLastItem. They
     * stay 0 when nothing is cached, and then non-pull queries go straight to the network.
     */
    private long lastWatchId;
    private long lastWatchTime;
    /**
     * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000. Cached data older than this counts
     * as stale in needRefresh.
     */
    private long MIN_REQUEST_TIME = 1 * 60 * 60 * 1000;

    /**
     * Reads the last cached row before offset is set to 0, so the first cache read of a new model
     * starts from the stored last index with nothing skipped.
     */
    public MediaListPagedDataModel(Channel channel, int pageSize, int type)
    {
        mListPageInfo = new ListPageInfo<>(pageSize);
        if (DB.instance().getChannelMediaSession() == null)
        {
            DB.instance().init(App.getInstance());
        }

        channelMediaDbSession = DB.instance().getChannelMediaSession();
        mChannel = channel;
        getLastWatchId();
        offset = 0;

        mType = type;
    }

    private void getLastWatchId()
    {
        // Leaves lastWatchId and lastWatchTime unchanged when the channel has no cached row, so
        // earlier values are kept.
        ChannelMediaDBEntity lastItem = channelMediaDbSession.getLastItem(mChannel.getId());
        if (lastItem != null)
        {
            lastWatchId = lastItem.getIndex();
            lastWatchTime = lastItem.getCtimestamp();
        }
    }


    /**
     * Lets a caller move the cache read position used by the next queryDb.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getOffset()
    {
        return offset;
    }


    public void queryMediaList(final int refreshType)
    {
        if (DataUtil.isRecommendChannel(mChannel))
        {
            queryRecommend(refreshType);
        }
        else
        {
            queryChannel(refreshType);
        }
    }

    /**
     * refreshType 1 is pull down, 3 is automatic refresh, and any other value is treated as
     * scrolling up, as the inline notes below say.
     */
    public void queryRecommend(int refreshType)
    {
        if (refreshType == 1)
        {
            //每次下拉都去请求网络数据
            queryRecommendHead();
        }
        else
        {
            // With a cached last index, every non-pull request reads the database first; queryDb
            // falls back to the network tail only when the cache returns nothing.
            if (lastWatchId == 0)
            {
                if (refreshType == 3)
                {
                    //如果是自动刷新模式，从网络获取最新数据
                    queryRecommendHead();
                }
                else
                {
                    //如果是上滑模式，从网络获取下一页的数据
                    queryRecommendTail();
                }
            }
            else
            {
                queryDb(refreshType);
            }
        }
    }

    /**
     * Same routing as queryRecommend, except that refreshType is passed on to the channel
     * requests.
     */
    public void queryChannel(int refreshType)
    {
        if (refreshType == 1)
        {
            queryChannelHead(refreshType);
        }
        else
        {
            if (lastWatchId == 0)
            {
                if (refreshType == 3)
                {
                    queryChannelHead(refreshType);
                }
                else
                {
                    queryChannelTail(refreshType);

                }
            }
            else
            {
                queryDb(refreshType);
            }
        }
    }

    /**
     * Throws if the page info was never set. Returns silently if another request holds the page
     * lock, and also when prepareForNextPage refuses, releasing the lock in that case.
     */
    private void queryChannelHead(final int refreshType)
    {
        if (mListPageInfo == null)
        {
            throw new IllegalArgumentException(" mListPageInfo has not been initialized.");
        }

        if (!mListPageInfo.tryEnterLock())
        {
            return;
        }

        if (!mListPageInfo.prepareForNextPage())
        {
            mListPageInfo.releaseLock();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("channel_id", mChannel.getId());

        RecommendRest.instance().getChannelHead(param, new NFunc()
        {
            @Override
            public Object call(Object baseEntity)
            {
                // Runs on the response before the subscriber sees it. It stores the rows as
                // ACTION_DOWN, reloads the last-watched fields from the database and sets offset
                // to the stored count, so 12 stored rows give offset 12 for the next cache read.
                ChannelMediaListEntity mediaListEntity = (ChannelMediaListEntity) baseEntity;
                List<ChannelMediaDBEntity> media = DataUtil.toChannelMediaDb(mChannel.getId(), mediaListEntity.getContents(), DBConstant.RefreshType.ACTION_DOWN);
                channelMediaDbSession.addChannelMedias(media);
                getLastWatchId();
                offset = media.size();

                return super.call(DataUtil.getRealData(mediaListEntity.getContents()));
            }
        }, new NSubscriber<List>()
        {
            // Marks the request failed and reports a null result. For TYPE_CHANNEL it also posts
            // an event with errorType 1 and refreshType 1. Page status 1 is sent in every case.
            @Override
            public void onError(Throwable e)
            {
                setRequestFail();
                setRequestResult(null, false);

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.refreshType = 1;
                    recommendListEvent.errorType = 1;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }

            @Override
            public void onNext(List mediaList)
            {
                // A null or empty list is passed on as null with false; any items are passed with
                // true.
                if (mediaList != null && mediaList.size() > 0)
                {
                    setRequestResult(mediaList, true);

                }
                else
                {
                    setRequestResult(null, false);
                }

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.data = mediaList;
                    recommendListEvent.refreshType = 1;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }
        });
    }

    /**
     * Same locking as queryChannelHead, but the rows are stored as ACTION_UP, and lastWatchId,
     * lastWatchTime and offset are left unchanged.
     */
    private void queryChannelTail(final int refreshType)
    {
        if (mListPageInfo == null)
        {
            throw new IllegalArgumentException(" mListPageInfo has not been initialized.");
        }

        if (!mListPageInfo.tryEnterLock())
        {
            return;
        }

        if (!mListPageInfo.prepareForNextPage())
        {
            mListPageInfo.releaseLock();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("channel_id", mChannel.getId());

        RecommendRest.instance().getChannelTail(param, new NFunc()
        {
            @Override
            public Object call(Object baseEntity)
            {
                ChannelMediaListEntity mediaListEntity = (ChannelMediaListEntity) baseEntity;
                List<ChannelMediaDBEntity> media = DataUtil.toChannelMediaDb(mChannel.getId(), mediaListEntity.getContents(), DBConstant.RefreshType.ACTION_UP);
                channelMediaDbSession.addChannelMedias(media);
                return super.call(DataUtil.getRealData(mediaListEntity.getContents()));
                //当data.size=0时，外面处理
            }
        }, new NSubscriber<List>()
        {
            @Override
            public void onError(Throwable e)
            {
                setRequestFail();
                setRequestResult(null, false);

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.errorType = 1;
                    recommendListEvent.refreshType = 2;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }

            @Override
            public void onNext(List mediaList)
            {
                if (mediaList != null && mediaList.size() > 0)
                {
                    setRequestResult(mediaList, true);
                }
                else
                {
                    setRequestResult(null, false);
                }

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.data = mediaList;
                    recommendListEvent.refreshType = 2;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                // Success sends status 2, while the error path above sends status 1.
                extraInfo.setStatus(2);
                sendPageData(extraInfo);
            }
        });
    }

    /**
     * Asks the cache for up to SZ (10) rows of this channel, passing lastWatchId and the current
     * offset. An empty or null result falls back to the network tail for the channel's kind.
     */
    private void queryDb(final int refreshType)
    {
        List<ChannelMediaDBEntity> dbEntities = channelMediaDbSession.query(mChannel.getId(), lastWatchId, offset, SZ);

        if (dbEntities == null || dbEntities.size() == 0)
        {
            if (DataUtil.isRecommendChannel(mChannel))
            {
                queryRecommendTail();
            }
            else
            {
                queryChannelTail(refreshType);
            }
        }
        else
        {
            List mediaList = DataUtil.toChannelMedia(dbEntities);
            // Advances the read position by the rows served: 10 after a full first page, then 20
            // after the next.
            offset = offset + mediaList.size();

            // Cache hits never take the page lock. The page status sent below is the caller's own
            // refreshType.
            setRequestResult(mediaList, true);

            if (mType == TYPE_CHANNEL)
            {
                RecommendListEvent event = new RecommendListEvent(mChannel);
                event.refreshType = refreshType;
                event.data = mediaList;
                EventBus.getDefault().post(event);

                // Runs only for TYPE_CHANNEL, after the cached page has already been posted, so
                // listeners get the cached data before any refresh request.
                autoRefresh(refreshType);
            }

            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.setStatus(refreshType);
            sendPageData(extraInfo);
        }
    }

    /**
     * Acts only for automatic refresh (type 3) when needRefresh finds the cache stale.
     * TYPE_CHANNEL models then get a RecommendListEvent with refreshType 4, and page status 4 is
     * sent.
     */
    private void autoRefresh(final int refreshType)
    {
        if (3 == refreshType && needRefresh(lastWatchTime))
        {
            if (mType == TYPE_CHANNEL)
            {
                RecommendListEvent event = new RecommendListEvent(mChannel);
                event.refreshType = 4;
                EventBus.getDefault().post(event);
            }

            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.setStatus(4);
            sendPageData(extraInfo);
        }
    }

    /**
     * True when the last cached row is more than an hour old, or when its calendar day is before
     * today. A row from 23:50 checked at 00:10 is only 20 minutes old but still counts, because
     * both dates are formatted as yyyy-MM-dd and parsed back to midnight before they are compared.
     */
    private boolean needRefresh(long lastWatchTime)
    {
        if ((System.currentTimeMillis() - this.lastWatchTime) > MIN_REQUEST_TIME)
        {
            return true;
        }
        Date date = new Date(lastWatchTime);
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String begin = simpleDateFormat.format(date);
        String end = simpleDateFormat.format(now);
        Date beginTime = null;
        Date endTime = null;
        try
        {
            beginTime = simpleDateFormat.parse(begin);
            endTime = simpleDateFormat.parse(end);
            //当前日期晚于记录日期
            if (endTime.getTime() - beginTime.getTime() > 0)
            {
                return true;
            }
        }
        catch (ParseException e)
        {
            // A parse failure is treated as no refresh needed.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Same locking as the channel paths. The request sends an empty parameter map, and rows are
     * stored as ACTION_UP under this channel's id without touching lastWatchId or offset.
     */
    private void queryRecommendTail()
    {
        if (mListPageInfo == null)
        {
            throw new IllegalArgumentException(" mListPageInfo has not been initialized.");
        }

        if (!mListPageInfo.tryEnterLock())
        {
            return;
        }

        if (!mListPageInfo.prepareForNextPage())
        {
            mListPageInfo.releaseLock();
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        RecommendRest.instance().getRecommendTail(params, new NFunc()
        {
            @Override
            public Object call(Object baseEntity)
            {
                ChannelMediaListEntity mediaListEntity = (ChannelMediaListEntity) baseEntity;
                List<ChannelMediaEntity> data = mediaListEntity.getContents();

                List<ChannelMediaDBEntity> media = DataUtil.toChannelMediaDb(mChannel.getId(), data, DBConstant.RefreshType.ACTION_UP);
                channelMediaDbSession.addChannelMedias(media);

                List realData = DataUtil.getRealData(mediaListEntity.getContents());
                // Filtering applies only to what is returned. The database has already received
                // the unfiltered rows above.
                return super.call(filterList(realData));
            }
        }, new NSubscriber<List>()
        {
            @Override
            public void onError(Throwable e)
            {
                setRequestFail();
                setRequestResult(null, false);

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.refreshType = 2;
                    recommendListEvent.errorType = 1;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }

            @Override
            public void onNext(List mediaList)
            {
                if (mediaList != null && mediaList.size() > 0)
                {
                    setRequestResult(mediaList, true);
                }
                else
                {
                    setRequestResult(null, false);
                }

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.data = mediaList;
                    recommendListEvent.refreshType = 2;
                    EventBus.getDefault().post(recommendListEvent);
                }


                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(2);
                sendPageData(extraInfo);
            }
        });
    }


    /**
     * Loading in this class starts from queryMediaList, and this hook does nothing.
     */
    @Override protected void doQueryData()
    {

    }


    /**
     * Unlike the other network paths, it does not call prepareForNextPage. It releases the page
     * lock itself in both onError and onNext.
     */
    private void queryRecommendHead()
    {
        if (mListPageInfo == null)
        {
            throw new IllegalArgumentException(" mListPageInfo has not been initialized.");
        }

        if (!mListPageInfo.tryEnterLock())
        {
            return;
        }

        RecommendRest.instance().getRecommendHead(null, new NFunc()
        {
            @Override
            public Object call(Object baseEntity)
            {
                ChannelMediaListEntity mediaListEntity = (ChannelMediaListEntity) baseEntity;
                List<ChannelMediaEntity> data = mediaListEntity.getContents();

                List<ChannelMediaDBEntity> media = DataUtil.toChannelMediaDb(mChannel.getId(), data, DBConstant.RefreshType.ACTION_DOWN);
                channelMediaDbSession.addChannelMedias(media);
                getLastWatchId();
                // As in queryChannelHead, the head response resets offset to the number of stored
                // rows, and lastWatchId is reloaded after the insert.
                offset = media.size();

                List realData = DataUtil.getRealData(mediaListEntity.getContents());
                return super.call(filterList(realData));
            }
        }, new NSubscriber<List>()
        {
            @Override
            public void onError(Throwable e)
            {
                // This error path releases the lock and reports a null result, but does not call
                // setRequestFail.
                mListPageInfo.releaseLock();
                setRequestResult(null, false);

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.refreshType = 1;
                    recommendListEvent.errorType = 1;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }

            @Override
            public void onNext(List mediaList)
            {
                mListPageInfo.releaseLock();
                if (mediaList != null && mediaList.size() > 0)
                {
                    setRequestResult(mediaList, true);
                }
                else
                {
                    setRequestResult(null, false);
                }

                if (mType == TYPE_CHANNEL)
                {
                    RecommendListEvent recommendListEvent = new RecommendListEvent(mChannel);
                    recommendListEvent.data = mediaList;
                    recommendListEvent.refreshType = 1;
                    EventBus.getDefault().post(recommendListEvent);
                }

                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }
        });
    }

    /**
     * 小视频只保留竖屏（宽度大于0且不超过高度）的，其他类型原样保留
     */
    private List filterList(List realData)
    {
        ArrayList mediaList = new ArrayList();
        for (Object o : realData)
        {
            if (o instanceof SmallMediaEntity)
            {
                SmallMediaEntity media = (SmallMediaEntity) o;
                // A 720x1280 small video is kept, while 1280x720 or a zero width is dropped. Items
                // of any other type are kept whatever their size.
                if (media != null && media.getWidth() <= media.getHeight() && media.getWidth() > 0)
                {
                    mediaList.add(o);
                }
            }
            else
            {
                mediaList.add(o);
            }
        }
        return mediaList;
    }
}
