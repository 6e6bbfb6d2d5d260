package com.draralio.sdk.reprotlib.body;

import java.io.Serializable;

/**
 * 上报数据的基类，子类字段按上报 JSON 命名
 */
public abstract class ReportBody implements Serializable {
}
