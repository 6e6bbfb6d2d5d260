/*
 * Tracks one album's loaded videos around the video now playing and reports changes to a single
 * listener. setCurrentMedia starts a new album whenever the media is not already in the list.
 * onAlbumLoaded grows the list at the head or tail and marks that end finished when a page comes
 * back empty. The first and last media feed the next head or tail request.
 */
package com.draralio.sdk.ui.album;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.draralio.sdk.data.entity.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 合集状态(随宿主 Activity 共享): 已加载的合集视频、当前视频, 以及头尾是否还有更多
 */
public class AlbumViewModel extends AndroidViewModel {

    public static final int STATE_MORE = 0;
    public static final int STATE_END = 1;

    /**
     * 合集前面是否还有视频: STATE_MORE / STATE_END
     */
    public int headState = STATE_MORE;
    /**
     * 合集后面是否还有视频: STATE_MORE / STATE_END
     */
    public int tailState = STATE_MORE;

    private final List<MediaInfo> albumList = new ArrayList<>();
    private MediaInfo currentMedia;
    private AlbumListener listener;

    public AlbumViewModel(@NonNull Application application) {
        super(application);
    }

    public void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    /**
     * 换到另一个合集的视频时重新开始记录该合集
     */
    public void setCurrentMedia(MediaInfo mediaInfo) {
        // An identical reference is ignored, so the listener is not told about the same video
        // twice.
        if (mediaInfo == null || mediaInfo == currentMedia) {
            return;
        }
        currentMedia = mediaInfo;
        // contains uses MediaInfo's equals. A video outside the loaded list means another album,
        // so the list restarts with only this video and both ends are open again.
        if (!albumList.contains(mediaInfo)) {
            albumList.clear();
            albumList.add(mediaInfo);
            headState = STATE_MORE;
            tailState = STATE_MORE;
        }
        if (listener != null) {
            listener.onCurrentMediaChanged(mediaInfo);
        }
    }

    public MediaInfo getFirstMedia() {
        // Both getters return null only before the first setCurrentMedia, since the list is never
        // emptied after that.
        return albumList.isEmpty() ? currentMedia : albumList.get(0);
    }

    public MediaInfo getLastMedia() {
        return albumList.isEmpty() ? currentMedia : albumList.get(albumList.size() - 1);
    }

    /**
     * loadType 0: 当前合集第一条之前的数据; 1: 最后一条之后的数据. 没有数据时对应一端到头
     */
    public void onAlbumLoaded(int loadType, List<MediaInfo> data) {
        int index;
        if (data == null || data.isEmpty()) {
            if (loadType == 0) {
                headState = STATE_END;
            } else {
                tailState = STATE_END;
            }
            // With no new data, index points at the end that was asked for: 0 for the head, the
            // current size for the tail.
            index = loadType == 0 ? 0 : albumList.size();
        } else if (loadType == 0) {
            // Head insert: for [A, B, C] with B current, loading [X, Y] gives [X, Y, A, B, C], so
            // index is 0 and retainIndex is 3.
            albumList.addAll(0, data);
            index = 0;
        } else {
            // Size is taken before addAll, so loading [D] after [A, B, C] gives index 3, the
            // position where D lands.
            index = albumList.size();
            albumList.addAll(data);
        }
        if (listener != null) {
            // retainIndex is -1 when the current media is not in the list. data is passed as given
            // and may be null.
            listener.onAlbumDataLoaded(loadType, data, albumList.indexOf(currentMedia), index);
        }
    }
}
