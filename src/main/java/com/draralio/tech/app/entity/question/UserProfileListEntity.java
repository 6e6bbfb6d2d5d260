/*
 * Response model for a user page: data nests a cp record and a list of UserProfileEntity feed
 * entries, either of which may be null when absent.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户主页列表数据
 */
public class UserProfileListEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data keeps a reference to its enclosing
     * UserProfileListEntity; serializing a Data therefore also writes that enclosing instance.
     */
    public class Data implements Serializable{

        private CpListEntity.Cp cp_info; // cp 详情
        private ArrayList<UserProfileEntity> dynamic; // cp 动态列表

        public CpListEntity.Cp getCp_info() {
            return cp_info;
        }

        public void setCp_info(CpListEntity.Cp cp_info) {
            this.cp_info = cp_info;
        }

        public ArrayList<UserProfileEntity> getDynamic() {
            return dynamic;
        }

        public void setDynamic(ArrayList<UserProfileEntity> dynamic) {
            this.dynamic = dynamic;
        }
    }

}
