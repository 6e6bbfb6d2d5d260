/*
 * Callback contract through which User announces login and logout events.
 */
package com.draralio.tech.app.login;

import com.draralio.tech.provider.net.entity.user.UserEntity;

public interface Listener {

    void login(UserEntity user);

    void logout();
}
