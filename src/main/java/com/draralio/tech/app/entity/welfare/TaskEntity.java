package com.draralio.tech.app.entity.welfare;

import java.io.Serializable;

/**
 * 福利任务（注册礼包、新手任务、日常任务中的一项）
 */
public class TaskEntity implements Serializable {
}
