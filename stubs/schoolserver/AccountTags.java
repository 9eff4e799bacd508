package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the lostPassword tag(s). Open to visitors: a login or
 * e-mail of a known user gets a reset mail, any other value an error under errors.login_or_email.
 */
class AccountTags {

    private final SchoolServer server;

    AccountTags(SchoolServer server) {
        this.server = server;
        server.tags.put("lostPassword", this::lostPassword);
        server.openTags.add("lostPassword");
    }

    String lostPassword(SchoolServer.Call call) throws Exception {
        String value = call.get("login_or_email");
        for (SchoolServer.User user : server.users.values()) {
            if (user.login.equals(value) || user.email.equals(value)) {
                return new JSONObject().put("status", "success")
                        .put("message", "A reset link was sent to " + user.email).toString();
            }
        }
        JSONObject errors = new JSONObject().put("login_or_email",
                new JSONArray().put("No account uses this login or e-mail"));
        return new JSONObject().put("status", "error").put("errors", errors).toString();
    }
}
