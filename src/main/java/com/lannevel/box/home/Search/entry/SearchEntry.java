/*
 * Gson maps the search answer onto these nested beans: code at the top, then data.result, a list
 * of items that each carry a name, icon, type, real_id, id, link URL and deeplink, all as strings.
 * They have getters only; a missing JSON key leaves its field null, or 0 for code.
 */
package com.lannevel.box.home.Search.entry;

import java.util.List;

/** The app search's answer. */
public class SearchEntry {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String name;
            private String icon;
            private String type;
            private String real_id;
            private String id;
            private String link_url;
            private String deeplink;

            public String getName() { return name; }
            public String getIcon() { return icon; }
            public String getType() { return type; }
            public String getReal_id() { return real_id; }
            public String getId() { return id; }
            public String getLink_url() { return link_url; }
            public String getDeeplink() { return deeplink; }
        }
    }
}
