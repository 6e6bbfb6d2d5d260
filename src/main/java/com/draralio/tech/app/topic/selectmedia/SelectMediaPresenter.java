/*
 * Loads every JPEG, PNG and GIF image and every MP4 video from the device media store, then merges
 * them newest first and tracks the user's picks. Loading runs on an IO thread and delivers the
 * list to the view on the main thread. Clicks then toggle entries in that shared list, while two
 * side lists track picked images and picked videos. Clicks never let picks mix images and videos,
 * allow up to nine images or one video, and require videos to fall within a duration window read
 * from stored config. Submitting returns the picks to the calling activity and closes it.
 */
package com.draralio.tech.app.topic.selectmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectMediaPresenter implements SelectMediaContract.Presenter {

    private final SelectMediaContract.View mView;
    private Context mContext;
    private Subscriber mSubscriber;
    /**
     * Picks by type. These hold the same objects that are flagged selected in mAllMedias, so
     * contains and remove find toggled items.
     */
    private ArrayList<LocalMedia> mSelectVideos;
    private ArrayList<LocalMedia> mSelectImages;
    /**
     * Written on the IO thread by queryData and read by onItemClick on the main thread. It stays
     * null until the first load runs, which onItemClick checks for.
     */
    private List<LocalMedia> mAllMedias;
    private List<LocalMedia> mOldMediaList;

    public SelectMediaPresenter(SelectMediaContract.View view, Context context) {
        this.mView = view;
        this.mContext = context;
        mSelectVideos = new ArrayList<>();
        mSelectImages = new ArrayList<>();
        view.setPresenter(this);
    }


    //传入的已选文件
    @Override
    public void setOldMedias(ArrayList<LocalMedia> medias) {
        // Kept so queryData can swap matching loaded entries for these instances.
        mOldMediaList = medias;
        if (medias != null) {
            for (LocalMedia media : medias) {
                // Entries whose file is gone are not counted as picked, though they still stay in
                // mOldMediaList.
                if(!TextUtils.isEmpty(media.getPath()) && new File(media.getPath()).exists()) {
                    // Type 0 is an image and type 1 a video, matching what queryImage and
                    // queryVideo set.
                    if (media.getType() == 0) {
                        mSelectImages.add(media);
                    }
                    if (media.getType() == 1) {
                        mSelectVideos.add(media);
                    }
                }
            }
        }
    }

    @Override
    public void queryData() {

        // Stored so onDestroy can unsubscribe if the screen goes away before the result arrives.
        mSubscriber = new Subscriber<List<LocalMedia>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<LocalMedia> allMedias) {
                if (mView == null) {
                    return;
                }
                mView.showData(allMedias);
            }
        };
        // subscribeOn runs this body on an IO thread and observeOn delivers onNext on the main
        // thread, so both content resolver queries stay off the UI thread.
        Observable.create(new Observable.OnSubscribe<List<LocalMedia>>() {
            @Override
            public void call(Subscriber<? super List<LocalMedia>> subscriber) {
                List<LocalMedia> images = queryImage();
                List<LocalMedia> videos = queryVideo();
                mAllMedias = new ArrayList<>();
                if (!images.isEmpty()) {
                    mAllMedias.addAll(images);
                }
                if (!videos.isEmpty()) {
                    mAllMedias.addAll(videos);
                }
                Collections.sort(mAllMedias, new Comparator<LocalMedia>() {
                    @Override
                    public int compare(LocalMedia o1, LocalMedia o2) {
                        // Orders newest first across both types. Comparing an item at 100 with one
                        // at 200 returns 200 - 100 = 100, so the newer item is placed first.
                        return (int) (o2.getModfyTime() - o1.getModfyTime());
                    }
                });

                if (mOldMediaList != null) {
                    for (LocalMedia media : mOldMediaList) {
                        // The lookup uses LocalMedia's equals. A match is replaced by the
                        // passed-in object, so the grid shows that instance's selected flag and
                        // later toggles act on the object already in the pick lists.
                        int i = mAllMedias.indexOf(media);
                        if (i >= 0) {
                            mAllMedias.set(i, media);
                        }
                    }
                }

                subscriber.onNext(mAllMedias);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(mSubscriber);
    }

    private List<LocalMedia> queryImage() {
        List<LocalMedia> images = new ArrayList<>();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore
                .Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED};
        // The three placeholders are bound to selectionArgs below, so only JPEG, PNG and GIF
        // images are returned.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? ";
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/gif"};
        Cursor query = mContext.getContentResolver().query(externalContentUri, projection, selection, selectionArgs,
                orderBy);
        if (query != null) {
            while (query.moveToNext()) {
                // The file path from DATA is what the view holder loads and what setOldMedias
                // checks on disk.
                String filePath = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                final long createTime = query.getLong(query.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                LocalMedia localMedia = new LocalMedia();
                localMedia.setModfyTime(createTime);
                localMedia.setPath(filePath);
                localMedia.setType(0);
                images.add(localMedia);
            }
            // A null cursor yields an empty list.
            query.close();
        }
        return images;
    }

    private List<LocalMedia> queryVideo() {
        List<LocalMedia> localMedias = new ArrayList<>();
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore
                .Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
        String selection = MediaStore.Video.Media.MIME_TYPE + "=?";
        String orderBy = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        String[] selectionArgs = new String[]{"video/mp4"};
        Cursor query = mContext.getContentResolver().query(externalContentUri, projection, selection, selectionArgs,
                orderBy);
        if (query != null) {
            while (query.moveToNext()) {
                String filePath = query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA));
                final long createTime = query.getLong(query.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                // MediaStore durations are in milliseconds; onItemClick divides by 1000 when
                // checking limits.
                final long duration = query.getLong(query.getColumnIndex(MediaStore.Video.Media.DURATION));
                LocalMedia localMedia = new LocalMedia();
                localMedia.setDuration(duration);
                localMedia.setModfyTime(createTime);
                localMedia.setPath(filePath);
                localMedia.setType(1);
                localMedias.add(localMedia);
            }
            query.close();
        }
        return localMedias;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Unsubscribing keeps a late onNext from reaching the view after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    public void onItemClick(int position) {
        // Ignores clicks that come before the first load finishes or carry a position outside the
        // list.
        if (mAllMedias == null || position >= mAllMedias.size() || position < 0) {
            return;
        }

        LocalMedia localMedia = mAllMedias.get(position);

        // Picks cannot mix types: with any video picked an image click is refused, and with any
        // image picked a video click is refused.
        if (mSelectVideos.size() > 0 && localMedia.getType() == 0) {
            ToastUtil.show(mContext, mContext.getString(R.string.topic_select_error2));
            return;
        }
        if (mSelectImages.size() > 0 && localMedia.getType() == 1) {
            ToastUtil.show(mContext, mContext.getString(R.string.topic_select_error1));
            return;
        }
        // The nine-image cap only stops new picks; an already picked image passes so it can be
        // deselected.
        if (mSelectImages.size() >= 9 && !mSelectImages.contains(localMedia) && !localMedia.getSelected
                ()) {
            ToastUtil.show(mContext, mContext.getString(R.string.topic_select_error3));
            return;
        }

        // Likewise only one video may be picked; clicking the picked video again passes so it can
        // be cleared.
        if (mSelectVideos.size() >= 1 && !mSelectVideos.contains(localMedia) && !localMedia.getSelected
                ()) {
            ToastUtil.show(mContext, mContext.getString(R.string.topic_select_error4));
            return;
        }

        // Defaults are in seconds and are replaced by the stored config when present; a parse
        // failure keeps these defaults.
        int maxDuration = 60;
        int minDuration = 5;
        if (!TextUtils.isEmpty(Preference.instance().getString(PreferenceItem.PREF_UGC_CONFIG))) {
            String ugcConfig = Preference.instance().getString(PreferenceItem.PREF_UGC_CONFIG);
            try {
                InitEntity.Ugc ugc = JSON.parseObject(ugcConfig, InitEntity.Ugc.class);
                maxDuration = ugc.getMax_duration();
                minDuration = ugc.getMin_duration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Milliseconds are cut to whole seconds. With the default 60, a 60900 ms video gives 60
        // and passes, while a 61000 ms video gives 61 and is refused.
        if (localMedia.getType() == 1 && (localMedia.getDuration() / 1000) > maxDuration) {
            ToastUtil.show(mContext, String.format(mContext.getString(R.string.topic_select_error5), String.valueOf
                    (maxDuration)));
            return;
        }
        // With the default 5, a 4999 ms video cuts to 4 and is refused.
        if (localMedia.getType() == 1 && (localMedia.getDuration() / 1000) < minDuration) {
            ToastUtil.show(mContext, String.format(mContext.getString(R.string.topic_select_error6), String.valueOf
                    (minDuration)));
            return;
        }
        // The pick lists follow the new flag, so the size and contains checks above stay in step
        // with what the grid shows.
        boolean selected = localMedia.getSelected();
        localMedia.setSelected(!selected);
        if (selected) {
            if (localMedia.getType() == 1) {
                mSelectVideos.remove(localMedia);
            } else {
                mSelectImages.remove(localMedia);
            }
        } else {
            if (localMedia.getType() == 1) {
                mSelectVideos.add(localMedia);
            } else {
                mSelectImages.add(localMedia);
            }
        }
        mView.notifyUiChange(position);
    }

    public void submit() {

        // With nothing picked, a toast is shown and the screen stays open.
        if (mSelectVideos.isEmpty() && mSelectImages.isEmpty()) {
            ToastUtil.show(mContext, mContext.getString(R.string.topic_select_error7));
            return;
        }

        if (mContext != null) {
            // mContext is the hosting activity that SelectMediaActivity passes in, so the cast
            // holds there.
            Activity activity = (Activity) mContext;
            Intent intent = new Intent();

            // Images are returned when any are picked, otherwise the video list; clicks never fill
            // both.
            intent.putExtra("data", mSelectImages.isEmpty() ? mSelectVideos : mSelectImages);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }


}
