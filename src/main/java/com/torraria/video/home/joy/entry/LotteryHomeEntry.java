/*
 * Holds the lottery home response: a code and data with the guess status and countdown, plus the
 * scratch-card countdown, text, video flag and card list. There are only getters, except that each
 * card's id, countdown and text can be set, so a loaded card can be changed in place.
 */
package com.torraria.video.home.joy.entry;

import java.util.List;

/** lottery/first_page_info's answer. */
public class LotteryHomeEntry {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * An int status, read as a number like the status on the guess screen.
         */
        private int lucky_guess_status;
        private long scratch_card_countdown;
        private String scratch_card_desc;
        private long lucky_guess_countdown;
        /**
         * Uses an is-style getter, unlike the other fields.
         */
        private boolean scratch_card_is_video;
        private List<ScratchCardInfoBean> scratch_card_info;

        public int getLucky_guess_status() { return lucky_guess_status; }
        public long getScratch_card_countdown() { return scratch_card_countdown; }
        public String getScratch_card_desc() { return scratch_card_desc; }
        public long getLucky_guess_countdown() { return lucky_guess_countdown; }
        public boolean isScratch_card_is_video() { return scratch_card_is_video; }
        public List<ScratchCardInfoBean> getScratch_card_info() { return scratch_card_info; }

        /** A scratch card, or the list's title ("title") or end ("bottom") row. */
        public static class ScratchCardInfoBean {
            private String _id;
            /**
             * Unlike next_scratch_card_time, this countdown can be overwritten after loading.
             */
            private long countDown;
            private String desc;
            private String title;
            /**
             * The reward is kept as text, so it shows exactly as sent.
             */
            private String reward;
            private long next_scratch_card_time;

            public String get_id() { return _id; }
            public void set_id(String _id) { this._id = _id; }
            public long getCountDown() { return countDown; }
            public void setCountDown(long countDown) { this.countDown = countDown; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getTitle() { return title; }
            public String getReward() { return reward; }
            public long getNext_scratch_card_time() { return next_scratch_card_time; }
        }
    }
}
