/*
 * Holds one leave request as plain strings, plus the server's reply once submission ends.
 * LeaveFileUploadTask reads the six request fields to build its multipart form and writes the
 * reply back into response, so the caller and the task share this one object.
 */
package data;

public class LeaveFileUploadModel {

    private String leave_Type;
    private String leave_PayType;
    private String from_Date;
    private String to_Date;
    private String leave_Reason;
    private String leave_File;
    /**
     * Stays null until LeaveFileUploadTask finishes. It then holds the reply body, a status-code
     * error message, or null if the request threw.
     */
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getLeave_Type() {
        return leave_Type;
    }

    public void setLeave_Type(String leave_Type) {
        this.leave_Type = leave_Type;
    }

    public String getLeave_PayType() {
        return leave_PayType;
    }

    public void setLeave_PayType(String leave_PayType) {
        this.leave_PayType = leave_PayType;
    }

    public String getFrom_Date() {
        return from_Date;
    }

    public void setFrom_Date(String from_Date) {
        this.from_Date = from_Date;
    }

    public String getTo_Date() {
        return to_Date;
    }

    public void setTo_Date(String to_Date) {
        this.to_Date = to_Date;
    }

    public String getLeave_Reason() {
        return leave_Reason;
    }

    public void setLeave_Reason(String leave_Reason) {
        this.leave_Reason = leave_Reason;
    }

    public String getLeave_File() {
        return leave_File;
    }

    public void setLeave_File(String leave_File) {
        this.leave_File = leave_File;
    }
}
