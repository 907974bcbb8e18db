package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/** Backend stand-in: sign-in with a WeChat code. */
final class Accounts {
    private Accounts() {
    }

    /** A code is granted unless the data says the server refuses logins; the user gets a new token. */
    static JsonObject login(BackendServer s, Map<String, String> form) {
        if (form.getOrDefault("code", "").isEmpty() || s.state.get("refuse_login").getAsBoolean()) {
            return fail(-2, "授权失败");
        }
        String token = UUID.randomUUID().toString();
        s.state.addProperty("token", token);
        return ok(obj("token", token, "user", s.user()));
    }
}
