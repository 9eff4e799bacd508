package adapter;

/**
 * One leave type's balance as the "leaves" reply gives it: the days allowed and the days left.
 */
public class LeaveType_Balance_Model {

    private String id, type, leaveTotal, leaveAvailable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLeaveTotal() {
        return leaveTotal;
    }

    public void setLeaveTotal(String leaveTotal) {
        this.leaveTotal = leaveTotal;
    }

    public String getLeaveAvailable() {
        return leaveAvailable;
    }

    public void setLeaveAvailable(String leaveAvailable) {
        this.leaveAvailable = leaveAvailable;
    }
}
