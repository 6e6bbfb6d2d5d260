/*
 * Runs one chatroom screen: it reads a token and room from the launching intent, connects and
 * joins through ChatroomKit, and routes each incoming text message into an expert list or a common
 * list. onCreate must run initData before initView, because the adapters are bound to the very
 * list objects initData creates, and later edits to those lists reach the views through
 * notifyDataSetChanged. Incoming messages arrive through a Handler registered with ChatroomKit,
 * and each message list is capped at MAX_SIZE_LIST. An entry report and an exit report share one
 * task id, and onDestroy quits the room before unregistering the handler and logging out.
 */
package com.draralio.tech.app.milliondollar.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.milliondollar.chatroom.ChatroomKit;
import com.draralio.tech.app.milliondollar.chatroom.adapter.ChatHeaderListViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.adapter.IconMsgListViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.adapter.TextMsgListViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.fragment.FragmentAnswerBottom;
import com.draralio.tech.app.milliondollar.chatroom.model.MessageInfo;
import com.draralio.tech.app.milliondollar.chatroom.util.AnswerReportUtil;
import com.draralio.tech.app.milliondollar.chatroom.widget.ChatListView;
import com.draralio.tech.app.milliondollar.chatroom.widget.InputPanel;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.HorizontalRecyclerView;
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.user.User;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerChatroomActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Packs the room as a Serializable and the token as a string under the EXTRA keys that getData
     * reads back.
     */
    public static void start(Context context, String token, ChatroomListEntity.ChatroomEntity entity) {
        Intent starter = new Intent(context, AnswerChatroomActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(EXTRA_CHATROOM, entity);
        mBundle.putString(EXTRA_TOKEN, token);
        starter.putExtras(mBundle);
        context.startActivity(starter);
    }

    public static final String EXTRA_CHATROOM = "extra_chatroom";
    public static final String EXTRA_TOKEN = "extra_token";

    /**
     * Cap applied separately to the expert and the common message lists by updateList.
     */
    public static final int MAX_SIZE_LIST = 200;

    // 头部的专家列表
    private ArrayList mExpertList;
    private HorizontalRecyclerView mHeaderRecycler;
    private MultiAdapter mHeaderAdapter;

    // 专家消息列表
    private HashMap<String, String> mExpertMap;
    /**
     * Receives only messages whose sender id appears in mExpertMap; all others go to mLvCommon.
     */
    private ChatListView mLvExport;
    private MultiAdapter mLvExportAdapter;
    private ArrayList mExpertMsgList;

    // 普通用户的消息列表
    private ChatListView mLvCommon;
    private MultiAdapter mLvCommonAdapter;
    private ArrayList mCommonMsgList;

    // 底部布局
    private FragmentAnswerBottom mCommoBottom;

    // 返回键
    private View mIvBack;
    // 背景
    private ImageView mIvLogo;

    private UserInfo mCurrentUser;
    private String mToken;
    private ChatroomListEntity.ChatroomEntity mChatroomEntity;
    private Handler mChatHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_chatroom);
        initData();
        initView();
        initListener();
        getData();
    }

    private void initData() {
        // Starts as an anonymous user whose id is the current time in milliseconds, then takes the
        // id, name and avatar of the logged-in user when there is one.
        mCurrentUser = new UserInfo(Long.toString(System.currentTimeMillis()), "匿名用户", Uri.parse(""));
        if (User.getInstance().isLogined()) {
            mCurrentUser.setUserId(User.getInstance().getUser().getUserid());
            mCurrentUser.setName(User.getInstance().getUser().getUsername());
            mCurrentUser.setPortraitUri(Uri.parse(User.getInstance().getUser().getAvatar()));
        }
        ChatroomKit.setCurrentUser(mCurrentUser);

        // The handler must be registered before connecting so that no incoming message is missed;
        // onDestroy removes it again.
        mChatHandler = new Handler(new ChatCallback());
        ChatroomKit.addEventHandler(mChatHandler);

        mExpertList = new ArrayList();
        mCommonMsgList = new ArrayList();
        mExpertMsgList = new ArrayList();
        mExpertMap = new HashMap<>();
    }

    private void initView() {
        mIvBack = findViewById(R.id.icon_back);
        mCommoBottom = ((FragmentAnswerBottom) getSupportFragmentManager().findFragmentById(R.id.bottom_bar));
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        // 专家列表
        mLvExport = (ChatListView) findViewById(R.id.export_chat_listview);
        LinearLayoutManager mExportManager = new LinearLayoutManager(this);
        mLvExport.setLayoutManager(mExportManager);
        mLvExportAdapter = new MultiAdapter();
        mLvExportAdapter.register(new IconMsgListViewHolder());
        mLvExportAdapter.set(mExpertMsgList);
        mLvExport.setAdapter(mLvExportAdapter);
        // 普通用户列表
        mLvCommon = (ChatListView) findViewById(R.id.common_chat_listview);
        LinearLayoutManager mCommonManager = new LinearLayoutManager(this);
        mLvCommon.setLayoutManager(mCommonManager);
        mLvCommonAdapter = new MultiAdapter();
        mLvCommonAdapter.register(new TextMsgListViewHolder());
        mLvCommonAdapter.set(mCommonMsgList);
        mLvCommon.setAdapter(mLvCommonAdapter);
        // 头部专家列表
        mHeaderRecycler = (HorizontalRecyclerView) findViewById(R.id.header_recycler);
        mHeaderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mHeaderAdapter = new MultiAdapter();
        mHeaderAdapter.register(new ChatHeaderListViewHolder());
        mHeaderAdapter.set(mExpertList);
        mHeaderRecycler.setAdapter(mHeaderAdapter);
    }

    private void initListener() {
        mCommoBottom.setInputPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String msg) {
                sendMessage(msg, MessageInfo.Type.COMMON, "common_text");
                WindowUtil.hideKeyboard(getCurrentFocus());
            }
        });
        mIvBack.setOnClickListener(this);
    }

    private void getData() {
        Intent params = getIntent();
        if (params != null && getIntent().getExtras() != null) {
            mToken = getIntent().getExtras().getString(EXTRA_TOKEN);
            mChatroomEntity = (ChatroomListEntity.ChatroomEntity) getIntent().getExtras().getSerializable(EXTRA_CHATROOM);

            // 连接聊天室用于接收消息
            if (mChatroomEntity != null && mToken != null) {
                // The room id is captured by the callback and used for joining only after the
                // connection succeeds.
                connectChatroom(mToken, mChatroomEntity.getRoom_id());
            }

            // Runs only when mChatroomEntity is non-null, and needs getRoom_expert() to be non-null.
            if (mChatroomEntity != null) {
            for (ChatroomListEntity.ChatroomEntity.Expert e:mChatroomEntity.getRoom_expert()) {
                // Maps expert user id to avatar, so ChatCallback can both recognise an expert
                // message and give it a picture.
                mExpertMap.put(e.getUser_id(), e.getAvatar());
            }

            // The task id is stored while it is passed, so the exit report in onDestroy sends the
            // same id with state "1".
            AnswerReportUtil.report(mChatroomEntity.getRoom_id(), "0", mReportTaskId = AnswerReportUtil.getTaskId(), String.valueOf(System.currentTimeMillis() / 1000));
            }
        }
    }

    private void connectChatroom(String token, final String roomId) {
        ChatroomKit.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                ToastUtil.showCenter(AnswerChatroomActivity.this, getString(R.string.net_error_hint));
            }

            @Override
            public void onSuccess(String s) {
                // Joining and filling the header happen only after a successful connect;
                // updateView can read mChatroomEntity because connect is only started when it is
                // non-null.
                joinChatRoom(roomId);
                updateView();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void updateView() {
        updateHeader(mChatroomEntity.getRoom_expert());
        ImageLoader.loadBlurRound(this, mIvLogo, mChatroomEntity.getRoom_logo(), 15, 3, 1);
    }

    /**
     * 加入聊天室
     */
    private void joinChatRoom(String roomId) {
        // The join announcement goes through sendMessage, so a user who is not logged in sees the
        // login hint instead of an announcement.
        ChatroomKit.joinChatRoom(roomId, 20, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                sendMessage(mCurrentUser.getName() + " " + getString(R.string.into_room),
                        MessageInfo.Type.COMMON, "system_text");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(AnswerChatroomActivity.this, "进入房间失败! errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateHeader(List<ChatroomListEntity.ChatroomEntity.Expert> list) {
        // Clears and refills the same list object the header adapter holds, rather than replacing
        // it, so the adapter sees the new experts.
        mExpertList.clear();
        mExpertList.addAll(list);
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the bottom fragment's onBackAction returns false, i.e. it did not
        // handle the back press itself.
        if (!mCommoBottom.onBackAction()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the handler and logging out run in both callbacks, so they happen whether
        // or not quitting the room succeeds.
        ChatroomKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ChatroomKit.removeEventHandler(mChatHandler);
                ChatroomKit.logout();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ChatroomKit.removeEventHandler(mChatHandler);
                ChatroomKit.logout();
            }
        });

        // Skipped when the activity was started without the chatroom extra.
        if (mChatroomEntity != null) {
            AnswerReportUtil.report(mChatroomEntity.getRoom_id(), "1", mReportTaskId, String.valueOf(System.currentTimeMillis()/1000));
        }
        super.onDestroy();
    }

    private void updateChatLv(RecyclerView rv, MultiAdapter ad, ArrayList list, int what, MessageInfo mi) {
        // Any null argument makes this a no-op, so no list is touched and no scroll happens.
        if (rv == null || ad == null || mi == null || list == null) {
            return;
        }
        // Message codes 0 and 1 both append the message; any other code appends nothing but still
        // refreshes and scrolls.
        switch (what) {
            case 0:
                updateList(list, ad, mi);
                break;
            case 1:
                updateList(list, ad, mi);
                break;
            default:
                break;
        }
        ad.notifyDataSetChanged();
        // Scrolls toward the end so the newest message stays in view.
        rv.smoothScrollToPosition(list.size());
    }

    private void updateList(ArrayList list, MultiAdapter ad, MessageInfo mi) {
        // At the cap the oldest entries are dropped before appending, e.g. with 200 items the loop
        // bound is 200+1-200 = 1, so index 0 is removed; then the add brings the size back to 200.
        if (list.size() >= MAX_SIZE_LIST) {
            for (int i=0;i<list.size()+1-MAX_SIZE_LIST; i++) {
                list.remove(i);
            }
        }
        list.add(mi);
        ad.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch-down, WindowUtil decides from the bottom bar's root view and the event
            // whether to hide the keyboard; the event is then dispatched normally either way.
            if (WindowUtil.isShouldHideKeyboard(mCommoBottom.getRootView(), ev)) {
                WindowUtil.hideKeyboard(getCurrentFocus());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public class ChatCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is cast to TextMessage, and a null result from extractMsgInfo drops the
            // message.
            MessageInfo mi = ChatroomKit.extractMsgInfo((TextMessage) msg.obj);
            if (mi != null) {
                // An expert message whose sender is missing from mExpertMap falls through to the
                // common list, because the expert list needs the avatar from the map.
                if (mi.isExpert() && mExpertMap != null && mExpertMap.containsKey(mi.getUserId())) {
                    mi.setAvatar(mExpertMap.get(mi.getUserId()));
                    updateChatLv(mLvExport, mLvExportAdapter, mExpertMsgList, msg.what, mi);
                } else {
                    updateChatLv(mLvCommon, mLvCommonAdapter, mCommonMsgList, msg.what, mi);
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(String message, MessageInfo.Type type, String style) {
        // Checks are ordered: the login check comes before the empty-text check, and only trimmed,
        // non-empty text is packed with the sender, type and style and sent.
        if (!User.getInstance().isLogined()) {
            ToastUtil.showCenter(this, getString(R.string.login_before_send_msg));
        } else if (TextUtils.isEmpty(message.trim())) {
            ToastUtil.showCenter(this, getString(R.string.input_no_empty));
        } else {
            TextMessage content = ChatroomKit.packMsg(mCurrentUser, type, message.trim(), style);
            ChatroomKit.sendMessage(content);
        }
    }


    /**
     * Set during the entry report in getData and read again by the exit report in onDestroy.
     */
    private String mReportTaskId = "";
}
