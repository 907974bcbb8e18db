/*
 * Holds an answer result with nested holders for the result dialog, its button and the
 * reward-video report. Every class has only getters, so once built its values can be set only by
 * reflection.
 */
package com.torraria.video.home.answer.entity;

/** The judged answer (submit_answer's data), or a reward's description. */
public class AnswerEntity {
    /**
     * An int flag rather than a boolean, so callers compare it with a number.
     */
    private int is_right;
    private String music_id;
    /**
     * A double, so a reward can carry a fraction.
     */
    private double reward;
    private String next_extract;
    private String desc;
    private DialogInfo dialog_info;
    private AdRewardInfo ad_reward_info;

    public int getIs_right() { return is_right; }
    public String getMusic_id() { return music_id; }
    public double getReward() { return reward; }
    public String getNext_extract() { return next_extract; }
    public String getDesc() { return desc; }
    public DialogInfo getDialog_info() { return dialog_info; }
    public AdRewardInfo getAd_reward_info() { return ad_reward_info; }

    /** How the result dialog looks: 2 plain next, 3 withdraw, 4 guided withdraw, other the reward. */
    public static class DialogInfo {
        /**
         * Picks the dialog as the class comment lists; an unset field stays 0, and 0 falls under
         * any other value, so it means the reward layout.
         */
        private int dialogType;
        private String strMessageInfo;
        private String strTitleInfo;
        private String reward_type;
        /**
         * Another int flag, like is_right.
         */
        private int force_video;
        private PBtnsInfo pBtnsInfo;

        public int getDialogType() { return dialogType; }
        public String getStrMessageInfo() { return strMessageInfo; }
        public String getStrTitleInfo() { return strTitleInfo; }
        public String getReward_type() { return reward_type; }
        public int getForce_video() { return force_video; }
        public PBtnsInfo getPBtnsInfo() { return pBtnsInfo; }
    }

    /** The dialog's button: "go_answer" or "go_ad_reward". */
    public static class PBtnsInfo {
        private String strBtnType;
        private String descs;

        public String getStrBtnType() { return strBtnType; }
        public String getDescs() { return descs; }
    }

    /** What a watched reward video reports. */
    public static class AdRewardInfo {
        /**
         * All four report values are strings, the level and question id included.
         */
        private String ad_type;
        private String task_order_num;
        private String task_level;
        private String question_id;

        public String getAd_type() { return ad_type; }
        public String getTask_order_num() { return task_order_num; }
        public String getTask_level() { return task_level; }
        public String getQuestion_id() { return question_id; }
    }
}
