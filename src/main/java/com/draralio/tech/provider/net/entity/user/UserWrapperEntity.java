/*
 * Response entity for a login or registration call that pairs a UserEntity with an is_register
 * flag. isNewUser turns the two into one check.
 */
package com.draralio.tech.provider.net.entity.user;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

public class UserWrapperEntity extends BaseEntity {

    /**
     * The is_register value that marks a newly registered account.
     */
    public static final int REGISTER_NEW = 1;
    private UserEntity user;
    private int is_register;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public boolean isNewUser() {
        // All three conditions must hold. For example, is_register 0 gives false, and so does
        // is_register 1 with a null user or an empty userid.
        return REGISTER_NEW == is_register && user != null && !TextUtils.isEmpty(user.getUserid());
    }
}
