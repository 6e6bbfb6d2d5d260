/*
 * Loads album pages of media into the little-video list through an AlbumViewModel scoped to the
 * host activity. Setting the presenter binds that view model and registers this loader as its
 * listener. A load picks the first or last media known to the view model and sends that media's
 * album id and order number to the album endpoint. The result goes to the view model, which calls
 * back onAlbumDataLoaded to insert the items at the head or tail of the presenter's list and push
 * the head and tail state.
 */
package com.draralio.sdk.ui.little.loader;

import androidx.lifecycle.ViewModelProvider;

import com.draralio.sdk.data.entity.MediaAlbumInfo;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.Path;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.ui.album.AlbumListener;
import com.draralio.sdk.ui.album.AlbumViewModel;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;
import com.draralio.sdk.ui.little.LittleVideoPresenter;

import java.util.HashMap;
import java.util.List;

public class AlbumLoader extends LittleVideoModel implements AlbumListener {

    /**
     * Activity-scoped through ViewModelProvider, so other users under the same activity get the
     * same instance.
     */
    private AlbumViewModel albumViewModel;

    /**
     * If there is no host activity yet, albumViewModel stays null and the album page requests do
     * nothing.
     */
    private void bindAlbumViewModel() {
        if (presenter.getHostActivity() == null) {
            return;
        }
        albumViewModel = new ViewModelProvider(presenter.getHostActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(presenter.getHostActivity().getApplication())).get(AlbumViewModel.class);
        // Registers this loader, so onCurrentMediaChanged and onAlbumDataLoaded are called here.
        albumViewModel.setListener(this);
    }

    public void requestNextAlbumPage() {
        // Anchored on the last known media and sent with load_type 1.
        if (albumViewModel != null) loadAlbumOfMedia(albumViewModel.getLastMedia(), 1);
    }

    public void requestFirstAlbumPage() {
        if (albumViewModel != null) loadAlbumOfMedia(albumViewModel.getFirstMedia(), 0);
    }

    @Override
    public void setPresenter(LittleVideoPresenter presenter) {
        super.setPresenter(presenter);
        // Binding has to wait for the presenter because the host activity comes from it; each new
        // presenter rebinds.
        bindAlbumViewModel();
    }

    @Override
    protected void loadData(int loadType, YLCallBack<MediaList> callback, LittlePageConfig config) {
        // Worked example: loadType 0 asks for the next page from the last media (load_type=1), and
        // 1 asks for the first page from the first media (load_type=0). Any other type fails with
        // code 0. The given callback is not used for 0 or 1, because those results arrive through
        // the view model.
        if (loadType == 0) {
            requestNextAlbumPage();
        } else if (loadType == 1) {
            requestFirstAlbumPage();
        } else {
            callback.onError(0, "0", "");
        }
    }

    private void loadAlbumOfMedia(MediaInfo mediaInfo, int loadType) {
        // A media with no album info sends no request and produces no callback.
        if (mediaInfo == null || mediaInfo.getAlbumInfo() == null) {
            return;
        }
        MediaAlbumInfo mediaAlbumInfo = mediaInfo.getAlbumInfo();
        requestAlbum(mediaAlbumInfo.getAlbum_id(), mediaAlbumInfo.getOrder_num(), loadType);
    }


    private void requestAlbum(String stemId, int orderNum, final int loadType) {
        HashMap<String, String> params = new HashMap<>();
        // stemId is sent as album_id.
        params.put("album_id", stemId);
        params.put("order_num", String.valueOf(orderNum));
        params.put("load_type", String.valueOf(loadType));
        requestData(Urls.getCommonUrl() + Path.VIDEO_UGC_ALBUM, params, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList mediaList) {
                if (mediaList != null && mediaList.getData() != null) {
                    // Results go to the view model, which is bound whenever a request could have
                    // been started.
                    albumViewModel.onAlbumLoaded(loadType, mediaList.getData());
                } else {
                    // A response with no item list shows a toast and inserts nothing.
                    presenter.showToast("数据解析异常");
                }
            }

            @Override
            public void onError(int code, String msg, String detailMsg) {
                // Errors only show detailMsg as a toast.
                presenter.showToast(detailMsg);
            }
        });
    }

    @Override
    public void onCurrentMediaChanged(MediaInfo mediaInfo) {
        presenter.updateCurrentMedia(mediaInfo);
    }

    /**
     * 专辑数据返回，插入列表
     */
    @Override
    public void onAlbumDataLoaded(int operationIndex, List<MediaInfo> data, int retainIndex, int index) {
        // Null or empty data inserts nothing but still pushes the head and tail state to the
        // presenter.
        if (data == null || data.isEmpty()) {
            presenter.updateAlbumState(albumViewModel.headState, albumViewModel.tailState);
            return;
        }
        // Head insert: with 5 items and 3 new ones, the new items take positions 0..2, the old
        // ones move to 3..7, and the notification is (false, 0, 3).
        if (operationIndex == 0) {
            presenter.getMediaList().addAll(0, data);
            presenter.notifyItemsInserted(false, 0, data.size());
        } else if (operationIndex == 1) {
            // The size is read before addAll so it marks the first appended position: 5 existing
            // plus 3 new gives a notification from 5 for a count of 3.
            int currentSize = presenter.getMediaList().size();
            presenter.getMediaList().addAll(data);
            presenter.notifyItemsInserted(false, currentSize, data.size());
        }
        presenter.updateAlbumState(albumViewModel.headState, albumViewModel.tailState);
    }

    @Override
    protected void onMediaSwitched(int mType, MediaInfo mediaInfo, MediaInfo lastMediaInfo) {
        // The superclass runs before the view model is updated.
        super.onMediaSwitched(mType, mediaInfo, lastMediaInfo);
        // Passes mediaInfo, the newly current media, to the view model.
        albumViewModel.setCurrentMedia(mediaInfo);
    }
}
