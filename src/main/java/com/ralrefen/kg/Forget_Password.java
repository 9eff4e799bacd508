/*
 * Lets a user request a password-reset email and then sends them back to the login screen. The
 * send button and the cancel text share onClick. A non-empty entry goes to connect_to_server,
 * which shows a progress SweetAlertDialog and posts the request through the shared request queue.
 * Both Volley callbacks reuse that dialog, held in pDialog, and turn it into an error or success
 * alert. The success alert's confirm button opens login.
 */
package com.ralrefen.kg;

import Database.SessionManager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

public class Forget_Password extends AppCompatActivity implements View.OnClickListener {
    private Button sent;
    TextView cancel;
    TextView input_emailTextView;
    private FontTypeface typeface;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    /**
     * Colour of the inline error text, applied through a span in onClick.
     */
    int errorMessageColor=Color.WHITE;
    /**
     * Created by connect_to_server and reused by both request callbacks and by onBackPressed; it
     * stays null until the first send.
     */
    SweetAlertDialog pDialog;
    private ForegroundColorSpan fgcspan;
    private SpannableStringBuilder ssbuilder;
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any resources load, so this screen's strings follow the
        // session's language.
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

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        typeface = new FontTypeface(this);
        headerTypeface =typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();


        sent =(Button)findViewById(R.id.sent);
        cancel=(TextView)findViewById(R.id.cancel);
        input_emailTextView=(TextView)findViewById(R.id.input_emailTextView);


        ((TextView)findViewById(R.id.header2)).setTypeface(subheaderTypeface);

        sent.setTypeface(headerTypeface);
        cancel.setTypeface(descriptionTypeface);
        input_emailTextView.setTypeface(headerTypeface);
        // Both clickables share this activity's onClick, which tells them apart by view id.
        sent.setOnClickListener(this);
        cancel.setOnClickListener(this);
        }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.sent)
        {
            String getEmail=input_emailTextView.getText().toString();
            // Only a zero-length entry is rejected. An entry of spaces passes and is sent as
            // typed.
            if(getEmail.equals(""))
            {
                // The span runs from 0 to the message length, so the whole error popup text takes
                // errorMessageColor. Flags 0 adds no extra span behaviour.
                fgcspan = new ForegroundColorSpan(errorMessageColor);
                final String ERROR_MESSAGE = getResources().getString(R.string.check_input);
                ssbuilder = new SpannableStringBuilder(ERROR_MESSAGE);
                ssbuilder.setSpan(fgcspan, 0, ERROR_MESSAGE.length(), 0);
                input_emailTextView.setError(ssbuilder);
            }else {
                connect_to_server(getEmail);
            }

        }else if(v.getId()==R.id.cancel)
        {
            // CLEAR_TOP brings back an existing login activity and removes the activities above
            // it.
            Intent intent=new Intent(this, login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in, R.anim.out);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. The dialog is then dismissed, with any failure
        // ignored, and login is opened with CLEAR_TOP as cancel does.
        super.onBackPressed();
        try {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }catch (Exception e){

        }
        Intent intent=new Intent(this, login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.out);
    }

    void connect_to_server(String email)
    {
        StringRequest strReq;
        try {
            // The progress dialog is shown before the request is queued and can be cancelled. A
            // failure while building it is ignored.
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.progress_bar));
            pDialog.setTitleText(getResources().getString(R.string.sending_mail));
            pDialog.setCancelable(true);
            pDialog.show();
        }catch (Exception e){

        }

        strReq= new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    JSONObject json=new JSONObject(response);
                    // getString throws if status is missing, which sends control to the
                    // JSONException branch below.
                    if(json.getString("status").equals("error"))
                    {
                        // An error reply must carry errors.login_or_email as an array, and its
                        // first entry becomes the dialog title. If that array is empty, get(0)
                        // throws inside the inner try after changeAlertType has run. The alert
                        // then shows the error type under the sending title.
                        JSONArray array=json.getJSONObject("errors").getJSONArray("login_or_email");
                        try{
                            pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)  ;
                            pDialog.setTitleText(array.get(0).toString());
                        }catch (Exception e)
                        {

                        }
                        input_emailTextView.setText("");
                    }else
                    {
                        input_emailTextView.setText("");
                        try{
                            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)  ;
                            pDialog.setTitleText(getResources().getString(R.string.email_send_success))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismissWithAnimation();
                                    // The intent is built with the application context but started
                                    // from this activity, so CLEAR_TOP returns to the login
                                    // screen.
                                    Intent intent=new Intent(getApplicationContext(), login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in, R.anim.out);
                                }
                            });
                        }catch (Exception e)
                        {

                        }

                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks status, errors or
                    // login_or_email. The dialog switches to the generic failure message.
                    e.printStackTrace();
                    try{
                        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)  ;
                        pDialog.setTitleText(getResources().getString(R.string.email_send_failed));
                    }catch (Exception ex)
                    {

                    }
                    input_emailTextView.setText("");
                }

                Log.d("volly", "Register Response: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures turn the dialog into the failure alert and also show a
                // short invalid-request toast.
                try{
                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)  ;
                    pDialog.setTitleText(getResources().getString(R.string.email_send_failed));
                }catch (Exception e)
                {

                }
                input_emailTextView.setText("");

                Toast.makeText(getApplicationContext(), getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
                Log.d("volly", "Registration Error: " + error.getMessage());

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters for the password reset request
                Map<String, String> params = new HashMap<String, String>();
                // The tag value lostPassword tells the server which action this POST asks for.
                params.put("tag","lostPassword");
                params.put("login_or_email",email);

                return params;
            }
        };


        // Every send goes through the app's one shared request queue.
        appcontroller.getInstance().addToRequestQueue(strReq);
    }
}
