/*
 * Lists batches fetched from the shared API URL with tag exams and level 1. Which student is sent
 * depends on the user_type stored through SQLiteHandler: type 2 uses the ID saved in the MODE
 * preferences, and other types take the student_id intent extra. Each entry of the reply's batches
 * array becomes a StudentBatchesModel appended to the list shown by StudentBatchAdapter. Empty
 * results and load failures go through Warning, whose retry callback requests again. Where back
 * and up navigation lead depends on which of the module and INTENT_STUDENT_MODULE extras were
 * supplied.
 */
package exams;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.StudentBatchAdapter;
import adapter.StudentBatchesModel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import support.Warning;

public class StudentBatch extends AppCompatActivity implements Warning.callback{

    ProgressBar progressBar;
    String user_type;
    RecyclerView recyclerView;
    ArrayList<StudentBatchesModel> items;
    StudentBatchAdapter adapter;
    String uid;
    private String auth_key;
    /**
     * Resolved once in onCreate and passed to the adapter, so it must be set before the adapter is
     * built.
     */
    String student_id = "";
    private String studentId;
    /**
     * Both are intent extras. Only whether they are null matters: that choice decides where back
     * and up navigation go.
     */
    private String INTENT_STUDENT_MODULE;
    private String module;
    LinearLayout root;
    private Warning warning;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Uses the same locale setup as ExamScore: the stored language becomes the process default,
     * and the returned context is what attachBaseContext installs.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new SessionManager(context).get_language();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return updateResourcesLocale(context, locale);

        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * From N on, a separate context with the locale applied is returned.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Before N, the shared Resources are updated in place and the same context is returned.
     */
    @SuppressWarnings("deprecation")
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
        setContentView(R.layout.recycleview_exam_without_card);
        root=(LinearLayout)findViewById(R.id.root) ;
        warning= new Warning(this,root, this);


        SharedPreferences sharedPreferences = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        auth_key = sharedPreferences.getString("AUTH_KEY","") ;

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.batches));
        final SQLiteHandler db = new SQLiteHandler(this);

        // The user details are read once and the database is closed right after. user_type and uid
        // both come from this map.
        HashMap<String, String> user = db.getUserDetails();


        user_type = user.get("user_type");
        db.close();
        SharedPreferences pref = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // An absent ID yields an empty string, which type 2 users then send as student_id.
        studentId = pref.getString("ID", "");

        Log.e("user_type",user_type);
        // user_type must be non-null here, since equals is called on it. For example, type 2 with
        // a stored ID of 57 sends 57, while type 1 sends whatever student_id extra started this
        // screen.
        if (user_type.equals("2")) {

            student_id = studentId;


        } else {

            student_id = getIntent().getStringExtra("student_id");
        }
        uid = user.get("uid");
        INTENT_STUDENT_MODULE = getIntent().getExtras().getString("INTENT_STUDENT_MODULE");
        module = getIntent().getStringExtra("module");

        items = new ArrayList<StudentBatchesModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new StudentBatchAdapter(items,this,uid,student_id);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Called after the adapter and progress bar exist, because the callbacks use both.
        connect_server();

    }

    private void connect_server() {

        StringRequest exam_request = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response","=" + response);
                            progressBar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);

                            // A reply without batches throws, and the catch hides the progress
                            // bar, shows no rows and raises no warning.
                            JSONArray array = obj.getJSONArray("batches");

                            if(array.length()==0)
                            {
                                warning.show("No scheduled subjects found", getString(R.string.no_data_description), 1);
                            }

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject batch = (JSONObject) array.get(i);

                                StudentBatchesModel studentBatchesModel = new StudentBatchesModel();

                                // id, name, course, academic_yr and status are required, so a
                                // missing one stops parsing at that entry while earlier rows are
                                // kept. semester and exam_type are optional.
                                studentBatchesModel.setId(batch.getString("id"));
                                studentBatchesModel.setName(batch.getString("name"));
                                studentBatchesModel.setCourse(batch.getString("course"));
                                studentBatchesModel.setAcedamic(batch.getString("academic_yr"));
                                studentBatchesModel.setStatus(batch.getString("status"));
                                if (batch.has("semester")) {
                                    studentBatchesModel.setSemester(batch.getString("semester"));
                                }
                                if (batch.has("exam_type")) {
                                    studentBatchesModel.setExam_type(batch.getString("exam_type"));
                                }


                                items.add(studentBatchesModel);
                            }

                        }
                        catch (Exception e)
                        {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();}
                        // Runs whether parsing finished or failed, so partial results are still
                        // displayed.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The no-connection warning is shown for any Volley error, including error
                        // statuses from the server.
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description), 2);

                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();

                map.put("tag", "exams");
                map.put("uid", uid);
                map.put("level", "1");
                // student_id is sent for user_type "1" and for "2", whose student is the one stored
                // in the MODE preferences. Every other type sends uid alone.
                if (user_type.equals("1") || user_type.equals("2")) {
                    map.put("student_id", student_id);
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization-Key", auth_key);

                return headers;
            }
        };


        // Every call, including each retry, goes through the app's one shared request queue.
        appcontroller.getInstance().addToRequestQueue(exam_request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home always returns to UserHomeActivity's modules tab. Any other item, the up arrow
        // included, follows the same choice as the back key below.
        if (item.getItemId() == R.id.homeMenu) {


            finish();
            Intent i = new Intent(this, UserHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);

        } else {

            // With module set, this screen just finishes. Otherwise, with INTENT_STUDENT_MODULE
            // set, the home screen's modules tab is opened with a help extra, without calling
            // finish here. With neither extra set, the screen finishes.
            if (module != null) {
                finish();
            } else if (INTENT_STUDENT_MODULE != null) {

                Intent i = new Intent(this, UserHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("help", "help");
                i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
                startActivity(i);
                overridePendingTransition(R.anim.in, R.anim.out);

            } else {
                finish();
            }
        }


        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first and normally finishes the activity. After that, the same
        // three-way choice as for menu items runs, so with INTENT_STUDENT_MODULE set the modules
        // tab opens as this screen closes.
        super.onBackPressed();

        if (module != null) {
            finish();
        } else if (INTENT_STUDENT_MODULE != null) {

            Intent i = new Intent(this, UserHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("help", "help");
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);

        } else {
            finish();
        }
    }

    @Override
    public void retry() {

        // Removes the warning and asks again. items is not cleared, so new rows are appended to
        // those already listed.
        warning.remove();
        connect_server();

    }
}
