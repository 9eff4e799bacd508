package schoolserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the exams, courses tag(s). It holds the students' records,
 * their batches and courses, and the exams with their scores.
 */
class ExamTags {

    /** A student's record: the header that "courses" sends, and the batches and courses. */
    static class Student {
        final JSONObject header = new JSONObject();
        final JSONArray batches = new JSONArray();
        final JSONArray courses = new JSONArray();
    }

    /** An exam of a batch: its header and one score per student. */
    static class Exam {
        final JSONObject header = new JSONObject();
        final JSONArray scores = new JSONArray();
    }

    final Map<String, Student> students = new HashMap<>();
    /** Exams keyed by batch_id + "/" + exam_id. */
    final Map<String, Exam> exams = new HashMap<>();

    ExamTags(SchoolServer server) {
        try {
            Student ravi = student("501", "Ravi Student", "Grade 5", "5A", "ADM-2019-041");
            // The photo is named but the server keeps no image files, so it never loads.
            ravi.header.put("image", "http://127.0.0.1:" + SchoolServer.configuredPort() + "/photos/501.jpg");
            ravi.batches.put(batch("11", "5A", "Grade 5", "2024-2025", "Active").put("semester", "Term 1").put("exam_type", "Mid term"));
            ravi.batches.put(batch("7", "4B", "Grade 4", "2023-2024", "Completed"));
            ravi.courses.put(course("2024-2025", "Grade 5", "5A", "Active").put("semester", "Term 1"));
            ravi.courses.put(course("2023-2024", "Grade 4", "4B", "Completed"));

            Student mina = student("502", "Mina Student", "Grade 3", "3C", "ADM-2021-112");
            mina.batches.put(batch("15", "3C", "Grade 3", "2024-2025", "Active"));

            Exam maths = exam("11", "7", "Grade 5", "5A", "Mid term", "Mathematics");
            maths.scores.put(new JSONObject().put("student_id", "501").put("student_name", "Ravi Student")
                    .put("mark", "78").put("grade", "B+").put("remark", "Good")
                    .put("split_subjects", new JSONArray()
                            .put(new JSONObject().put("name", "Theory").put("mark", "58"))
                            .put(new JSONObject().put("name", "Practical").put("mark", "20"))));
            maths.scores.put(new JSONObject().put("student_id", "503").put("student_name", "Omar Student")
                    .put("remark", "Absent"));
            exam("11", "8", "Grade 5", "5A", "Final", "Science");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.tags.put("exams", this::exams);
        server.tags.put("courses", this::courses);
    }

    private Student student(String id, String name, String course, String batch, String admission_no) throws Exception {
        Student student = new Student();
        student.header.put("name", name).put("course_student", course).put("batch_student", batch)
                .put("admission_no", admission_no);
        students.put(id, student);
        return student;
    }

    private static JSONObject batch(String id, String name, String course, String year, String status) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("course", course).put("academic_yr", year)
                .put("status", status);
    }

    private static JSONObject course(String year, String course, String batch, String status) throws Exception {
        return new JSONObject().put("year", year).put("courses", course).put("batch", batch).put("status_id", status);
    }

    private Exam exam(String batch_id, String exam_id, String course, String batch, String examination, String subject)
            throws Exception {
        Exam exam = new Exam();
        exam.header.put("course", course).put("batch", batch).put("examination", examination).put("subject", subject);
        exams.put(batch_id + "/" + exam_id, exam);
        return exam;
    }

    /** The student a call is about: the one it names, else the signed-in user's own student. */
    private Student studentOf(SchoolServer.Call call, String param) {
        String id = call.get(param) != null ? call.get(param) : call.user.student_id;
        return id == null ? null : students.get(id);
    }

    /** Level 1: the student's batches. Level 3: the header and the scores of batch_id's exam_id. */
    String exams(SchoolServer.Call call) throws Exception {
        if ("1".equals(call.get("level"))) {
            Student student = studentOf(call, "student_id");
            return new JSONObject().put("batches", student == null ? new JSONArray() : student.batches).toString();
        }
        Exam exam = exams.get(call.get("batch_id") + "/" + call.get("exam_id"));
        if (!"3".equals(call.get("level")) || exam == null) {
            return SchoolServer.error("No such exam");
        }
        return new JSONObject().put("header", exam.header).put("scores", exam.scores).toString();
    }

    /** The student's header and course rows; the student is "id" when sent. */
    String courses(SchoolServer.Call call) throws Exception {
        Student student = studentOf(call, "id");
        if (student == null) {
            return SchoolServer.error("No such student");
        }
        return new JSONObject().put("header", student.header).put("data", student.courses).toString();
    }
}
