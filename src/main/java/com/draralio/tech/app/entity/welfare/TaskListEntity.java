/*
 * Extends BaseEntity with one Data payload that groups three task lists and three string fields.
 * Data is an inner, non-static class, so each instance needs an enclosing TaskListEntity and
 * cannot be created on its own. Every getter hands back the stored reference itself, so changes
 * made to a returned list show up in the entity.
 */
package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * The three wx fields are plain strings with no format check, and each is null until its
         * setter runs.
         */
        private String wx_name;
        private String wx_code;
        private String wx_award;
        /**
         * Raw List with no element type, so callers must cast whatever they read from it.
         */
        private List mList;
        /**
         * 注册礼包
         */
        private ArrayList<TaskEntity> trial_task;

        /**
         * 新手任务
         */
        private ArrayList<TaskEntity> newbie_task;

        /**
         * 日常任务
         */
        private ArrayList<TaskEntity> daily_task;


        public String getWx_name() {
            return wx_name;
        }

        public void setWx_name(String wx_name) {
            this.wx_name = wx_name;
        }

        public String getWx_code() {
            return wx_code;
        }

        public void setWx_code(String wx_code) {
            this.wx_code = wx_code;
        }

        public String getWx_award() {
            return wx_award;
        }

        public void setWx_award(String wx_award) {
            this.wx_award = wx_award;
        }

        public List getmList() {
            return mList;
        }

        public void setmList(List mList) {
            this.mList = mList;
        }

        /**
         * Returns the stored list or null; no empty list is substituted when nothing was set.
         */
        public ArrayList<TaskEntity> getTrial_task() {
            return trial_task;
        }

        public void setTrial_task(ArrayList<TaskEntity> trial_task) {
            this.trial_task = trial_task;
        }

        public ArrayList<TaskEntity> getNewbie_task() {
            return newbie_task;
        }

        public void setNewbie_task(ArrayList<TaskEntity> newbie_task) {
            this.newbie_task = newbie_task;
        }

        public ArrayList<TaskEntity> getDaily_task() {
            return daily_task;
        }

        public void setDaily_task(ArrayList<TaskEntity> daily_task) {
            this.daily_task = daily_task;
        }
    }

}
