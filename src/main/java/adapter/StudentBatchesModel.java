package adapter;

/**
 * One batch of a student as the "exams" level 1 reply gives it. semester and exam_type stay null
 * when the server leaves them out.
 */
public class StudentBatchesModel {

    private String id, name, course, acedamic, status, semester, exam_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getAcedamic() {
        return acedamic;
    }

    public void setAcedamic(String acedamic) {
        this.acedamic = acedamic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }
}
