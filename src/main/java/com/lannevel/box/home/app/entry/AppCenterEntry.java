package com.lannevel.box.home.app.entry;

import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

/** app/home's answer: the categories of the app center. */
public class AppCenterEntry {
    private int code;
    private DataBeanX data;

    public int getCode() { return code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() { return category_list; }

        /** A category: its key ("game" shows the game center rows), name and items. */
        public static class CategoryListBean {
            private String key;
            private String name;
            private List<DataBean> data;

            public String getKey() { return key; }
            public void setKey(String key) { this.key = key; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public List<DataBean> getData() { return data; }
            public void setData(List<DataBean> data) { this.data = data; }

            /** An item: an app, or for the game category a game-center row. */
            public static class DataBean extends GameCenterEntry.DataBean.GameListBean {
            }
        }
    }
}
