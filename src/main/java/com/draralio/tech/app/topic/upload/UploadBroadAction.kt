package com.draralio.tech.app.topic.upload

/**
 * Upload lifecycle actions, where CANCEL has no matching FileUploadState.
 */
enum class UploadBroadAction {
    ACTION_UPLOADING,   //正在上传
    ACTION_UPLOAD_SUCCESS,  //上传成功
    ACTION_UPLOAD_ERROR, //上传失败
    ACTION_UPLOAD_CANCEL //取消上传
}
