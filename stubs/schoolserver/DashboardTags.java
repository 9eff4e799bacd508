package schoolserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the getModules, feature_settings tag(s). Holds each user's
 * module ids, whether the user is compliant and the complaint feature setting; a new instance
 * registers itself afresh, so a test may build one to change this data.
 */
public class DashboardTags {

    /** Module ids per uid, as the staff dashboard knows them (0 leaves, 1 queries, 14 downloads ...). */
    public final Map<String, List<String>> modules = new HashMap<>();
    /** Per uid: 0 drops the first module from the dashboard. */
    public final Map<String, Integer> is_compliant = new HashMap<>();
    /** Per uid: 1 when the complaint feature is on for that user. */
    public final Map<String, Integer> complaint_status = new HashMap<>();

    public DashboardTags(SchoolServer server) {
        modules.put("101", Arrays.asList("1", "2", "3", "5", "6", "7", "14", "18"));
        modules.put("102", Arrays.asList("0", "4", "5", "6", "7"));
        modules.put("104", Arrays.asList("0", "1", "14", "18"));
        modules.put("105", Arrays.asList("14"));
        is_compliant.put("101", 1);
        is_compliant.put("102", 0);
        is_compliant.put("104", 1);
        is_compliant.put("105", 1);
        complaint_status.put("103", 1);
        server.tags.put("getModules", this::getModules);
        server.tags.put("feature_settings", this::featureSettings);
    }

    String getModules(SchoolServer.Call call) throws Exception {
        String uid = call.get("uid");
        List<String> ids = modules.get(uid);
        JSONObject answer = new JSONObject();
        answer.put("modules", new JSONArray(ids == null ? Arrays.asList() : ids));
        answer.put("is_compliant", is_compliant.containsKey(uid) ? is_compliant.get(uid) : 1);
        return answer.toString();
    }

    String featureSettings(SchoolServer.Call call) throws Exception {
        Integer status = complaint_status.get(call.get("uid"));
        return new JSONObject().put("complaint_status", status == null ? 0 : status).toString();
    }
}
