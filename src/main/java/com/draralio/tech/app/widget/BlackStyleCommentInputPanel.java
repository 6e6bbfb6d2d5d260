/*
 * A black-themed comment bar that switches between a text input row with a send button and a row
 * of action buttons (comment, collect, share, like) depending on whether a KeyboardLayout reports
 * the soft keyboard as shown. Clicks are routed through onClick to an InputPanelListener, and each
 * handled action also sends an analytics event tagged with the page and video id from setReport.
 * Sending and collecting require a logged-in user; otherwise a login dialog listener is asked to
 * show a dialog, and for sending the click is registered with LoginForward so loginForward can
 * finish it. setKeyboardLayout must be called for the panel to switch rows and move with the
 * keyboard.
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
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.Random;

public class BlackStyleCommentInputPanel extends LinearLayout implements View.OnClickListener, KeyboardLayout.KeyboardLayoutListener {

    private EditText mEtInput;

    private View mLayoutSend;

    private TextView mBtnSend;

    private InputPanelListener mListener;

    private View mLayoutNoSend;

    private View mLayoutCollect;

    private View mLayoutComment;
    private View mLayoutShare;
    private View mLayoutLike;

    private ImageView mIvCollect;

    private ImageView mIvLike;

    private LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener;

    private KeyboardLayout mKeyboardLayout;

    /**
     * Selects which action buttons the no-send row shows; it must hold its final constructor value
     * before initView runs, because initNoSendLayout applies it immediately.
     */
    private String mType = Type.NORMAL;

    private View mLayoutLikeVideo;

    private ImageView mIvLikeVideo;

    private String mPage;

    private String mVideoId;

    /**
     * Only sent with the LIKE_COMM event, as the comment being liked.
     */
    private String mCommentId;

    private Context mContext;

    public BlackStyleCommentInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Reads the first attribute of the CommentInputPanel styleable as the panel type, before
        // the views are inflated so the first layout pass already uses it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommentInputPanel);
        // The XML type attribute may be absent, in which case mType keeps its NORMAL default.
        String type = attributes.getString(0);
        if (type != null) {
            mType = type;
        }
        attributes.recycle();
        initView();
        initListener();
    }

    /**
     * Re-applies button visibility at once, so the type can be switched after construction; a
     * value outside Type falls to the default branch and leaves every visibility as it was.
     */
    public void setType(String mType) {
        this.mType = mType;
        updateNoSendLayout();
    }

    public void setReport(String page, String id) {
        mPage = page;
        mVideoId = id;
    }

    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_black_style_comment_input_panel, this);
        mEtInput = findViewById(R.id.et_input);
        mLayoutSend = findViewById(R.id.layout_send);
        mBtnSend = findViewById(R.id.btn_send);
        Random random = new Random();
        // Picks one of the first four entries of the input_comments array at random as the
        // placeholder text, so each new panel may show a different prompt.
        mEtInput.setHint(getResources().getStringArray(R.array.input_comments)[random.nextInt(4)]);
        initNoSendLayout();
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
     * Each branch sets the visibility of only the buttons it names; for example LIKE and
     * COMMENT_SHARE do not touch the video-like button, so it keeps whatever state it had before.
     */
    private void updateNoSendLayout() {
        switch (mType) {
            case Type.NORMAL:
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(VISIBLE);
                mLayoutShare.setVisibility(VISIBLE);
                mLayoutLikeVideo.setVisibility(VISIBLE);
                mLayoutLike.setVisibility(GONE);
                break;

            case Type.LIKE:
                mLayoutLike.setVisibility(VISIBLE);
                mLayoutComment.setVisibility(GONE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(GONE);
                break;

            case Type.COMMENT_SHARE:
                mLayoutLike.setVisibility(GONE);
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(VISIBLE);
                break;

            case Type.COMMENT:
                mLayoutComment.setVisibility(VISIBLE);
                mLayoutCollect.setVisibility(GONE);
                mLayoutShare.setVisibility(GONE);
                mLayoutLike.setVisibility(GONE);
                break;

            default:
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
                // Empty text disables both the send area and the button; whitespace-only text
                // counts as non-empty and stays sendable.
                mLayoutSend.setEnabled(!s.toString().isEmpty());
                mBtnSend.setEnabled(!s.toString().isEmpty());
            }
        });
        // On the first touch-down the window switches to pan mode so the keyboard slides the
        // content instead of resizing it, and WRITE_COMM is reported only while the field is not
        // yet focused, so taps inside an already focused field do not report again; returning
        // false lets the EditText still process the touch.
        mEtInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (!v.isFocused()) {
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.WRITE_COMM.getName(), mPage, mVideoId, "", "");
                }
            }
            return false;
        });
    }

    public void setHint(String hint) {
        mEtInput.setHint(hint);
    }

    /**
     * Computes the input's centre in window coordinates, for example a field at (40, 1800) that is
     * 600 by 100 gives (340, 1850), and taps there so the normal touch path (pan mode, report,
     * focus, keyboard) runs.
     */
    public void simulateClickShow() {
        int[] location = new int[2];
        mEtInput.getLocationInWindow(location);
        float x = location[0];
        float y = location[1];
        x += mEtInput.getWidth() / 2;
        y += mEtInput.getHeight() / 2;
        simulateClick(x, y);
    }

    /**
     * Sends a down and then an up event 100 ms later through the Activity, so the context must be
     * an Activity; both events are recycled after being dispatched.
     */
    private void simulateClick(float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 100;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y, 0);
        ((Activity) mContext).dispatchTouchEvent(downEvent);
        ((Activity) mContext).dispatchTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Registers this panel as the keyboard listener; passing null stores null and registers
     * nothing, after which isKeyboardActive returns false.
     */
    public void setKeyboardLayout(KeyboardLayout keyboardLayout) {
        this.mKeyboardLayout = keyboardLayout;
        if (mKeyboardLayout != null) {
            mKeyboardLayout.setKeyboardListener(this);
        }
    }

    public void setPanelListener(InputPanelListener listener){
        this.mListener = listener;
    }

    public void show(boolean show) {
        if (show) {
            // The field is made focusable first because requestFocus does nothing on a view that
            // cannot take focus.
            mEtInput.setFocusable(true);
            mEtInput.setFocusableInTouchMode(true);
            mEtInput.requestFocus();
            WindowUtil.showKeyboard(mEtInput);
        } else {
            mEtInput.clearFocus();
            WindowUtil.hideKeyboard(mEtInput);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_send:
                // With no listener the send is skipped, yet the text is still cleared and the
                // keyboard hidden below; when not logged in the method returns early, so the typed
                // text stays for the login-forwarded send.
                if (mListener != null) {
                    if (!User.getInstance().isLogined()) {
                        if (onShowLoginDialogListener != null) {
                            // The layout_send id links this click to the loginForward method
                            // annotated with the same target id.
                            LoginForward.getInstance().register(this, R.id.layout_send);
                            onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_COMMENT);
                        }
                        return;
                    }
                    mListener.onSendClick(mEtInput.getText().toString());
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.POST_COMM.getName(), mPage, mVideoId, "", "");
                }
                mEtInput.getText().clear();
                show(false);
                break;

            case R.id.layout_collect:
                if (!User.getInstance().isLogined()) {
                    if (onShowLoginDialogListener != null) {
                        onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_COLLECTION);
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onCollect();
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.FAV_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;

            case R.id.layout_comment:
                if (mListener != null) {
                    mListener.onComment();
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.NAVI_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;

            case R.id.layout_share:
                if (mListener != null) {
                    mListener.onShare();
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.SHARE_COMM.getName(), mPage, mVideoId, "", "");
                }
                break;

            case R.id.layout_like:
                if (mListener != null) {
                    mListener.onLike(getIvLike());
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(), mPage, mVideoId, mCommentId, "");
                }
                break;

            case R.id.layout_like_video:
                if (mListener != null) {
                    mListener.onLike(mIvLikeVideo);
                    // The flag is read after onLike has run, so it reports "0" if the video-like
                    // icon is selected at that moment and "1" otherwise.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_VIDEO.getName(), mPage, mVideoId, mIvLikeVideo.isSelected()?"0":"1", "");
                }
                break;
        }
    }

    @ClickID(targetID = R.id.layout_send)
    public void loginForward() {
        mListener.onSendClick(mEtInput.getText().toString());
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.POST_COMM.getName(), mPage, mVideoId, "", "");
        mEtInput.getText().clear();
        show(false);
    }

    @Override
    public void onKeyboardStateChanged(boolean isShow, int keyboardHeight) {
        // Lifts the panel by the keyboard height so it sits on top of the keyboard, and swaps in
        // the input row; when the keyboard closes the action row returns and show(false) drops the
        // input focus.
        setTranslationY(isShow ? -keyboardHeight : 0);
        if (isShow) {
            mLayoutSend.setVisibility(VISIBLE);
            mLayoutNoSend.setVisibility(GONE);
        } else {
            mLayoutSend.setVisibility(GONE);
            mLayoutNoSend.setVisibility(VISIBLE);
            show(false);
        }
        if (mListener != null) {
            // Passes the panel height plus keyboard height, for example 120 + 800 = 920, so the
            // listener knows how much screen space is covered.
            mListener.onKeyboardStateChanged(isShow, getHeight() + keyboardHeight);
        }

    }

    public void setOnShowLoginDialogListener(LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener) {
        this.onShowLoginDialogListener = onShowLoginDialogListener;
    }

    public boolean isKeyboardActive() {
        if (mKeyboardLayout != null) {
            return mKeyboardLayout.isKeyboardActive();
        }
        return false;
    }

    /**
     * True only when a keyboard layout reports the keyboard as active and the touch lies outside
     * this panel; without a keyboard layout it is always false.
     */
    public boolean isShouldHideKeyboard(MotionEvent ev) {
        return isKeyboardActive() && WindowUtil.isTouchOutView(this, ev);
    }

    private TextView mTvCommentNum;

    /**
     * Counts above 999 are shown as 999, so 1500 displays "999", while zero or a negative number
     * hides the badge.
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
    }

    public ImageView getIvCollect() {
        return mIvCollect;
    }

    public ImageView getIvLike() {
        return mIvLike;
    }

    /**
     * Hides the count and clears the collect icon and the comment-like icon; the video-like icon
     * is left unchanged.
     */
    public void reset() {
        mTvCommentNum.setVisibility(GONE);
        ViewAttributeUtil.setIvSelect(mIvCollect, false, R.drawable.ic_comment_collect);
        ViewAttributeUtil.setIvSelect(mIvLike, false, R.drawable.ic_like);
    }

    //选中状态不一样
    public void update(boolean collect, boolean like) {
        // The like flag drives the video-like icon, not the comment-like icon returned by
        // getIvLike.
        ViewAttributeUtil.setIvSelect(mIvCollect, collect, collect ? R.drawable.ic_comment_collected : R.drawable.ic_comment_collect);
        ViewAttributeUtil.setIvSelect(mIvLikeVideo, like, like ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    public interface InputPanelListener {
        void onSendClick(String text);

        void onComment();

        void onCollect();

        void onShare();

        void onLike(ImageView ivLike);

        void onKeyboardStateChanged(boolean isShow, int keyboardHeight);
    }

    public interface Type {
        String NORMAL = "normal";
        String LIKE = "like";
        String COMMENT_SHARE = "commentAndShare";
        String COMMENT = "comment";
    }
}
