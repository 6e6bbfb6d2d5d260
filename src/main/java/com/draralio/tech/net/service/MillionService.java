package com.draralio.tech.net.service;

import com.draralio.tech.app.entity.question.ChatroomListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 百万答题
 */
public interface MillionService {

    /**
     * 聊天室列表
     */
    @GET("zhibo/chatroomlist")
    Observable<Response<ChatroomListEntity>> chatRoomList(@QueryMap Map<String, String> queryMap);
}
