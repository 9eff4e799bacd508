/*
 * Collects a reason for cancelling one leave and posts the cancellation to the server. onCreate
 * reads the auth key from shared preferences, the user's uid from the local database and the leave
 * id from the intent extras. The OK card sends these, with the trimmed reason, through
 * leaveCancel_ServerCall and at once opens the leaves screen. The reply is handled later and is
 * shown only as a toast. The close icon just finishes the popup.
 */
package com.ralrefen.kg;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import menu_items.leaves;

import org.json.JSONObject;

public class LeaveCancel_ReasonPopup extends AppCompatActivity implements View.OnClickListener {

    private CardView cv_LeaveCancel_OK;
    private EditText et_LeaveCancelReason;
    private ImageView iv_Close;
    private TextView tv_Error_Reason;
    /**
     * auth_key and uid are filled in onCreate and read by the request's getHeaders and getParams
     * when the queue sends it.
     */
    private String auth_key,uid,leave_id="";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(updateBaseContextLocale(base));
    }
    /**
     * Makes the session's language code the default Locale. Above API 23 it returns a new
     * configured context; below that it changes the context's Resources in place and returns the
     * same context.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager session = new SessionManager(context);
        String lang = session.get_language();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or AppCompat
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        setContentView(R.layout.activity_leave_cancel__reason_popup);
        // An empty string is used when no key was saved, and it is still sent as the header value.
        auth_key = getSharedPreferences("SHARE_KEY", MODE_PRIVATE).getString("AUTH_KEY", "");
        SQLiteHandler sqLiteHandler = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> userinfo = sqLiteHandler.getUserDetails();
        uid = userinfo.get("uid");
        // The handler is closed as soon as the user row is read. uid is null if the map has no
        // "uid" entry.
        sqLiteHandler.close();

        Intent mInIntent = getIntent();
        Bundle mBundle = mInIntent.getExtras();
        // The leave_id string extra replaces the field's initial empty value.
        leave_id = mBundle.getString("leave_id");

        iv_Close = (ImageView) findViewById(R.id.closeImageView);
        et_LeaveCancelReason = (EditText) findViewById(R.id.et_LeaveCancelReason);
        tv_Error_Reason = (TextView) findViewById(R.id.tv_ErrorReason);
        cv_LeaveCancel_OK = (CardView) findViewById(R.id.ok_view);
        iv_Close.setOnClickListener(this);
        cv_LeaveCancel_OK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.closeImageView:
                finish();
                break;

            case R.id.ok_view:
                // An empty or blank field shows the inline error. The reason is trimmed before
                // sending.
                if( et_LeaveCancelReason.getText().toString().trim().length()!=0){

                    // The request is only queued here. The leaves screen starts without waiting
                    // for the reply and receives the uid and a teacher-profile marker as extras.
                    leaveCancel_ServerCall(et_LeaveCancelReason.getText().toString().trim(),leave_id);
                    Intent mIntent = new Intent(getApplicationContext(), leaves.class);
                    mIntent.putExtra("uid", uid);
                    mIntent.putExtra("INTENT_TEACHER_PROFILE","INTENT_TEACHER_PROFILE");
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);
                }else
                {
                    tv_Error_Reason.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void leaveCancel_ServerCall(final String reason_message,final String leave_id) {



        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("response: Cancel_leave", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // When the reply has status, only "success" gives a toast and any other value
                    // is ignored. Without status, an error field equal to "true" shows the
                    // server's error_msg.
                    if (jObj.has("status")) {
                        String status = jObj.getString("status");

                        if (status.equals("success")) {

                            Toast.makeText(getApplicationContext(),"Leave Cancelled",Toast.LENGTH_SHORT).show();

                        }
                    }
                    else if (jObj.has("error")) {
                        String getError = jObj.getString("error");
                        if(getError.equals("true")){
                            Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The leaves screen is already open, so the failure is told over it.
                Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }

        }) {


            @Override
            protected HashMap<String, String> getParams()
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tag", "cancel_leave");
                params.put("uid", uid);
                params.put("id", leave_id);
                params.put("reason", reason_message);

                Log.e("params",params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);


                return headers;
            }
        };


        appcontroller.getInstance().addToRequestQueue(strReq);

    }
}
