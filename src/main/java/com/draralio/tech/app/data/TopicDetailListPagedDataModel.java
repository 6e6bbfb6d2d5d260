/*
 * Loads a topic's detail and its reply list page by page through TopicRest.topicprofile and
 * reports results through sendPageData with an ExtraInfo rather than through EventBus. onSuccess
 * stores the replies and passes the whole detail entity along. onError and onFail both mark the
 * request failed and send an ExtraInfo carrying a status and an error code.
 */
package com.draralio.tech.app.data;

import android.text.TextUtils;
import android.util.Log;

import com.draralio.tech.app.entity.question.TopicDetailEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题详情
 */
public class TopicDetailListPagedDataModel
						extends PagedListDataModel<TopicReplyEntity> {

	/**
	 * Both ids start empty, but the constructor overwrites them with whatever values it receives.
	 */
	private String topic_id = "";
	private String reply_id = "";

	public TopicDetailListPagedDataModel(String topic_id, String reply_id, int numPerPage) {
		mListPageInfo = new ListPageInfo<>(numPerPage);

		this.topic_id = topic_id;
		this.reply_id = reply_id;
		this.numPerPage = numPerPage;
	}

	private int numPerPage = 0;

	@Override
	protected void doQueryData() {
		int pg = mListPageInfo.getPage();
		Map<String, String> param = new HashMap<>();
		param.put("pg", String.valueOf(pg));
		param.put("id", topic_id);
		// 只有第一页且有回复id时才提交回复id
		if (!TextUtils.isEmpty(reply_id) && pg == 1) {
			param.put("reply_id", reply_id);
		}
		TopicRest.instance().topicprofile(param, new NSubscriber<TopicDetailEntity>() {

			@Override
			public void onError(Throwable t) {
				Log.e(TAG, String.valueOf(t.getMessage()), t);
				setRequestFail();
				ExtraInfo info = new ExtraInfo();
				// The status comes from ExtraInfo.getErrorType for the throwable, and the error
				// code is the fixed string set on the next line.
				info.setStatus(ExtraInfo.getErrorType(t));
				info.setErrorCode("401");
				sendPageData(info);
			}

			@Override
			protected void onSuccess(TopicDetailEntity mediaListEntity) {
				super.onSuccess(mediaListEntity);
				// The superclass handler runs first, then the lock is released before the replies
				// are stored.
				mListPageInfo.releaseLock();

				if (mediaListEntity.getData() != null
						&& mediaListEntity.getData().getReply_list() != null
						&& mediaListEntity.getData().getReply_list().size() > 0) {
					// 数据不为空，继续向下获取数据
					setRequestResult(mediaListEntity.getData().getReply_list(), true);
				} else {
					// 数据为空，没有更多数据
					setRequestResult(null, false);
				}

				ExtraInfo extraInfo = new ExtraInfo();
				// The whole detail entity travels as extra data, so the receiver gets more than
				// the reply list; status is 3 on the first request and 2 later.
				extraInfo.setExtraData(mediaListEntity);
				if (isFirstRequest()) {
					extraInfo.setStatus(3);
				} else {
					extraInfo.setStatus(2);
				}
				sendPageData(extraInfo);

			}

			@Override
			protected void onFail(TopicDetailEntity mediaListEntity) {
				super.onFail(mediaListEntity);

				// A fail response is recorded both as a failed request and as an empty final page;
				// status is 1 and the error code is the response's retcode.
				setRequestFail();
				setRequestResult(null, false);
				ExtraInfo info = new ExtraInfo();
				info.setStatus(1);
				info.setErrorCode(mediaListEntity.getRetcode());
				sendPageData(info);
			}
		});
	}
}
