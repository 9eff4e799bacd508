/*
 * Holds one course row: set_values writes all five values at once and the getters read them back.
 * Until set_values runs, they are null.
 */
package menu_items;

/**
 * One course row of course_student. semester is "" when the server gives none.
 */
public class courses_student_model {

    private String year, courses, batch, status, semester;

    /**
     * Values are stored unchanged, so semester must be "" rather than null, as
     * adapter_courses_student calls isEmpty on it.
     */
    public void set_values(String year, String courses, String batch, String status, String semester) {
        this.year = year;
        this.courses = courses;
        this.batch = batch;
        this.status = status;
        this.semester = semester;
    }

    public String getYear() {
        return year;
    }

    public String getCourses() {
        return courses;
    }

    public String getBatch() {
        return batch;
    }

    public String getStatus() {
        return status;
    }

    public String getSemester() {
        return semester;
    }
}
