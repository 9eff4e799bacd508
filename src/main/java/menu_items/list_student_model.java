package menu_items;

/**
 * One student row of the students lists: the fields students_list returns, and for tracking the
 * device id of the bus driver's phone.
 */
public class list_student_model {
    public int id;
    String name, admission_no, imagePath, driver_deviceid;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdmission_no(String admission_no) {
        this.admission_no = admission_no;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDriver_deviceid() {
        return driver_deviceid;
    }

    public void setDriver_deviceid(String driver_deviceid) {
        this.driver_deviceid = driver_deviceid;
    }
}
