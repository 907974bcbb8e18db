package com.torraria.video.home.joy.entry;

import java.util.List;

/** The guess screen's prize table. */
public class LotteryGuessRulesEntry {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public List<LuckyGuessRulesBean> getLucky_guess_rules() { return lucky_guess_rules; }

        /** A row: type "title", "gold" or cash; how many numbers matched and the most it wins. */
        public static class LuckyGuessRulesBean {
            private String type;
            private String nums;
            private String amount;

            public String getType() { return type; }
            public String getNums() { return nums; }
            public String getAmount() { return amount; }
        }
    }
}
