/*
 * Callbacks that User invokes after it stores or clears a login.
 */
package com.draralio.tech.common.user;

import com.draralio.tech.provider.net.entity.user.UserEntity;

public interface Listener {

    /**
     * 登录
     */
    void login(UserEntity userEntity);

    /**
     * 退出登录
     */
    void logout();
}
