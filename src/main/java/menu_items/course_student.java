/*
 * Shows a student's course history: it applies the saved session language, reads the stored auth
 * key and user record, takes uid, id and navigation extras from the launching intent, and then
 * posts a "courses" request through the shared Volley queue. The JSON reply fills the profile
 * header views and appends one model per course row to the list handed to the list adapter.
 * Network failures and empty results go through the Warning helper, whose retry callback removes
 * the warning and sends the request again. Back and up navigation depend on which of the module or
 * INTENT_STUDENT_MODULE extras was supplied.
 */
package menu_items;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

public class course_student extends AppCompatActivity implements Warning.callback{

    ListView listView;
    adapter_courses_student adapter;
    /**
     * Rows shown by the list; handed to the adapter in onCreate, only appended to in parse_data,
     * and followed there by notifyDataSetChanged.
     */
    ArrayList<courses_student_model> models=new ArrayList<courses_student_model>();
    String uid,id,module;
    TextView name,course_batch,admission_no,empty;
    ProgressBar progressBar;
    CircularImageView profile_pic;
    /**
     * semester is a field, but it only holds the value for the JSON row currently being read in
     * parse_data.
     */
    private String user_type,semester="";
    private LinearLayout root;
    private Typeface headerTypeface,subheaderTypeface,descriptionTypeface,tagTypeface;
    private Warning warning;
    private FontTypeface typefaces;
    private String auth_key;
    private String INTENT_STUDENT_MODULE;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied here, before the activity touches its resources, so the layout and
        // strings loaded in onCreate already use the session language.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String language = sessionManager.get_language();
        Locale locale = new Locale(language);
        // Locale.setDefault changes the process-wide default, so formatting outside this activity
        // follows the session language too.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above a new configuration context is returned and the passed context's
            // resources are left as they were.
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
        // Before API 24 the shared Resources configuration is changed in place and the same
        // context is returned.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21; on older devices the window keeps its default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.dashboard_blue));


        }
        setContentView(R.layout.course_student);
        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(this, root,this);
        typefaces = new FontTypeface(this);
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        tagTypeface = typefaces.getTagTypeface();
        SharedPreferences sharedPreferences = getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        // When no key has been stored, an empty string is sent as the Authorization-Key header.
        auth_key = sharedPreferences.getString("AUTH_KEY", "");
        SQLiteHandler database=new SQLiteHandler(getApplicationContext());
        HashMap<String ,String> hashMap=database.getUserDetails();
        uid=hashMap.get("uid");
        user_type=hashMap.get("user_type");
        database.close();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.courses));
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        empty=(TextView)findViewById(R.id.empty);
        profile_pic=(CircularImageView) findViewById(R.id.profile);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // The uid from the intent replaces the one read from the local database just above; if the
        // extra is absent, uid becomes null and that is what getParams sends.
        uid=bundle.getString("uid");
        id =bundle.getString("id");
        // module and INTENT_STUDENT_MODULE are only tested for null later; their contents are
        // never read.
        module=bundle.getString("module");
        INTENT_STUDENT_MODULE = bundle.getString("INTENT_STUDENT_MODULE");
        name=(TextView)findViewById(R.id.name);
        course_batch=(TextView)findViewById(R.id.course_batch);
        admission_no=(TextView)findViewById(R.id.admissionno);
        name.setTypeface(headerTypeface);
        course_batch.setTypeface(subheaderTypeface);
        admission_no.setTypeface(subheaderTypeface);
        adapter=new adapter_courses_student(course_student.this,models);
        listView=(ListView)findViewById(R.id.listview);
        listView.setScrollContainer(false);
        listView.setAdapter(adapter);
        // The request is sent once from onCreate; after that only retry sends it again.
        connetserver();
    }

    /**
     * Runs for any menu item, not only the home arrow. A non-null module just closes the screen;
     * otherwise INTENT_STUDENT_MODULE reopens UserHomeActivity on the modules tab with CLEAR_TOP,
     * so activities above the existing home instance are dropped. With neither extra set, only the
     * superclass handling runs.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        if(module !=null){
            finish();
        }
        else
        if(INTENT_STUDENT_MODULE != null){
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("help","help");
            // The tab is passed as the decimal string of its resource id rather than as an int
            // extra.
            intent.putExtra("FRAGMENT",String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in,R.anim.out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void connetserver(){

        // prepare the Request
        StringRequest jr = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response

                        progressBar.setVisibility(View.GONE);
                        Log.e("data",response);
                        parse_data(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Any Volley failure, including an error status from the server, is
                        // reported with the no-network text and code 2.
                        warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description),2);
                    }

                })
        {
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params  = new HashMap<String,String>();
                // With id null the body is uid and tag=courses; with id set, say to "12", it
                // becomes uid, id=12 and tag=courses.
                if(id==null) {
                    params.put("uid", uid);
                    params.put("tag", "courses");
                }
                else{
                    params.put("uid", uid);
                    params.put("id", id);
                    params.put("tag", "courses");
                }
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<String ,String>();
                params.put("Authorization-Key",auth_key);
                return params;
            }

        };
        appcontroller.getInstance().addToRequestQueue(jr);
    }


    void parse_data(String response){
        try{
            JSONObject result=new JSONObject(response);

            // The header is read first, so a reply missing header, name, course_student,
            // batch_student or admission_no throws into the catch before any course row is added.
            JSONObject header=result.getJSONObject("header");
            name.setText(header.getString("name"));
            // The image key is optional; without it the view keeps the drawable the layout gives
            // it.
            if(header.has("image")){
                Glide.with(this).load(header.getString("image")).placeholder(R.drawable.profile_head).dontAnimate().into(profile_pic);}
            course_batch.setText(header.getString("course_student") + " | " + header.getString("batch_student"));
            admission_no.setText(getString(R.string.admission_no) + " : " + header.getString("admission_no"));

            JSONArray jsonArray=result.getJSONArray("data");
            // An empty data array shows the no-courses warning with code 1; the loop then runs
            // zero times and the list stays empty.
            if(jsonArray.length() == 0) {
                warning.show(getResources().getString(R.string.no_courses),getString(R.string.no_data_description),1);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                courses_student_model model = new courses_student_model();
                // Resetting semester to an empty string when the key is missing stops the previous
                // row's semester from carrying over to this one.
                if(jsonObject.has("semester"))
                    semester = jsonObject.getString("semester");
                else
                    semester = "";

                // year, courses, batch and status_id are required in each row; a missing one
                // throws, parsing stops at that row and the notify below is skipped.
                model.set_values(jsonObject.getString("year")  , jsonObject.getString("courses"), jsonObject.getString("batch"),
                        jsonObject.getString("status_id"),semester);
                models.add(model);
            }
            adapter.notifyDataSetChanged();

        }
        catch (Exception e){
            // Parse failures are only printed; no warning is shown, and the progress bar has
            // already been hidden.
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and normally finishes this activity; when
        // INTENT_STUDENT_MODULE is set, UserHomeActivity is still started afterwards.
        super.onBackPressed();

        if(module != null){
            finish();
        }
        else
        if(INTENT_STUDENT_MODULE != null)
        {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("help","help");
            intent.putExtra("FRAGMENT",String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in,R.anim.out);
        }
    }

    @Override
    public void retry() {
        // The warning is removed before the request is resent; the progress bar stays hidden,
        // since the first response set it to GONE.
        warning.remove();
        connetserver();
    }
}
