package schoolserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the leaves, get_leave_types, add_leave, cancel_leave tag(s).
 * Holds the leave types and every user's leaves; add_leave stores a new pending leave (with its
 * file when sent as multipart) and cancel_leave marks a pending one cancelled.
 */
class LeaveTags {

    /** Dates as the app's pickers write them. */
    static final SimpleDateFormat DATE = new SimpleDateFormat("dd MMM , yyyy", Locale.US);
    /** The label of each status_value. */
    static final String[] STATUS = {"Pending", "Approved", "Rejected", "Cancelled", "Verified by OIC", "Approved by Chairman"};

    static class Type {
        final String id, name;
        final int total;
        final boolean medical;

        Type(String id, String name, int total, boolean medical) {
            this.id = id;
            this.name = name;
            this.total = total;
            this.medical = medical;
        }
    }

    static class Leave {
        String id, uid, requested, start, end, payType, reason, statusValue = "0", response, cancelReason;
        Type type;
        SchoolServer.Upload file;
    }

    final Map<String, Type> types = new LinkedHashMap<>();
    final List<Leave> leaves = new ArrayList<>();

    private final SchoolServer server;

    LeaveTags(SchoolServer server) {
        this.server = server;
        type(new Type("1", "Casual Leave", 12, false));
        type(new Type("2", "Medical Leave", 10, true));
        type(new Type("3", "Earned Leave", 15, false));
        Leave approved = leave("102", "1", "02 Feb , 2024", "03 Feb , 2024", null, "Family function");
        approved.statusValue = "1";
        approved.response = "Approved, enjoy the function";
        leave("102", "2", "11 Mar , 2024", "13 Mar , 2024", "Half pay", "Fever");
        Leave rejected = leave("104", "3", "06 May , 2024", "10 May , 2024", null, "Travel");
        rejected.statusValue = "2";
        rejected.response = "Exam week, please choose other dates";
        server.tags.put("leaves", this::leaves);
        server.tags.put("get_leave_types", this::leaveTypes);
        server.tags.put("add_leave", this::addLeave);
        server.tags.put("cancel_leave", this::cancelLeave);
    }

    private void type(Type type) {
        types.put(type.id, type);
    }

    private Leave leave(String uid, String typeId, String start, String end, String payType, String reason) {
        Leave leave = new Leave();
        leave.id = String.valueOf(leaves.size() + 1);
        leave.uid = uid;
        leave.type = types.get(typeId);
        leave.requested = start;
        leave.start = start;
        leave.end = end;
        leave.payType = payType;
        leave.reason = reason;
        leaves.add(leave);
        return leave;
    }

    /** The user's leaves (uid, or id for a teacher looked up by someone else) and balances. */
    String leaves(SchoolServer.Call call) throws Exception {
        String uid = call.get("uid") != null ? call.get("uid") : call.get("id");
        JSONArray list = new JSONArray();
        for (Leave leave : leaves) {
            if (leave.uid.equals(uid)) {
                list.put(new JSONObject().put("id", leave.id).put("leave_type", leave.type.name)
                        .put("requested_date", leave.requested).put("start_date", leave.start)
                        .put("end_date", leave.end).put("pay_type", leave.payType).put("reason", leave.reason)
                        .put("status", STATUS[Integer.parseInt(leave.statusValue)])
                        .put("status_value", leave.statusValue).put("response", leave.response)
                        .put("cancel_reason", leave.cancelReason)
                        .put("file", leave.file == null ? null : "http://127.0.0.1:" + SchoolServer.configuredPort()
                                + filePath(leave)));
            }
        }
        JSONArray balances = new JSONArray();
        for (Type type : types.values()) {
            int used = 0;
            for (Leave leave : leaves) {
                // Pending and approved leaves count; rejected and cancelled ones do not.
                if (leave.uid.equals(uid) && leave.type == type && !"2".equals(leave.statusValue) && !"3".equals(leave.statusValue)) {
                    used += (DATE.parse(leave.end).getTime() - DATE.parse(leave.start).getTime()) / 86400000L + 1;
                }
            }
            balances.put(new JSONObject().put("id", type.id).put("type", type.name)
                    .put("total", String.valueOf(type.total)).put("available", String.valueOf(type.total - used)));
        }
        return new JSONObject().put("leaves", list).put("leave_types", balances).toString();
    }

    String leaveTypes(SchoolServer.Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (Type type : types.values()) {
            list.put(new JSONObject().put("id", type.id).put("name", type.name).put("is_medical", type.medical ? "1" : "0"));
        }
        return new JSONObject().put("leave_types", list).toString();
    }

    /**
     * Form or multipart: the fields are checked and each fault named under its field; a medical
     * leave keeps its pay type ("full" or "half").
     */
    String addLeave(SchoolServer.Call call) throws Exception {
        JSONObject errors = new JSONObject();
        Type type = types.get(String.valueOf(call.get("leave_type_id")));
        if (type == null) {
            errors.put("leave_type_id", new JSONArray().put("The leave type field is required."));
        }
        Date start = date(call.get("start_date"), "from date", "from_date", errors);
        Date end = date(call.get("end_date"), "to date", "to_date", errors);
        if (start != null && end != null && end.before(start)) {
            errors.put("to_date", new JSONArray().put("The to date must be a date after or equal to from date."));
        }
        if (empty(call.get("reason"))) {
            errors.put("reason", new JSONArray().put("The reason field is required."));
        }
        if (errors.length() > 0) {
            return new JSONObject().put("status", "error").put("errors", errors).toString();
        }
        Leave leave = leave(call.user.uid, type.id, call.get("start_date"), call.get("end_date"),
                type.medical ? ("full".equals(call.get("pay_type")) ? "Full pay" : "Half pay") : null, call.get("reason"));
        leave.requested = DATE.format(new Date());
        leave.file = call.files.get("file");
        if (leave.file != null) {
            server.files.put(filePath(leave), leave.file);
        }
        return new JSONObject().put("status", "success").put("messsage", "Leave applied successfully").toString();
    }

    private static Date date(String value, String label, String field, JSONObject errors) throws Exception {
        if (empty(value)) {
            errors.put(field, new JSONArray().put("The " + label + " field is required."));
            return null;
        }
        try {
            return DATE.parse(value);
        } catch (ParseException e) {
            errors.put(field, new JSONArray().put("The " + label + " is not a valid date."));
            return null;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Only the user's own pending leave can be cancelled; it keeps the reason given. */
    String cancelLeave(SchoolServer.Call call) throws Exception {
        for (Leave leave : leaves) {
            if (leave.id.equals(call.get("id")) && leave.uid.equals(call.user.uid)) {
                if (!"0".equals(leave.statusValue)) {
                    return SchoolServer.error("Only a pending leave can be cancelled");
                }
                leave.statusValue = "3";
                leave.cancelReason = call.get("reason");
                return new JSONObject().put("status", "success").toString();
            }
        }
        return SchoolServer.error("Leave not found");
    }

    private static String filePath(Leave leave) {
        return "/files/leaves/" + leave.id + "/" + leave.file.filename;
    }
}
