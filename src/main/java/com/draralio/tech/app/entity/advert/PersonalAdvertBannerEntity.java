package com.draralio.tech.app.entity.advert;

import java.io.Serializable;

/**
 * 个人中心的一条广告banner
 */
public class PersonalAdvertBannerEntity implements Serializable {
}
