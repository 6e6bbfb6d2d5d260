/*
 * Loads album episodes page by page for one media and video pair. doQueryData builds a map with
 * the media id, the video id and the current page number, passes it to CommonParam.getSignParam,
 * and sends it through VideoRest.getLongVideoAlbumList. On success the anonymous NSubscriber
 * passes the episode list to setRequestResult, then sends the album's media info, or an empty
 * ExtraInfo, through sendPageData. On failure or error it calls setRequestResult with null and
 * false and sends no page data.
 */
package com.draralio.tech.app.data;

import android.content.Context;

import com.draralio.tech.app.rest.media.VideoRest;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;

public class AlbumMoreMediaModel extends PagedListDataModel<LongVideoAlbumEntity.AlbumEpisode> {

    private String mediaId ;
    private String videoId ;

    public AlbumMoreMediaModel(Context context , String mMediaId , String videoId) {
        // Ten episodes per page, whatever the caller passes.
        mListPageInfo = new ListPageInfo<>(10);
        mediaId = mMediaId;
        this.videoId = videoId ;
    }

    @Override
    protected void doQueryData() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("media_id", mediaId);
        hashMap.put("video_id", videoId);
        // The page number is sent as its decimal string; page 2 becomes "2".
        hashMap.put("pg", mListPageInfo.getPage() + "");
        // Called only after all three request fields are put, so the map it receives already holds
        // them.
        CommonParam.getSignParam(hashMap);

        NSubscriber subscriber = new NSubscriber<LongVideoAlbumEntity>(){

            @Override
            protected void onFail(LongVideoAlbumEntity result) {
                setRequestResult(null, false);
            }

            @Override
            public void onError(Throwable e) {
                setRequestResult(null, false);
            }

            @Override
            protected void onSuccess(LongVideoAlbumEntity result) {
                super.onSuccess(result);
                // Reads the episode list from result; a null result or null data yields a null list,
                // so the fallback branch below is still reached.
                List<LongVideoAlbumEntity.AlbumEpisode> list = (result != null && result.getData() != null)
                        ? result.getData().getEpisode_list() : null;

                // Only a non-empty list passes true as the second argument. A null list and a list
                // of size 0 both pass false.
                if (list != null && list.size() > 0) {
                    setRequestResult(list, true);
                } else {
                    setRequestResult(list, false);
                }

                // Runs after setRequestResult in either branch. The fallback sends a new empty
                // ExtraInfo rather than null.
                if(result != null && result.getData() != null && result.getData().getMedia_info() != null){
                    ExtraInfo info = new ExtraInfo() ;
                    info.setExtraData(result.getData().getMedia_info());
                    sendPageData(info);
                }else{
                    sendPageData(new ExtraInfo());
                }


            }
        };

        VideoRest.instance().getLongVideoAlbumList(hashMap, subscriber);
    }
}
