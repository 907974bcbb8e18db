/*
 * Carries one short video: its id, author, follow and like flags, counts, permissions, URLs, size,
 * cover, avatar, nickname and title. It is Serializable together with its nested VideoInfoBean, so
 * the whole object can travel in an Intent or Bundle. Only is_follow, is_like and like_count have
 * setters, so those are the only values that can change after parsing.
 */
package com.torraria.video.home.video.bean;

import java.io.Serializable;
import java.util.List;

/** A short video of the feed or of a search. */
public class SmallVideoEntity implements Serializable {
    private String _id;
    private String author_id;
    private boolean is_follow;
    private boolean is_like;
    private int like_count;
    private int share_count;
    private boolean can_like;
    private boolean can_share;
    /**
     * A list of URLs, not a single string. It can be null or empty, so check it before taking an
     * element.
     */
    private List<String> video_url;
    private VideoInfoBean video_info;
    private String cover_img;
    private String head;
    private String nick;
    private String title;

    public String get_id() { return _id; }
    public String getAuthor_id() { return author_id; }
    public boolean isIs_follow() { return is_follow; }
    public void setIs_follow(boolean is_follow) { this.is_follow = is_follow; }
    public boolean isIs_like() { return is_like; }
    public void setIs_like(boolean is_like) { this.is_like = is_like; }
    public int getLike_count() { return like_count; }
    public void setLike_count(int like_count) { this.like_count = like_count; }
    public int getShare_count() { return share_count; }
    public boolean isCan_like() { return can_like; }
    public boolean isCan_share() { return can_share; }
    public List<String> getVideo_url() { return video_url; }
    public VideoInfoBean getVideo_info() { return video_info; }
    public String getCover_img() { return cover_img; }
    public String getHead() { return head; }
    public String getNick() { return nick; }
    public String getTitle() { return title; }

    /**
     * Must stay Serializable too, because serializing a SmallVideoEntity also serializes its
     * video_info.
     */
    public static class VideoInfoBean implements Serializable {
        private int width;
        private int height;

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
