package schoolserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the students_list tag. A student sees itself and a parent
 * its own children; parent_id and batch_id narrow the list when sent, and is_track 1 keeps the
 * students who ride a tracked bus, each with the device id of its driver's phone.
 */
class StudentTags {

    /** One student; device is null for a student who takes no bus. */
    static class Student {
        final int id;
        final String name, admission_no, parent_id, batch_id, device;

        Student(int id, String name, String admission_no, String parent_id, String batch_id, String device) {
            this.id = id;
            this.name = name;
            this.admission_no = admission_no;
            this.parent_id = parent_id;
            this.batch_id = batch_id;
            this.device = device;
        }
    }

    final List<Student> students = new ArrayList<>();

    StudentTags(SchoolServer server) {
        students.add(new Student(501, "Maya Perera", "AD-2041", "103", "11", "drv-phone-7"));
        students.add(new Student(502, "Noah Perera", "AD-2107", "103", "12", "drv-phone-3"));
        students.add(new Student(503, "Ella Perera", null, "103", "12", null));
        students.add(new Student(504, "Lina Costa", "AD-2052", "110", "11", "drv-phone-7"));
        server.tags.put("students_list", this::studentsList);
    }

    String studentsList(SchoolServer.Call call) throws Exception {
        boolean track = "1".equals(call.get("is_track"));
        JSONArray list = new JSONArray();
        for (Student s : students) {
            if ((call.user.user_type.equals("1") && !String.valueOf(s.id).equals(call.user.student_id))
                    || (call.user.user_type.equals("2") && !s.parent_id.equals(call.user.uid))
                    || !matches(call.get("parent_id"), s.parent_id)
                    || !matches(call.get("batch_id"), s.batch_id)
                    || (track && s.device == null)) {
                continue;
            }
            JSONObject student = new JSONObject().put("id", s.id).put("name", s.name);
            if (s.admission_no != null) {
                student.put("admission_no", s.admission_no);
            }
            if (track) {
                student.put("device", s.device);
            }
            list.put(student);
        }
        return new JSONObject().put("students", list).toString();
    }

    /** A parameter not sent, or sent empty, matches every student. */
    private static boolean matches(String sent, String value) {
        return sent == null || sent.isEmpty() || sent.equals(value);
    }
}
