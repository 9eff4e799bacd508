/*
 * Runs as an AsyncTask in three steps. onPreExecute shows a progress dialog on the UI thread.
 * doInBackground makes the blocking HTTP call through UploadFile on a worker thread. onPostExecute
 * dismisses the dialog and passes the outcome on. The api URL, the Authorization-Key value and the
 * model are fixed at construction, and the model object is shared with the caller, so the caller
 * can read the reply from it afterwards.
 */
package data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import upload_documents.androidmulitpartentity;

/**
 * Posts one leave request as a multipart form with one attached file on a background thread. The
 * result is stored in the model's response field and handed to the form's parseData_LeaveWithFile.
 */
@SuppressWarnings("deprecation")
public class LeaveFileUploadTask extends AsyncTask<Void, Integer, String> {

    Activity activity;
    ProgressDialog dialog;
    String api;
    private String filePath = null;
    long totalSize = 0;
    String uid;
    String auth_key;
    LeaveFileUploadModel leaveFileUploadModel;

    /**
     * The activity must be a menu_items.leave_apply, because onPostExecute casts it to deliver the
     * result. The dialog is built here so that onPreExecute only has to show it.
     */
    public LeaveFileUploadTask(Activity activity, String filePath, String api, String uid, String auth_key, LeaveFileUploadModel leaveFileUploadModel) {
        this.activity = activity;
        this.api = api;
        this.filePath = filePath;
        this.totalSize = 0;
        this.uid = uid;
        this.auth_key = auth_key;
        this.leaveFileUploadModel = leaveFileUploadModel;
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        return UploadFile();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Submitting Leave . . .");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns one of three values. A 200 status returns the response body. Any other status
     * returns the text "Error occurred! Http Status Code: " followed by the code; for example, 404
     * gives "... Code: 404". Null is returned when any step inside the try throws, such as a
     * failed connection.
     */
    private String UploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(api);
        httppost.addHeader("Authorization-Key", auth_key);


        try {
            androidmulitpartentity entity = new androidmulitpartentity(
                    new androidmulitpartentity.ProgressListener() {

                        @Override
                        public void transerred(long num) {

                        }
                    });

            File sourceFile = new File(filePath);

            // The form field names differ from the model's: leave type goes out as leave_type_id,
            // the from and to dates as start_date and end_date, and pay type as pay_type.
            entity.addPart("tag", new StringBody("add_leave"));
            entity.addPart("uid", new StringBody(uid, ContentType.TEXT_PLAIN));
            entity.addPart("leave_type_id", new StringBody(leaveFileUploadModel.getLeave_Type(), ContentType.TEXT_PLAIN));
            entity.addPart("start_date", new StringBody(leaveFileUploadModel.getFrom_Date(), ContentType.TEXT_PLAIN));
            entity.addPart("end_date", new StringBody(leaveFileUploadModel.getTo_Date(), ContentType.TEXT_PLAIN));
            entity.addPart("reason", new StringBody(leaveFileUploadModel.getLeave_Reason(), ContentType.TEXT_PLAIN));
            entity.addPart("pay_type", new StringBody(leaveFileUploadModel.getLeave_PayType(), ContentType.TEXT_PLAIN));
            entity.addPart("file", new FileBody(sourceFile));


            totalSize = entity.getContentLength();
            httppost.setEntity(entity);
            Log.e("entity",filePath);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the connection, also when a non-200 reply's body was left unread.
        httpclient.getConnectionManager().shutdown();

        return responseString;

    }

    /**
     * The result may be null, as explained for UploadFile. It is stored in the model before the
     * form's callback runs, so the form can read it from either place.
     */
    @Override
    protected void onPostExecute(String result) {

        dialog.dismiss();

        Log.e("server", "Response from server: " + result);

        super.onPostExecute(result);
        leaveFileUploadModel.setResponse(result);
        ((menu_items.leave_apply) activity).parseData_LeaveWithFile(result);
    }
}
