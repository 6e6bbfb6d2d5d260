/*
 * A bottom bar view that toggles between a compact action row (comment count, collect, share and
 * like buttons) and an expanded text row with a send button, driven by keyboard visibility reports
 * from a KeyboardLayout. Taps are passed to an InputPanelListener, and each passed action also
 * sends a ReportUtil event built from the page name and video id given to setReport. Sending or
 * collecting while logged out opens the login dialog instead; for send, the panel is first
 * registered with LoginForward under layout_send, and loginForward, marked with that id, repeats
 * the send steps. The type string, from XML or setType, decides which action buttons show, and
 * setKeyboardLayout must be called before keyboard changes reach this panel.
 */
package com.draralio.tech.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.report.ReportUtil.CommentAction;

import java.util.Random;

public class CommentInputPanel extends LinearLayout implements View.OnClickListener,
        KeyboardLayout.KeyboardLayoutListener {

    /**
     * Accepted values for the XML type attribute and setType; updateNoSendLayout switches on them,
     * and an unknown string changes no visibility.
     */
    public interface Type {
        String NORMAL = "normal"; //评论 转发 收藏点赞
        String COMMENT = "comment"; //评论
        String LIKE = "like"; //点赞
        String COMMENT_SHARE = "commentAndShare";//评论转发
        String LIKE_COMMENT = "like_comment";//点赞评论
        String LIKE_COMMENT_SHARE = "like_comment_share";//点赞评论转发
        String LIKE_COMMENT_SHARE_COLLECT = "like_comment_share_collect";//点赞评论转发、收藏
    }

    private EditText mEtInput;
    private View mLayoutSend;
    private TextView mBtnSend;

    /**
     * Views of the compact row shown while the keyboard is hidden; which of them are visible
     * depends on mType.
     */
    private View mLayoutNoSend;
    private TextView mTvCommentNum; //评论数量
    private ImageView mIvCollect;
    private ImageView mIvLike;
    private ImageView mIvLikeVideo;
    private View mLayoutCollect;
    private View mLayoutLike;
    private View mLayoutLikeVideo;//点赞视频
    private View mLayoutComment;
    private View mLayoutShare;

    private InputPanelListener mListener;
    private KeyboardLayout mKeyboardLayout;
    private Context mContext;
    private LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener;
    private String mType = Type.NORMAL;

    /**
     * These stay null until setReport or setCommentId is called and are passed unchanged to every
     * reportAction call below.
     */
    private String mPage; //上报用
    private String mVideoId; //上报用
    private String mCommentId; //上报用

    /**
     * Index 0 of the styleable is the type attribute; if it is absent the default NORMAL is kept.
     * initView must run before initListener, because the listeners attach to views that initView
     * looks up.
     */
    public CommentInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentInputPanel);
        String type = a.getString(0);
        if (type != null) {
            mType = type;
        }
        a.recycle();
        initView();
        initListener();
    }

    /**
     * The value must not be null, because a switch on a null String throws NullPointerException.
     */
    public void setType(String type) {
        mType = type;
        updateNoSendLayout();
    }

    /**
     * page must be non-null, since its name is read right away.
     */
    public void setReport(Page page, String videoId) {
        mPage = page.getName();
        mVideoId = videoId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_input_panel, this);
        mEtInput = findViewById(R.id.et_input);
        mLayoutSend = findViewById(R.id.layout_send);
        mBtnSend = findViewById(R.id.btn_send);
        // nextInt(4) gives 0 to 3, so input_comments needs at least four entries; each panel
        // starts with one of the first four hints, picked at random.
        Random random = new Random();
        int i = random.nextInt(4);
        String inputHint = getResources().getStringArray(R.array.input_comments)[i];
        mEtInput.setHint(inputHint);

        initNoSendLayout();
        // Runs after the view is queued on the UI thread and puts the panel in its collapsed
        // state, the same steps as the keyboard-hidden branch of onKeyboardStateChanged.
        mLayoutSend.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutSend.setVisibility(GONE);
                mLayoutNoSend.setVisibility(VISIBLE);
                LayoutParams params = (LayoutParams) mEtInput.getLayoutParams();
                params.height = FSScreen.dip2px(30);
                show(false);
            }
        });
    }

    private void initNoSendLayout() {
        mLayoutNoSend = findViewById(R.id.layout_no_send);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mLayoutComment = findViewById(R.id.layout_comment);
        mLayoutCollect = findViewById(R.id.layout_collect);
        mLayoutShare = findViewById(R.id.layout_share);
        mLayoutLike = findViewById(R.id.layout_like);
        mLayoutLikeVideo = findViewById(R.id.layout_like_video);
        mIvCollect = findViewById(R.id.iv_collect);
        mIvLike = findViewById(R.id.iv_like);
        mIvLikeVideo = findViewById(R.id.iv_like_video);

        updateNoSendLayout();
    }

    /**
     * Each case sets only the views it names; any view a case does not mention keeps the
     * visibility it had before.
     */
    private void updateNoSendLayout() {
        switch (mType) {
            case Type.LIKE: //点赞
                mLayoutLike.setVisibility(VISIBLE);
                mLayoutComment.setVisibility(GONE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(GONE);
                break;
            case Type.COMMENT: //评论
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(GONE);
                mLayoutLike.setVisibility(GONE);
                break;
            case Type.COMMENT_SHARE: //评论转发
                mLayoutLike.setVisibility(GONE);
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(VISIBLE);
                break;
            case Type.LIKE_COMMENT: //点赞评论
                mLayoutLikeVideo.setVisibility(VISIBLE);
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(GONE);
                break;
            case Type.LIKE_COMMENT_SHARE: //点赞评论转发
                mLayoutLikeVideo.setVisibility(VISIBLE);
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(VISIBLE);
                break;
            case Type.LIKE_COMMENT_SHARE_COLLECT: //点赞评论转发、收藏
                mLayoutLikeVideo.setVisibility(VISIBLE);
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(VISIBLE);
                mLayoutShare.setVisibility(VISIBLE);
                break;
            case Type.NORMAL:
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(VISIBLE);
                mLayoutShare.setVisibility(VISIBLE);
                mLayoutLikeVideo.setVisibility(VISIBLE);
                mLayoutLike.setVisibility(GONE);
                break;
        }
    }

    private void initListener() {
        mLayoutSend.setOnClickListener(this);
        mLayoutCollect.setOnClickListener(this);
        mLayoutComment.setOnClickListener(this);
        mLayoutShare.setOnClickListener(this);
        mLayoutLike.setOnClickListener(this);
        mLayoutLikeVideo.setOnClickListener(this);

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables sending, including text made only of spaces.
                mLayoutSend.setEnabled(!s.toString().isEmpty());
                mBtnSend.setEnabled(!s.toString().isEmpty());
            }
        });
        // The cast needs the context to be an Activity. WRITE_COMM is reported only on a touch
        // that reaches the field while it is unfocused, so one report per editing session;
        // returning false lets the EditText still handle the touch for focus and cursor.
        mEtInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((Activity) getContext()).getWindow().setSoftInputMode
                        (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (!v.isFocused()) {
                    ReportUtil.instance().reportAction(CommentAction.WRITE_COMM.getName(), mPage, mVideoId, "", "");
                }

            }
            return false;
        });
    }

    public void setHint(String h) {
        mEtInput.setHint(h);
    }

    public void setKeyboardLayout(KeyboardLayout keyboardLayout) {
        this.mKeyboardLayout = keyboardLayout;
        if (mKeyboardLayout != null) {
            mKeyboardLayout.setKeyboardListener(this);
        }
    }

    public void setPanelListener(InputPanelListener panelListener) {
        this.mListener = panelListener;
    }

    /**
     * Only focus and the soft keyboard are changed here; the panel switches its rows later, when
     * the KeyboardLayout reports the new keyboard state.
     */
    public void show(boolean soft) {
        if (soft) {
            mEtInput.setFocusable(true);
            mEtInput.setFocusableInTouchMode(true);
            mEtInput.requestFocus();
            WindowUtil.showKeyboard(mEtInput);
        } else {
            mEtInput.clearFocus();
            WindowUtil.hideKeyboard(mEtInput);
        }
    }

    /**
     * Taps the centre of the input in window coordinates, e.g. a field at (40, 1800) sized 600x90
     * gives (340, 1845), so the touch listener above runs as for a real tap.
     */
    public void simulateClickShow() {
        int[] pos = new int[2];
        mEtInput.getLocationInWindow(pos);
        pos[0] += mEtInput.getWidth() / 2;
        pos[1] += mEtInput.getHeight() / 2;
        simulateClick(pos[0], pos[1]);
    }

    /**
     * The up event is stamped 100 ms after the down event; both go through the Activity
     * synchronously, and recycle returns them to the MotionEvent pool, so they must not be used
     * after this.
     */
    private void simulateClick(float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 100;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
        ((Activity) mContext).dispatchTouchEvent(downEvent);
        ((Activity) mContext).dispatchTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_send:
                // When logged out, the typed text is not cleared, so it can still be sent after
                // login. With no listener at all, the text is cleared and the keyboard hidden
                // without sending.
                if (null != mListener) {
                    if (!User.getInstance().isLogined()) {
                        if (onShowLoginDialogListener != null) {
                            LoginForward.getInstance().register(this, R.id.layout_send);
                            onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_COMMENT);
                        }
                        return;
                    }
                    mListener.onSendClick(mEtInput.getText().toString());
                    ReportUtil.instance().reportAction(CommentAction.POST_COMM.getName(), mPage, mVideoId, "", "");
                }
                mEtInput.getText().clear();
                show(false);
                break;
            case R.id.layout_collect:
                // The login check comes before the listener check, and no LoginForward entry is
                // registered, so this tap is not repeated after logging in.
                if (!User.getInstance().isLogined()) {
                    if (onShowLoginDialogListener != null) {
                        onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_COLLECTION);
                    }
                    return;
                }
                if (null != mListener) {
                    mListener.onCollect();
                    ReportUtil.instance().reportAction(CommentAction.FAV_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;
            case R.id.layout_comment:
                if (null != mListener) {
                    mListener.onComment();
                    ReportUtil.instance().reportAction(CommentAction.NAVI_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;
            case R.id.layout_share:
                if (null != mListener) {
                    mListener.onShare();
                    ReportUtil.instance().reportAction(CommentAction.SHARE_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;
            case R.id.layout_like:
                if (null != mListener) {
                    mListener.onLike(getIvLike());
                    ReportUtil.instance().reportAction(CommentAction.LIKE_COMM.getName(), mPage, mVideoId, mCommentId, "");
                }
                break;
            case R.id.layout_like_video:
                if (null != mListener) {
                    mListener.onLike(mIvLikeVideo);
                    // The selected state is read after onLike returns, so it shows whatever the
                    // listener left: selected reports "0", unselected "1".
                    ReportUtil.instance().reportAction(CommentAction.LIKE_VIDEO.getName(), mPage, mVideoId, mIvLikeVideo.isSelected() ? "0" : "1", "");
                }
                break;
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int height) {
        // Moves the whole panel up by the keyboard height, e.g. 800 px gives a translationY of
        // -800, keeping it just above the keyboard.
        setTranslationY(visible ? -height : 0);
        if (visible) {
            setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutSend.setVisibility(VISIBLE);
            mLayoutNoSend.setVisibility(GONE);
            LayoutParams params = (LayoutParams) mEtInput.getLayoutParams();
            // The input grows with its text while typing and returns to a fixed 30 dp when
            // collapsed.
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutSend.setVisibility(GONE);
            mLayoutNoSend.setVisibility(VISIBLE);
            LayoutParams params = (LayoutParams) mEtInput.getLayoutParams();
            params.height = FSScreen.dip2px(30);
            // Clearing focus here means the next touch on the field reports WRITE_COMM again.
            show(false);
        }
    }

    /**
     * Same steps as the logged-in send branch of onClick, but mListener is used without a null
     * check, so a listener must be set by then.
     */
    @ClickID(targetID = R.id.layout_send)
    public void loginForward() {
        mListener.onSendClick(mEtInput.getText().toString());
        ReportUtil.instance().reportAction(CommentAction.POST_COMM.getName(), mPage, mVideoId, "", "");
        mEtInput.getText().clear();
        show(false);
    }

    public void setOnShowLoginDialogListener(LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener) {
        this.onShowLoginDialogListener = onShowLoginDialogListener;
    }

    /**
     * Returns false until a KeyboardLayout has been set.
     */
    public boolean isKeyboardActive() {
        return null != mKeyboardLayout ? mKeyboardLayout.isKeyboardActive() : false;
    }

    /**
     * True only when the keyboard is up and the touch falls outside this panel, so a caller can
     * use it to decide when to dismiss the keyboard.
     */
    public boolean isShouldHideKeyboard(MotionEvent ev) {
        return isKeyboardActive() && WindowUtil.isTouchOutView(this, ev);
    }

    /**
     * Counts of zero or less hide the badge; larger counts are capped, e.g. 1500 shows 999.
     */
    public void setCommentNum(int num) {
        if (num > 0) {
            mTvCommentNum.setVisibility(VISIBLE);
            if (num > 999) {
                num = 999;
            }
            mTvCommentNum.setText(String.valueOf(num));
        } else {
            mTvCommentNum.setVisibility(GONE);
        }
        // Above 9 comments the random hint is replaced by entry 3 of input_comments, e.g. 12
        // switches it while 5 keeps the one picked in initView.
        if (num > 9) {
            int i = 3;
            String inputHint = getResources().getStringArray(R.array.input_comments)[i];
            mEtInput.setHint(inputHint);
        }
    }

    public ImageView getIvCollect() {
        return mIvCollect;
    }

    public ImageView getIvLike() {
        return mIvLike;
    }

    /**
     * Only the count badge, collect icon and comment-like icon are reset; the video like icon
     * keeps its state.
     */
    public void reset() {
        mTvCommentNum.setVisibility(GONE);
        ViewAttributeUtil.setIvSelect(mIvCollect, false, R.drawable.ic_comment_collect);
        ViewAttributeUtil.setIvSelect(mIvLike, false, R.drawable.ic_like);

    }

    /**
     * isFollow drives the video like icon in the compact row, choosing both its selected state and
     * its drawable.
     */
    public void update(boolean collect, boolean isFollow) {
        ViewAttributeUtil.setIvSelect(mIvCollect, collect,
                collect ? R.drawable.ic_comment_collected : R.drawable.ic_comment_collect);
        ViewAttributeUtil.setIvSelect(mIvLikeVideo, isFollow,
                isFollow ? R.drawable.ic_liked : R.drawable.ic_media_item_like);
    }

    /**
     * onLike gets the icon that was tapped: mIvLike for the comment like button, mIvLikeVideo for
     * the video like button.
     */
    public interface InputPanelListener {
        void onSendClick(String content);

        void onCollect();

        void onShare();

        void onComment();

        void onLike(ImageView view);
    }
}
