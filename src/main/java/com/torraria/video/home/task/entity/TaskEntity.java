/*
 * Holds the task page's data: the next level, the sign-in title and image, and four lists, each
 * element described by a nested bean. No class here has setters, so every value must be set by
 * reflection from matching JSON keys. Fields that are never set stay null, including the lists.
 */
package com.torraria.video.home.task.entity;

import java.util.List;

/** The task page: level tasks, split-reward tasks, daily tasks and today's sign-in slots. */
public class TaskEntity {
    private String next_level;
    private String sign_in_title;
    private String sign_in_img;
    /**
     * A list with no matching key is left null, not empty, so callers must check it before
     * iterating.
     */
    private List<CgTaskListBean> cg_task_list;
    private List<CgGfTaskListBean> cg_gf_task_list;
    private List<DailyTaskListBean> daily_task_list;
    private List<SignInListBean> sign_in_list;

    public String getNext_level() { return next_level; }
    public String getSign_in_title() { return sign_in_title; }
    public String getSign_in_img() { return sign_in_img; }
    public List<CgTaskListBean> getCg_task_list() { return cg_task_list; }
    public List<CgGfTaskListBean> getCg_gf_task_list() { return cg_gf_task_list; }
    public List<DailyTaskListBean> getDaily_task_list() { return daily_task_list; }
    public List<SignInListBean> getSign_in_list() { return sign_in_list; }

    /** A level task: type go_extract, guafen or win; claimable when now_level reaches need_level. */
    public static class CgTaskListBean {
        private String title;
        private String reward;
        private String icon;
        private int status;
        /**
         * now_level and need_level are kept apart as plain ints; comparing them is left to the
         * caller.
         */
        private int now_level;
        private int need_level;
        private String desc;
        private int extract;
        private String type;
        /**
         * A String here, while SignInListBean keeps task_order_num as an int.
         */
        private String task_order_num;

        public String getTitle() { return title; }
        public String getReward() { return reward; }
        public String getIcon() { return icon; }
        public int getStatus() { return status; }
        public int getNow_level() { return now_level; }
        public int getNeed_level() { return need_level; }
        public String getDesc() { return desc; }
        public int getExtract() { return extract; }
        public String getType() { return type; }
        public String getTask_order_num() { return task_order_num; }
    }

    /**
     * Declares no fields, so a parse by field name keeps nothing from each cg_gf_task_list
     * element; only the list's length carries data.
     */
    public static class CgGfTaskListBean {
    }

    /** A daily task: answering or watching videos, fishing_num of total_num done. */
    public static class DailyTaskListBean {
        private String desc;
        private String reward;
        private String icon;
        private int status;
        /**
         * fishing_num counts what is done against total_num; for example, 3 and 5 is read as 3 of
         * 5.
         */
        private int fishing_num;
        private int total_num;
        private String type;
        private String task_order_num;

        public String getDesc() { return desc; }
        public String getReward() { return reward; }
        public String getIcon() { return icon; }
        public int getStatus() { return status; }
        public int getFishing_num() { return fishing_num; }
        public int getTotal_num() { return total_num; }
        public String getType() { return type; }
        public String getTask_order_num() { return task_order_num; }
    }

    /** A sign-in slot: status -2 expired, -1 claimed, 0 not yet, 1 claimable. */
    public static class SignInListBean {
        private String icon;
        private String time;
        /**
         * An int, unlike the String task_order_num of the other beans, so the JSON value must be
         * numeric for the parse to succeed.
         */
        private int task_order_num;
        private String reward;
        private int status;

        public String getIcon() { return icon; }
        public String getTime() { return time; }
        public int getTask_order_num() { return task_order_num; }
        public String getReward() { return reward; }
        public int getStatus() { return status; }
    }
}
