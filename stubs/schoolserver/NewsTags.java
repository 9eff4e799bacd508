package schoolserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the news tag(s). Holds the school's published news, newest
 * first; a new instance registers itself afresh, so a test may build one to change the list.
 */
public class NewsTags {

    /** Each item as the news tag sends it: id, title, created_by, text, date. */
    public final List<JSONObject> news = new ArrayList<>();

    public NewsTags(SchoolServer server) {
        try {
            add(2, "Sports day", "Asha Admin", "Sports day is on Friday; children come in their house colours.", "2024-03-14");
            add(1, "Parent meeting", "Tomas Teacher", "Class teachers meet parents on Saturday at 10:00.", "2024-03-10");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.tags.put("news", this::news);
    }

    public void add(int id, String title, String created_by, String text, String date) throws Exception {
        news.add(new JSONObject().put("id", id).put("title", title).put("created_by", created_by)
                .put("text", text).put("date", date));
    }

    String news(SchoolServer.Call call) throws Exception {
        return new JSONObject().put("news", new JSONArray(news)).toString();
    }
}
