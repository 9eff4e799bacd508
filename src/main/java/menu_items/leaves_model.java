/*
 * Holds one leave request as twelve String fields, each null until its setter is called, with a
 * plain getter and setter per field and no checks. leaves_adapter reads these fields to fill a
 * row. A null pay type, response, cancel reason or file hides that section. status_Value chooses
 * the status colour and whether the cancel button appears, while status is the text shown.
 * leave_id is passed on to the cancel screen.
 */
package menu_items;

public class leaves_model {
    /**
     * The fields are package-private, so other classes in menu_items can also read or set them
     * directly, bypassing the accessors.
     */
    String leave_type, requested_Date, pay_Type, status, status_Value, response, cancel_Reason, reason, startdate, enddate, file, leave_id;

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getRequested_Date() {
        return requested_Date;
    }

    public void setRequested_Date(String requested_Date) {
        this.requested_Date = requested_Date;
    }

    public String getPay_Type() {
        return pay_Type;
    }

    public void setPay_Type(String pay_Type) {
        this.pay_Type = pay_Type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_Value() {
        return status_Value;
    }

    public void setStatus_Value(String status_Value) {
        this.status_Value = status_Value;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getCancel_Reason() {
        return cancel_Reason;
    }

    public void setCancel_Reason(String cancel_Reason) {
        this.cancel_Reason = cancel_Reason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }
}
