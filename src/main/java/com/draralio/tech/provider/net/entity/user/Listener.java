/*
 * Callback pair that User calls on login, passing the new UserEntity, and on logout.
 */
package com.draralio.tech.provider.net.entity.user;

public interface Listener {
    void login(UserEntity entity);
    void logout();
}
