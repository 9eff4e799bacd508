package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN for the school's server, which is not part of this project. A small HTTP server on
 * 127.0.0.1 that takes the app's POSTs (form or multipart) at any path, checks the
 * Authorization-Key header against its users and answers each "tag" from data held in memory.
 * Each group of tags is one Tags class registered in the constructor.
 */
public class SchoolServer {

    /** One signed-up user of the stand-in: what a login would have stored on the phone. */
    public static class User {
        public final String uid, user_type, name, login, email, auth_key, student_id;

        User(String uid, String user_type, String name, String login, String email, String student_id) {
            this.uid = uid;
            this.user_type = user_type;
            this.name = name;
            this.login = login;
            this.email = email;
            this.auth_key = "key-" + uid;
            this.student_id = student_id;
        }
    }

    /** One request: its form fields, uploaded files by field name, and the user its key belongs to. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public User user;

        public String get(String name) {
            return params.get(name);
        }
    }

    public static class Upload {
        public final String filename;
        public final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public interface Tag {
        /** The JSON text to send back for this call. */
        String answer(Call call) throws Exception;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Tag> tags = new HashMap<>();
    /** Tags that a visitor who is not signed in may post. */
    public final List<String> openTags = new ArrayList<>();
    /** Uploaded files by the path they are fetched at with GET, such as a leave's attachment. */
    public final Map<String, Upload> files = new HashMap<>();
    private final int port;
    private HttpServer http;

    public SchoolServer(int port) {
        this.port = port;
        addUser(new User("101", "4", "Asha Admin", "admin", "admin@school.test", null));
        addUser(new User("102", "3", "Tomas Teacher", "teacher", "teacher@school.test", null));
        addUser(new User("103", "2", "Paula Parent", "parent", "parent@school.test", "501"));
        addUser(new User("104", "6", "Sam Staff", "staff", "staff@school.test", null));
        addUser(new User("105", "1", "Ravi Student", "student", "student@school.test", "501"));
        new DashboardTags(this);
        new NewsTags(this);
        new AccountTags(this);
        new StudentTags(this);
        new LeaveTags(this);
        new ExamTags(this);
    }

    private void addUser(User user) {
        users.put(user.uid, user);
    }

    /** The port of the address the app posts to, appconfig.api_url, so both always agree. */
    public static int configuredPort() {
        return java.net.URI.create(appcontrollers.appconfig.api_url).getPort();
    }

    public SchoolServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            Upload file = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file == null ? new byte[0] : file.data);
            }
            return;
        }
        int status = 200;
        String body;
        try {
            Call call = read(exchange);
            String key = exchange.getRequestHeaders().getFirst("Authorization-Key");
            for (User user : users.values()) {
                if (user.auth_key.equals(key)) {
                    call.user = user;
                }
            }
            Tag tag = tags.get(call.get("tag"));
            if (tag == null) {
                status = 404;
                body = error("Unknown tag");
            } else if (!openTags.contains(call.get("tag")) && (call.user == null
                    || (call.get("uid") != null && !call.user.uid.equals(call.get("uid"))))) {
                // The key must be a user's, and the uid sent must be that same user.
                status = 401;
                body = error("Invalid Authorization-Key");
            } else {
                body = tag.answer(call);
            }
        } catch (Exception e) {
            status = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String error(String message) {
        return "{\"error\":\"true\",\"error_msg\":" + JSONObject.quote(message) + "}";
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(call, body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return call;
    }

    /** Splits a multipart body on its boundary; a part with a filename is an upload, else a field. */
    private static void readMultipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null) {
                call.files.put(name, new Upload(filename, value.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name != null) {
                call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
