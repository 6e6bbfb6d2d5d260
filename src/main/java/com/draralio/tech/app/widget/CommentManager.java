/*
 * Drives a comment list inside a RecyclerView. init inflates the layout, chains a MultiAdapter
 * (comment and title rows) through a header/footer adapter and a load-more adapter, and asks
 * CommentListV2DataModel for the first page. Pages arrive in showComment, which on the first page
 * puts a CommentTitleEntity row ahead of the comments; reaching the end asks for the next page
 * using the last comment's id. Likes, deletes and new posts call CommentRestV2 directly and patch
 * the in-memory lists, while replies open TopicCommentDetailFragment and come back as
 * CommentDetailChangeEvent over EventBus. init must run before any other method, and onDestory
 * must follow it to drop the EventBus registration.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.CommentTitleViewHolder;
import com.draralio.tech.app.adapter.viewholder.CommentViewHolder;
import com.draralio.tech.app.data.CommentListV2DataModel;
import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.CommentTitleEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CommentDetailChangeEvent;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.topic.main.TopicCommentDetailFragment;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表管理：加载、点赞、回复、删除和发表评论
 */
public class CommentManager {
    /**
     * Static, so it holds the class name of whichever context ran init last; receive matches
     * incoming events against it.
     */
    private static String TAG ;
    private Context mContext;
    private RecyclerView mCommentRv;
    private CommentViewHolder mCommentViewHolder;
    private CommentListV2DataModel mCommentModel;
    /**
     * Rows shown by mAdapter in display order: the title entity followed by comments. It is a raw
     * list because it mixes row kinds.
     */
    private List mList;
    private MultiAdapter mAdapter;
    private OnCommentListener mCommentListener;
    private CommentTitleViewHolder mCommentTitleViewHolder;
    /**
     * Only the comment entities, kept in step with mList; it supplies the paging cursor, the empty
     * check and getCommentCount.
     */
    private List<VideoCommentEntity> mCommentList;
    private LoadMoreView mLoadMoreView;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    /**
     * Passed to the data model, sent as comment_id when posting, and stamped as the video id on
     * newly posted comments.
     */
    private String mId;
    /**
     * Sent as object_id in every like, delete and post request.
     */
    private String mSourceId;
    /**
     * Id of the container view that showCommentDetail fills with the reply detail fragment.
     */
    private int mCommentDetailId;
    /**
     * Last detail fragment shown; onBackPressed forwards to it while it is visible.
     */
    private TopicCommentDetailFragment mCommentDetailFragment;
    private String mPage;

    public CommentManager(Context context ,String sourceId ,String id ,String page){
        this.mContext=context;
        this.mSourceId=sourceId;
        this.mId=id;
        this.mPage=page;
    }

    /**
     * Builds the adapter chain, issues the first-page request and registers for events. The
     * context given to the constructor must be a FragmentActivity, because the login dialog and
     * the detail fragment cast it to one.
     */
    public void init(ViewGroup container ,int commentDetailId){
        this.mCommentDetailId=commentDetailId;
        // With attachToRoot set to true, inflate returns the container itself, so rv_comment is
        // looked up inside container.
        ViewGroup v = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.layout_comment_view,container,true);
        mCommentRv =v.findViewById(R.id.rv_comment);
        mCommentViewHolder = new CommentViewHolder(mPage);
        mCommentTitleViewHolder = new CommentTitleViewHolder();
        mLoadMoreView = new LoadMoreView(mContext);
        mAdapter = new MultiAdapter();
        mAdapter.register(mCommentViewHolder);
        mAdapter.register(mCommentTitleViewHolder);
        mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        mLoadMoreAdapter = new LoadMoreAdapter(mHeaderAndFooterAdapter,mLoadMoreView);
        TAG=mContext.getClass().getSimpleName();
        mCommentModel = new CommentListV2DataModel(mSourceId,mId,"2","2",10,"TopicReplyDetailActivity");
        mList = new ArrayList();
        mAdapter.set((ArrayList) mList);
        // The outermost load-more adapter is the one attached, so every later refresh calls
        // notifyDataSetChanged on it.
        mCommentRv.setAdapter(mLoadMoreAdapter);
        mCommentRv.setLayoutManager(new LinearLayoutManager(mContext));
        mLoadMoreAdapter.setPreLoadNum(1);
        mCommentList = new ArrayList<>();
        // TAG is assigned above this call, so events built from here on carry the context's class
        // name instead of null.
        requestCommentData();
        initListener();
        // Registered last; each init needs a matching onDestory.
        EventBus.getDefault().register(this);
    }

    public RecyclerView getRecyclerView(){
        return mCommentRv;
    }

    public void onDestory(){
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        // Every page the model delivers goes to showComment together with its extra info.
        mCommentModel.setPageListDataHandler((data, extra) -> showComment(data.getDataPageList(),extra));

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 请求下一页数据
                mCommentModel.queryNextPage(mCommentList.get(mCommentList.size()-1).getComment_id());
            }
            @Override
            public boolean hasMoreData() {
                // 是否有更多数据
                return mCommentModel.getListPageInfo().hasMore();
            }
            @Override
            public void load(int loadStatus) {
                // 1: 加载中，2: 没有更多数据
                switch (loadStatus){
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        // The text depends on whether any comments are loaded: the "no more"
                        // string when there are some, otherwise an invitation to post the first
                        // comment.
                        if (mCommentList!=null && mCommentList.size()>0){
                            mLoadMoreView.setNoDataText(mContext.getString(R.string.no_more_data));
                        }else{
                            mLoadMoreView.setNoDataText("暂无评论，速来抢沙发");
                        }
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });

        mCommentViewHolder.setCommentListener(new CommentListener() {
            @Override
            public void onLike(final VideoCommentEntity entity, int position) {
                // Guests get a login report event and the login dialog; no like request is sent.
                if (!User.getInstance().isLogined()){
                    // 点赞前需要登录
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                            mPage,ReportUtil.LoginBtnPram.LIKE_COMMENT.getName(),"","");
                    LoginUtil.getInstance().showLoginDialog(((FragmentActivity)mContext).getSupportFragmentManager(),LoginUtil.CLICK_TYPE_COMMENT);
                    return;
                }
                // A comment already liked is ignored, so this screen cannot bump its count twice.
                if(entity.isLike()){
                    return;
                }
                Map<String,String> params = new HashMap<>();
                params.put("object_id",mSourceId);
                params.put("object_type","2");
                params.put("comment_id",entity.getComment_id());
                CommentRestV2.instance().commentLike(params, new NSubscriber<BaseEntity>(){
                    @Override
                    protected void onSuccess(BaseEntity result) {
                        super.onSuccess(result);
                        // The server accepted the like, so the comment is marked liked and its
                        // count bumped locally, e.g. 4 becomes 5, without reloading.
                        entity.setIs_like(1);
                        entity.setLike_num(entity.getLike_num()+1);
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(BaseEntity result) {
                        super.onFail(result);
                    }

                    // A transport error leaves the entity unchanged and shows nothing.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }

            @Override
            public void onUserDetail(VideoCommentEntity entity) {
                TopicPersonalHomePageActivity.start(mContext, entity.getUser_id()); // 跳转到评论用户的主页
            }

            @Override
            public void onReply(VideoCommentEntity entity, int position) {//回复一条评论
                // true asks the detail screen to scroll to the last reply.
                showCommentDetail(entity,true,position);
            }

            @Override
            public void onAllReply(VideoCommentEntity entity, int position) {
                // false opens the detail screen without that scroll.
                showCommentDetail(entity,false,position);
            }

            @Override
            public void onDel(VideoCommentEntity entity, int position) {
                showDelDialog(entity,position);
            }
        });

    }

    /**
     * The event carries TAG so that changes sent back from the detail screen pass the filter in
     * receive. The replace call swaps out whatever fragment sat in the container.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    private void showCommentDetail(VideoCommentEntity entity,boolean scrollToLast,int position){
        CommentDetailChangeEvent event=new CommentDetailChangeEvent(mSourceId,TAG,scrollToLast,entity,position);
        mCommentDetailFragment = TopicCommentDetailFragment.newInstance(event);
        mCommentDetailFragment.setPage(Page.VPLAYPAGE);
        ((FragmentActivity) mContext)
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(mCommentDetailId,mCommentDetailFragment).show(mCommentDetailFragment).commitAllowingStateLoss();
    }


    private void showDelDialog(final VideoCommentEntity commentEntity, final int position){
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.do_you_del_comment))
                .setMessage(null)
                .setOk(mContext.getString(R.string.ok))
                .setCancel(mContext.getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // The dialog closes before the request, so the outcome shows only as a
                        // toast or a list update.
                        dialog.cancel();
                        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>(mContext) {
                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(mContext,mContext.getString(R.string.net_error_hint));
                            }

                            @Override
                            protected void onSuccess(BaseEntity entity) {
                                super.onSuccess(entity);
                                // Rows are removed only after the server confirms the delete.
                                onDelComment(commentEntity,position);
                            }
                        };
                        subscriber.setErrorText(mContext.getString(R.string.net_error_hint));
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("object_id",mSourceId);
                        map.put("object_type","2");
                        map.put("comment_id",commentEntity.getComment_id());
                        CommentRestV2.instance().delCommentV2(map,subscriber);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog!=null){
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    private void onDelComment(VideoCommentEntity entity, int position){
        // Removes the same entity from both lists so paging and display stay in step.
        mCommentList.remove(entity);
        mList.remove(entity);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Events that did not originate with this TAG are dropped. Each row whose comment_id matches
     * is replaced by the event's entity, so changes made in the detail screen show up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentDetailChangeEvent event) {//评论详情页回调
        if (!TextUtils.equals(event.getFrom(), TAG)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof VideoCommentEntity
                    && ((VideoCommentEntity) mList.get(i)).getComment_id().equals(event.getVideoCommentEntity().getComment_id())) {
                mList.set(i, event.getVideoCommentEntity());
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts a new comment with mId as comment_id. Empty or null content shows a toast and sends
     * nothing.
     */
    public void onAddComment(String content){
        if (TextUtils.isEmpty(content)){
            ToastUtil.show(mContext,mContext.getString(R.string.comment_no_empty));
            return;
        }
        NSubscriber<AddCommentEntity> subscriber = new NSubscriber<AddCommentEntity>(mContext) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext,mContext.getString(R.string.send_comment_fail));
            }

            @Override
            protected void onSuccess(AddCommentEntity entity) {
                super.onSuccess(entity);
                dealWithNewComment(entity.getData());
            }
        };
        subscriber.setErrorText(mContext.getString(R.string.send_comment_fail));
        Map<String,String> map=new HashMap<String, String>();
        map.put("object_id",mSourceId);
        map.put("object_type","2");
        map.put("comment_id",mId);
        map.put("content_type","1");
        map.put("content",content);
        CommentRestV2.instance().addCommentV2(map,subscriber);
    }

    //发表评论后处理
    private void dealWithNewComment(CommentEntity entity){
        updateCommentNum(1);
        isCommentEmpty();
        entity.setMine(true);
        VideoCommentEntity videoCommentEntity=VideoCommentEntity.contain(entity);
        videoCommentEntity.setVideoId(mId);
        int pos=getCommentPos();
        if (pos==-1){
            mList.add(videoCommentEntity);
        }else{
            mList.add(pos,videoCommentEntity);
        }
        // Put at the front of mCommentList to match its place in mList.
        mCommentList.add(0,videoCommentEntity);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Adds num to every title row in mList and refreshes once after the loop.
     */
    private void updateCommentNum(int num){
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof CommentTitleEntity){
                ((CommentTitleEntity)mList.get(i)).addCommentNum(num);
            }
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Index of the first comment row in mList, or -1 when there is none.
     */
    private int getCommentPos(){
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof VideoCommentEntity){
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts comments held locally (loaded pages, plus posted, minus deleted), not the server
     * total shown in the title.
     */
    public int getCommentCount(){
        return mCommentList==null?0:mCommentList.size();
    }

    /**
     * A null extra is treated as a failed request and shows the no-network footer. A first page is
     * detected by an empty mCommentList: the listener gets the server total, a title row is added
     * before the comments, and the current user's encrypted id is stored.
     */
    private void showComment(List<VideoCommentEntity> data,ExtraInfo extra){
        if (extra==null){
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            return;
        }
        CommentListEntity entity = ((CommentListEntity)extra.getExtraData());
        if (isCommentEmpty()){
            if (mCommentListener!=null){
                mCommentListener.updateCommentNum(entity.getData().getComment_num());
            }
            CommentTitleEntity mCommentTitle = new CommentTitleEntity(entity.getData().getComment_num());
            mList.add(mCommentTitle);
            mLoadMoreAdapter.notifyDataSetChanged();
            if (User.getInstance().getUser()!=null){
                User.getInstance().setEncryUserId(entity.getCurr_u());
            }
        }
        mList.addAll(data);
        mCommentList.addAll(data);//获得的评论列表
        // Either kind of empty page shows the no-data footer.
        if (data.size()==0 && mCommentList.size()==0){
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }else if (data.size()==0&&mCommentList.size()!=0){
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    private boolean isCommentEmpty(){
        return FSString.isListEmpty(mCommentList);
    }

    private void requestCommentData(){
        mCommentModel.setSourceId(mSourceId);
        mCommentModel.queryFirstPage();
    }

    public MultiAdapter getAdater(){
        return mAdapter;
    }

    /**
     * Returns true when a visible detail fragment consumed the back press.
     */
    public boolean onBackPressed(){
        if (mCommentDetailFragment!=null && mCommentDetailFragment.isVisible()){
            mCommentDetailFragment.onBackPressed();
            return true;
        }
        return false;
    }

    // 页头
    public void setHeader(View view){
        mHeaderAndFooterAdapter.addHeaderView(view);
    }

    public void setViewWindowListener(LoadMoreAdapter.OnViewWindowListener onViewWindowListener){
        mLoadMoreAdapter.setViewWindowListener(onViewWindowListener);
    }

    public void setOnCommentListener(OnCommentListener onCommentListener){
        mCommentListener=onCommentListener;
    }

    public interface OnCommentListener{
        void updateCommentNum(int num);
    }
}
