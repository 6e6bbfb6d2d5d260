package com.draralio.tech.app.entity.question;

import java.io.Serializable;

/**
 * 聊天室公告
 */
public class ChatroomNoticeEntity implements Serializable {
}
