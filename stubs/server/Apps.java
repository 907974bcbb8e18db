package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: the app and game center. The game category's history row and the recently
 * used list show the apps used, newest first; the search finds apps and games by name.
 */
final class Apps {
    private Apps() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        switch (path) {
            case "/app/home":
                return ok(obj("category_list", categories(s)));
            case "/app/last_use/add":
                return addLastUse(s, form.getOrDefault("app_id", ""));
            case "/app/last_use/list":
                return ok(obj("list", s.state.get("last_use")));
            case "/app/search":
                JsonArray result = new JsonArray();
                for (JsonElement app : allApps(s)) {
                    if (BackendServer.str(app.getAsJsonObject(), "name").contains(form.getOrDefault("keyword", ""))) {
                        result.add(app);
                    }
                }
                return ok(obj("result", result));
            case "/app/category_detail":
                return ok(obj("list", detail(s, form.getOrDefault("name", ""))));
            default:
                return null;
        }
    }

    /** The categories, the game category's history row carrying the recently used apps. */
    private static JsonArray categories(BackendServer s) {
        JsonArray list = s.state.getAsJsonArray("app_categories").deepCopy();
        for (JsonElement c : list) {
            for (JsonElement row : c.getAsJsonObject().getAsJsonArray("data")) {
                if ("history".equals(BackendServer.str(row.getAsJsonObject(), "style"))) {
                    row.getAsJsonObject().add("last_use_list", s.state.get("last_use"));
                }
            }
        }
        return list;
    }

    /** Every app and game: the categories' items and the game rows' games. */
    private static JsonArray allApps(BackendServer s) {
        JsonArray apps = new JsonArray();
        for (JsonElement c : s.state.getAsJsonArray("app_categories")) {
            for (JsonElement item : c.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject o = item.getAsJsonObject();
                if (o.has("id")) {
                    apps.add(o);
                }
                if (o.has("data")) {
                    o.getAsJsonArray("data").forEach(apps::add);
                }
            }
        }
        return apps;
    }

    private static JsonArray detail(BackendServer s, String name) {
        for (JsonElement c : s.state.getAsJsonArray("app_categories")) {
            JsonObject category = c.getAsJsonObject();
            if (name.equals(BackendServer.str(category, "name"))) {
                return category.getAsJsonArray("data");
            }
            for (JsonElement row : category.getAsJsonArray("data")) {
                if (name.equals(BackendServer.str(row.getAsJsonObject(), "name")) && row.getAsJsonObject().has("data")) {
                    return row.getAsJsonObject().getAsJsonArray("data");
                }
            }
        }
        return new JsonArray();
    }

    private static Object addLastUse(BackendServer s, String appId) {
        JsonArray used = new JsonArray();
        for (JsonElement app : allApps(s)) {
            if (BackendServer.str(app.getAsJsonObject(), "id").equals(appId)) {
                used.add(app);
            }
        }
        for (JsonElement old : s.state.getAsJsonArray("last_use")) {
            if (!BackendServer.str(old.getAsJsonObject(), "id").equals(appId)) {
                used.add(old);
            }
        }
        s.state.add("last_use", used);
        return ok(new JsonObject());
    }
}
