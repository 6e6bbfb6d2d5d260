/*
 * A bottom dialog of actions for one video: sharing to social platforms, copy link, claim, report
 * and download, plus follow, like and not-interested rows for category items. The factory methods
 * put a type and an optional MediaEntity into the arguments. onCreateView makes sure the download
 * database session exists, reads the arguments, binds the views, hides sections by type, and then
 * relabels the download button if a download record exists for the id given to setData. Every
 * click is forwarded to the IListener from setListener. On Xiaomi-family devices, most platform
 * shares first ask for confirmation in a child dialog.
 */
package com.draralio.tech.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class PlayerMoreFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by the factory methods and read back in initData.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ENTITY = "extra_entity";

    /**
     * One of the Type constants; it picks which sections initViews hides.
     */
    private int mType;
    private MediaEntity mMediaEntity;
    /**
     * Download record found by showDownloadText; while it is non-null, a download click only shows
     * a toast.
     */
    private DownloadEntity mDownloadEntity;
    /**
     * Set through setData; it must be set before the view is created, because showDownloadText
     * queries with it during onCreateView.
     */
    private String mVideoId;
    private View mClose;
    private IListener mListener;

    private View mIconWeixin;
    private View mIconWeixinCircle;
    private View mIconQQ;
    private View mIconWeibo;
    private View mLayoutFollow;
    private View mLayoutLike;
    private View mLayoutUnInterest;
    private View mLayoutDownload;
    private TextView tv_download;
    private ImageView mLikeIv;
    private TextView mLikeTv;
    private ImageView mFollowIv;
    private TextView mFollowTv;


    /**
     * Without an entity, CATEGORY_MEDIA_ITEM adds no follow, like or not-interested rows, because
     * initViews only shows them when mMediaEntity is non-null.
     */
    public static PlayerMoreFragment newInstance(final int type) {
        Bundle bundle = new Bundle();
        PlayerMoreFragment fragment = new PlayerMoreFragment();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PlayerMoreFragment newInstance(final int type, MediaEntity entity) {
        Bundle bundle = new Bundle();
        PlayerMoreFragment fragment = new PlayerMoreFragment();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putSerializable(EXTRA_ENTITY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The download session is initialised here because showDownloadText queries it later in
        // this same method.
        if (DB.instance().getDownloadDbSession() == null) {
            DB.instance().init(getContext());
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialogWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.layout_player_more, null);
        // initData must run before initViews, since the switch in initViews reads mType and
        // mMediaEntity.
        initData();
        initViews(view);
        initListeners(view);
        return view;
    }

    private void initData() {
        // If the arguments exist but lack the type key, getInt yields 0, which is Type.SIMPLE.
        if (getArguments() != null) {
            mType = getArguments().getInt(EXTRA_TYPE);
            mMediaEntity = (MediaEntity) getArguments().getSerializable(EXTRA_ENTITY);
        }
    }

    private void initViews(View view) {
        mClose = view.findViewById(R.id.close);
        View shareLayout = view.findViewById(R.id.layout_share);
        View otherLayout = view.findViewById(R.id.layout_other);
        mIconWeixin = view.findViewById(R.id.layout_player_weixin);
        mIconWeixinCircle = view.findViewById(R.id.layout_player_weixin_circle);
        mIconQQ = view.findViewById(R.id.layout_player_qq);
        mIconWeibo = view.findViewById(R.id.layout_player_weibo);
        tv_download = view.findViewById(R.id.tv_download);

        mLayoutDownload = view.findViewById(R.id.layout_player_download);
        mLayoutFollow = view.findViewById(R.id.layout_follow);
        mLayoutLike = view.findViewById(R.id.layout_like);
        mLayoutUnInterest = view.findViewById(R.id.layout_uninterest);
        mLikeIv = view.findViewById(R.id.iv_like);
        mLikeTv = view.findViewById(R.id.tv_like);
        mFollowIv = view.findViewById(R.id.iv_follow);
        mFollowTv = view.findViewById(R.id.tv_follow);

        // All keeps every section; SIMPLE hides the share row; SHARE hides the other row;
        // SHARE_IMG also hides the copy-link item; CATEGORY_MEDIA_ITEM swaps download for follow,
        // like and not-interested. An unknown type leaves the layout as inflated.
        switch (mType) {
            case Type.All:
                break;
            case Type.SIMPLE:
                shareLayout.setVisibility(View.GONE);
                break;
            case Type.SHARE_IMG:
                otherLayout.setVisibility(View.GONE);
                shareLayout.findViewById(R.id.layout_player_copy).setVisibility(View.GONE);
                break;
            case Type.SHARE:
                otherLayout.setVisibility(View.GONE);
                break;
            case Type.CATEGORY_MEDIA_ITEM:
                if (mMediaEntity != null) {
                    showCategoryItemView();
                }
                break;
            default:
                break;
        }

        showDownloadText();

    }

    /**
     * When cp_info is null, the follow icon and text stay as inflated. An is_like of 0 shows the
     * unliked state, and any other value shows the liked state.
     */
    private void showCategoryItemView() {
        mLayoutDownload.setVisibility(View.GONE);
        mLayoutFollow.setVisibility(View.VISIBLE);
        mLayoutLike.setVisibility(View.VISIBLE);
        mLayoutUnInterest.setVisibility(View.VISIBLE);
        if (mMediaEntity.getCp_info() != null) {
            if (mMediaEntity.getCp_info().isFollowed()) {
                mFollowIv.setImageResource(R.drawable.ic_item_followed);
                mFollowTv.setText("取消关注");
            } else {
                mFollowIv.setImageResource(R.drawable.ic_item_follow);
                mFollowTv.setText("关注作者");
            }
        }
        if (mMediaEntity.getIs_like() == 0) {
            mLikeIv.setImageResource(R.drawable.ic_media_item_more_like);
            mLikeTv.setText("点赞");
        } else {
            mLikeIv.setImageResource(R.drawable.ic_media_item_liked);
            mLikeTv.setText("取消点赞");
        }
    }

    /**
     * Shows the opposite of what the entity currently reports, so the label flips without the
     * entity changing. Calling it twice with an unchanged entity shows the same flipped state both
     * times, not the original one.
     */
    public void changeLikeStatus() {
        if (mMediaEntity == null) return;
        if (mMediaEntity.getIs_like() == 0) {
            mLikeIv.setImageResource(R.drawable.ic_media_item_liked);
            mLikeTv.setText("取消点赞");
        } else {
            mLikeIv.setImageResource(R.drawable.ic_media_item_more_like);
            mLikeTv.setText("点赞");
        }
    }

    /**
     * Like changeLikeStatus, this renders the inverse of isFollowed, and it does nothing when the
     * entity or its cp_info is missing.
     */
    public void changeFollowStatus() {
        if (mMediaEntity == null) return;
        if (mMediaEntity.getCp_info() == null) return;
        if (mMediaEntity.getCp_info().isFollowed()) {
            mFollowIv.setImageResource(R.drawable.ic_item_follow);
            mFollowTv.setText("关注作者");
        } else {
            mFollowIv.setImageResource(R.drawable.ic_item_followed);
            mFollowTv.setText("取消关注");
        }
    }

    /**
     * Every clickable item routes to this fragment's onClick. The last five are found by id here
     * instead of being kept in fields.
     */
    private void initListeners(View view) {
        mClose.setOnClickListener(this);
        mIconWeixin.setOnClickListener(this);
        mIconWeixinCircle.setOnClickListener(this);
        mIconQQ.setOnClickListener(this);
        mIconWeibo.setOnClickListener(this);
        mLayoutFollow.setOnClickListener(this);
        mLayoutLike.setOnClickListener(this);
        mLayoutUnInterest.setOnClickListener(this);
        view.findViewById(R.id.layout_player_qzone).setOnClickListener(this);
        view.findViewById(R.id.layout_player_copy).setOnClickListener(this);
        view.findViewById(R.id.layout_player_cp_claim).setOnClickListener(this);
        view.findViewById(R.id.layout_player_report).setOnClickListener(this);
        view.findViewById(R.id.layout_player_download).setOnClickListener(this);
    }

    /**
     * Any exception from the lookup is swallowed. The button then keeps its default text, and
     * mDownloadEntity keeps its earlier value, which is null on a first run.
     */
    private void showDownloadText() {
        try {
            mDownloadEntity = DB.instance().getDownloadDbSession().queryDownloadEntityByVideoId(mVideoId);
            if (mDownloadEntity != null) {
                tv_download.setText(getResources().getString(R.string.download_end));
            }
        } catch (Exception e) {
        }
    }

    public void setData(String videoId) {
        this.mVideoId = videoId;
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored, including close.
        if (mListener == null) return;
        switch (v.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.layout_player_cp_claim:
                mListener.onCpClaim();
                break;
            case R.id.layout_player_report:
                mListener.onReport();
                break;
            case R.id.layout_player_weixin:
                // The share goes ahead only when the confirmation dialog dismisses with
                // Boolean.TRUE; false or null cancels it. The same pattern repeats for Moments,
                // QQ, QZone and Weibo below.
                if (isXiaoMiDevice()) {
                    ShareConfirmDialog.showSelf(getChildFragmentManager(), "微信")
                            .setOnDismissListener(aBoolean -> {
                                if (Boolean.TRUE.equals(aBoolean)) {
                                    mListener.onShare(ShareUtil.YLPlateForm.WEIXIN);
                                }
                            });
                } else {
                    mListener.onShare(ShareUtil.YLPlateForm.WEIXIN);
                }
                break;
            case R.id.layout_player_weixin_circle:
                if (isXiaoMiDevice()) {
                    ShareConfirmDialog.showSelf(getChildFragmentManager(), "朋友圈")
                            .setOnDismissListener(aBoolean -> {
                                if (Boolean.TRUE.equals(aBoolean)) {
                                    mListener.onShare(ShareUtil.YLPlateForm.WEIXIN_CIRCLE);
                                }
                            });
                } else {
                    mListener.onShare(ShareUtil.YLPlateForm.WEIXIN_CIRCLE);
                }
                break;
            case R.id.layout_player_qq:
                if (isXiaoMiDevice()) {
                    ShareConfirmDialog.showSelf(getChildFragmentManager(), "QQ")
                            .setOnDismissListener(aBoolean -> {
                                if (Boolean.TRUE.equals(aBoolean)) {
                                    mListener.onShare(ShareUtil.YLPlateForm.TENCENT);
                                }
                            });
                } else {
                    mListener.onShare(ShareUtil.YLPlateForm.TENCENT);
                }
                break;
            case R.id.layout_player_qzone:
                if (isXiaoMiDevice()) {
                    ShareConfirmDialog.showSelf(getChildFragmentManager(), "QQ空间")
                            .setOnDismissListener(aBoolean -> {
                                if (Boolean.TRUE.equals(aBoolean)) {
                                    mListener.onShare(ShareUtil.YLPlateForm.QZONE);
                                }
                            });
                } else {
                    mListener.onShare(ShareUtil.YLPlateForm.QZONE);
                }
                break;
            // Copying the link never asks for confirmation, even on Xiaomi-family devices.
            case R.id.layout_player_copy:
                mListener.onShare(ShareUtil.YLPlateForm.COPYURL);
                break;
            case R.id.layout_player_weibo:
                if (isXiaoMiDevice()) {
                    ShareConfirmDialog.showSelf(getChildFragmentManager(), "微博")
                            .setOnDismissListener(aBoolean -> {
                                if (Boolean.TRUE.equals(aBoolean)) {
                                    mListener.onShare(ShareUtil.YLPlateForm.WEIBO);
                                }
                            });
                } else {
                    mListener.onShare(ShareUtil.YLPlateForm.WEIBO);
                }
                break;
            case R.id.layout_follow:
                mListener.onFollow();
                break;
            case R.id.layout_like:
                mListener.onLike();
                break;
            case R.id.layout_uninterest:
                mListener.onUnInterest();
                break;
            case R.id.layout_player_download:
                // An existing record stops the download. A toast is shown and the dialog stays
                // open.
                if (mDownloadEntity != null) {
                    ToastUtil.show(getActivity(), R.string.download_has_complete);
                    return;
                }
                // Only a true result from the listener relabels the button and closes the dialog;
                // false leaves both unchanged.
                if (mListener.onDownload()) {
                    tv_download.setText(getResources().getString(R.string.download_end));
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Per-video state is cleared so a destroyed instance keeps no download record or id.
        mVideoId = null;
        mDownloadEntity = null;
    }

    public interface IListener {

        /**
         * Receives the chosen platform, with COPYURL used for the copy-link item.
         */
        void onShare(ShareUtil.YLPlateForm type);

        void onCpClaim();

        void onReport();

        /**
         * True means the download was accepted; onClick then relabels the button and dismisses.
         */
        boolean onDownload();

        void onFollow();

        void onLike();

        void onUnInterest();

    }

    /**
     * SIMPLE is 0, which is also what getInt returns when the type key is missing.
     */
    public interface Type {
        int All = 1;
        int SIMPLE = 0;
        int SHARE_IMG = 2;
        int SHARE = 3;
        int CATEGORY_MEDIA_ITEM = 4;
    }

    /**
     * During onCreateView, initData replaces this value whenever arguments are present, and both
     * factory methods always set arguments.
     */
    public void setType(int type) {
        this.mType = type;
    }

    // Xiaomi-family devices ask for confirmation before sharing to another app
    public static boolean isXiaoMiDevice() {
        // An empty brand falls back to the manufacturer, and a null result becomes "", which
        // matches no brand.
        String brand = TextUtils.isEmpty(Build.BRAND) ? Build.MANUFACTURER : Build.BRAND;
        String brandTemp = brand == null ? "" : brand.toLowerCase();
        // The match is exact on the lowercased name. For example, "Redmi" becomes "redmi" and
        // returns true, while "Redmi Note" does not match.
        return "xiaomi".equals(brandTemp)
                || "redmi".equals(brandTemp)
                || "blackshark".equals(brandTemp);
    }

}
