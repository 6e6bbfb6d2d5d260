package com.draralio.tech.event.ace

/* 事件类型枚举*/
enum class EventType {
    
    /**
     * 音乐
     */
    JUMP_MUSIC,  //跳转音乐
    /**
     * Each constant is only a tag, and any payload travels in EventMessage.message, with the
     * sender optionally named in messageFrom.
     */
    MUSIC_BACK_HOME,  //音乐回调首页
    MUSIC_BACK_EDIT,  //音乐回调编辑
    
    /**
     * 底部按钮
     */
    JUMP_MINE,  //跳转我的
    JUMP_HOME,  //跳转首页
    SHOW_COMMENT,  //显示评论列表
    SHOW_BEAUTY_COMMENT,  //显示美丽队评论列表
    SHOW_SMALL_COMMENT,  //显示小视频评论列表
    CHANGE_MINE,  //改变我的vp页面tab
    CHANGE_HOME,  //改变首页vp页面tab
    CHANGE_TO_MINE,  //从首页到我的
    
    /**
     * 我的页面
     */
    UPDATE_PERSONAL,  //更新个人主页
    /**
     * Three separate draft events: deleting one draft, one draft's state changing, and clearing
     * all drafts.
     */
    UPDATE_DELETE_DRAFT,  //删除草稿
    UPDATE_DRAFTS_CHANGE,  //草稿状态改变
    CLEAR_DRAFT,  //清空草稿
    UPDATE_MAIN_RESUME,  //更新主页面enable
    UPDATE_MAIN_PAUSE,  //更新主页面pause
    UPDATE_USER, //更新用户信息
    MAIN_REMOVE_FRAGMENT,  //删除MainFragment
    EXIT_LOGIN,  //退出登录
    UPDATE_COLLECT, // 更新收藏列表
    
    //FollowState 更新关注状态
    FOLLOW_STATE_CHANGE,
    
    //喜欢视频
    LIKE_VIDEO,
    
    //登录状态改变
    LOGIN_CHANGE,
    
    UPDATE_VIDEO_OK,
    
    // 删除用户作品
    DELETE_MY_VIDEO,
    
    // 下载APK文件
    DOWNLOAD_APK
}
