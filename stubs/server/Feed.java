package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: short videos. The recommended feed pages through all videos, the followed
 * feed through the followed authors' videos; like and follow change the videos' state; the search
 * returns the videos whose title holds the keyword.
 */
final class Feed {
    static final int PAGE_SIZE = 3;

    private Feed() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        switch (path) {
            case "/content/video/recommend":
                return page(videos(s, false), form);
            case "/content/video/attention":
                return page(videos(s, true), form);
            case "/content/video/like":
                return like(s, form);
            case "/content/user/follow":
                return follow(s, form);
            case "/video/search":
                JsonArray found = new JsonArray();
                for (JsonElement v : videos(s, false)) {
                    if (BackendServer.str(v.getAsJsonObject(), "title").contains(form.getOrDefault("keyword", ""))) {
                        found.add(v);
                    }
                }
                return obj("data", found);
            default:
                return null;
        }
    }

    /** Copies of the videos with is_follow from the followed authors; only theirs when followedOnly. */
    private static JsonArray videos(BackendServer s, boolean followedOnly) {
        JsonArray followed = s.state.getAsJsonArray("followed");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            boolean follows = followed.contains(v.get("author_id"));
            v.addProperty("is_follow", follows);
            if (follows || !followedOnly) {
                list.add(v);
            }
        }
        return list;
    }

    private static JsonObject page(JsonArray all, Map<String, String> form) {
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        return ok(obj("list", list, "has_more", page * PAGE_SIZE < all.size()));
    }

    private static JsonObject byId(BackendServer s, String id) {
        for (JsonElement e : s.state.getAsJsonArray("videos")) {
            if (BackendServer.str(e.getAsJsonObject(), "_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object like(BackendServer s, Map<String, String> form) {
        JsonObject video = byId(s, form.getOrDefault("video_id", ""));
        if (video == null) {
            return fail(-1, "视频不存在");
        }
        boolean like = "1".equals(form.get("action"));
        if (like != video.get("is_like").getAsBoolean()) {
            video.addProperty("is_like", like);
            video.addProperty("like_count", video.get("like_count").getAsInt() + (like ? 1 : -1));
        }
        return ok(obj("like_count", video.get("like_count")));
    }

    /** Success is code 0 here, as the feed reads it. */
    private static Object follow(BackendServer s, Map<String, String> form) {
        String author = form.getOrDefault("follow_id", "");
        JsonArray followed = s.state.getAsJsonArray("followed");
        JsonArray next = new JsonArray();
        for (JsonElement e : followed) {
            if (!e.getAsString().equals(author)) {
                next.add(e);
            }
        }
        if ("1".equals(form.get("action"))) {
            next.add(author);
        }
        s.state.add("followed", next);
        return obj("code", 0, "msg", "ok");
    }
}
