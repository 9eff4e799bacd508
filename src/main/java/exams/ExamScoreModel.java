/*
 * Holds one student's exam result, filled through setters and read by ExamScoreAdapter. Every
 * value, marks included, is kept as a String, so no parsing or range checks happen here.
 */
package exams;

/**
 * One student's result in an exam, from the "exams" level 3 reply. mark, grade, image and the two
 * split subjects stay null when the server leaves them out.
 */
public class ExamScoreModel {

    private String id, name, remark, mark, grade, image;
    /**
     * The two split subjects are kept as name and mark pairs. The adapter shows a pair as "name :
     * mark" and hides it when the name is null.
     */
    private String split_1_name, split_1_mark, split_2_name, split_2_mark;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Null when the exam gives no grade; ExamScoreAdapter then hides the grade view.
     */
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSplit_1_name() {
        return split_1_name;
    }

    public void setSplit_1_name(String split_1_name) {
        this.split_1_name = split_1_name;
    }

    public String getSplit_1_mark() {
        return split_1_mark;
    }

    public void setSplit_1_mark(String split_1_mark) {
        this.split_1_mark = split_1_mark;
    }

    public String getSplit_2_name() {
        return split_2_name;
    }

    public void setSplit_2_name(String split_2_name) {
        this.split_2_name = split_2_name;
    }

    public String getSplit_2_mark() {
        return split_2_mark;
    }

    public void setSplit_2_mark(String split_2_mark) {
        this.split_2_mark = split_2_mark;
    }
}
