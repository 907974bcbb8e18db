/*
 * Holds the game center response as plain data: data wraps game_list, and each entry of game_list
 * is one GameListBean. The same bean type stands for a row and for a game, so a row's games sit in
 * its own data list, one level down. Only getters exist here and nothing in this class sets a
 * field.
 */
package com.lannevel.box.home.game.entry;

import java.util.List;

/** The game center: rows of games by style. */
public class GameCenterEntry {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Each entry is either a row or a game. Telling them apart is left to whoever reads style
         * and type.
         */
        private List<GameListBean> game_list;

        public List<GameListBean> getGame_list() { return game_list; }

        /** A row (style rectangle, square, small, big, title or history) or a game (type quick_app or applet). */
        public static class GameListBean {
            private String style;
            private String name;
            private String background_url;
            private String icon;
            private String desc;
            private String type;
            private String id;
            private String real_id;
            private String link_url;
            private String deeplink;
            /**
             * The games of a row are again GameListBean objects, so the same getters serve both
             * levels.
             */
            private List<GameListBean> data;
            /**
             * This is a second nested list of the same type, kept apart from data.
             */
            private List<GameListBean> last_use_list;

            public String getStyle() { return style; }
            public String getName() { return name; }
            public String getBackground_url() { return background_url; }
            public String getIcon() { return icon; }
            public String getDesc() { return desc; }
            public String getType() { return type; }
            public String getId() { return id; }
            public String getReal_id() { return real_id; }
            public String getLink_url() { return link_url; }
            public String getDeeplink() { return deeplink; }
            public List<GameListBean> getData() { return data; }
            public List<GameListBean> getLast_use_list() { return last_use_list; }
        }
    }
}
