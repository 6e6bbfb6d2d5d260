package com.draralio.captainamerican.model

/**
 * Filename : BaseModel
 * Description : 数据层基类，由各页面的 model 继承
 */
abstract class BaseModel
