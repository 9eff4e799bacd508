/*
 * Shows the scores of one exam for a batch. It reads batch_id, uid and exam_id from the launching
 * intent and the auth key from the SHARE_KEY preferences, then sends a POST to the shared API URL
 * through Volley. The reply's header object fills four text views, and each entry of its scores
 * array becomes an ExamScoreModel appended to the list the RecyclerView adapter displays. Empty
 * results and load failures are shown through Warning, whose retry callback calls connect_server
 * again. Before any view is created, the base context is rewrapped with the language stored in
 * SessionManager.
 */
package exams;

import Database.SessionManager;

import adapter.ExamScoreAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import android.widget.TextView;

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

import support.FontTypeface;
import support.Warning;

public class ExamScore extends AppCompatActivity implements Warning.callback{


    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Filled only by the success callback in connect_server.
     */
    ArrayList<ExamScoreModel> items;
    ExamScoreAdapter adapter;
    private String auth_key;
    TextView course,batch,examination,subject,header_course,header_batch,header_examination,subject_header;
    Typeface descriptionTypeface,headerTypeface;
    FontTypeface typeface;
    String batch_id,uid;
    String exam_id;
    private Typeface subheaderTypeface;
    LinearLayout root;
    private Warning warning;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Locale.setDefault changes the process-wide default, not just this screen's. The context
     * returned by either helper is what attachBaseContext installs, so strings and layouts load in
     * the stored language.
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
     * On Android N and later, createConfigurationContext returns a separate context with the
     * locale applied.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Before N, the locale is written into the existing Resources in place and the same context is
     * returned.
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
        setContentView(R.layout.listview);
        root=(LinearLayout)findViewById(R.id.root) ;
        warning= new Warning(this,root, this);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which is still sent as the Authorization-Key
        // header.
        auth_key = sharedPreferences.getString("AUTH_KEY","") ;
        Log.e("auth_key",auth_key);


        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Scores");

        typeface = new FontTypeface(this);
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();


        // These must be read before the adapter and connect_server below, which take uid and send
        // all three values.
        batch_id = getIntent().getStringExtra("batch_id");
        uid = getIntent().getStringExtra("uid");
        exam_id = getIntent().getStringExtra("exam_id");

        course = (TextView) findViewById(R.id.course);
        batch = (TextView) findViewById(R.id.batch);
        examination = (TextView) findViewById(R.id.examination);
        subject = (TextView) findViewById(R.id.subject);
        header_course = (TextView) findViewById(R.id.course_header);
        header_batch = (TextView) findViewById(R.id.batch_header);
        header_examination = (TextView) findViewById(R.id.examination_header);
        subject_header = (TextView) findViewById(R.id.subject_header);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        course.setTypeface(descriptionTypeface);
        batch.setTypeface(descriptionTypeface);
        examination.setTypeface(descriptionTypeface);
        subject.setTypeface(descriptionTypeface);
        header_course.setTypeface(subheaderTypeface);
        header_batch.setTypeface(subheaderTypeface);
        header_examination.setTypeface(subheaderTypeface);
        subject_header.setTypeface(subheaderTypeface);

        items = new ArrayList<ExamScoreModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new ExamScoreAdapter(items,ExamScore.this,uid,auth_key);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Called last because its callbacks use the progress bar, text views, items and adapter
        // set up above.
        connect_server();


    }

    private void connect_server() {
        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        StringRequest exam_request = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response=", "=" + response);
                            progressBar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);


                            // If either key is missing, a JSONException is thrown, and the catch
                            // below hides the progress bar and adds no rows.
                            JSONArray array = obj.getJSONArray("scores");
                            JSONObject header = obj.getJSONObject("header");

                            course.setText(header.getString("course"));
                            batch.setText(header.getString("batch"));
                            examination.setText(header.getString("examination"));
                            subject.setText(header.getString("subject"));

                            // An empty scores array raises the warning, but the header texts set
                            // above stay visible and the loop adds nothing.
                            if(array.length()==0)
                            {
                                warning.show("No scores found", getString(R.string.no_data_description), 1);
                            }



                            for (int i = 0; i < array.length(); i++) {
                                JSONObject student = (JSONObject) array.get(i);
                                ExamScoreModel student_score = new ExamScoreModel();

                                // student_id, student_name and remark are required, so an entry
                                // lacking one stops parsing there and keeps the rows added before
                                // it. mark, grade and image are optional and stay unset when
                                // absent.
                                student_score.setId(student.getString("student_id"));
                                student_score.setName(student.getString("student_name"));
                                student_score.setRemark(student.getString("remark"));
                                if (student.has("mark")) {
                                    student_score.setMark(student.getString("mark"));
                                }
                                if (student.has("grade")) {
                                    student_score.setGrade(student.getString("grade"));
                                }
                                if (student.has("image")) {
                                    student_score.setImage(student.getString("image"));
                                }
                                if (student.has("split_subjects")) {


                                    JSONArray split = student.getJSONArray("split_subjects");

                                    // Only the first two entries of split_subjects are read, into
                                    // the split 1 and split 2 fields. For example,
                                    // [{name:A,mark:40},{name:B}] sets split 1 to A and 40, sets
                                    // split 2's name to B and leaves split 2's mark unset. An
                                    // empty array leaves all four unset.
                                    for (int j = 0; j < split.length(); j++) {
                                        JSONObject split1 = (JSONObject) split.get(0);

                                        if (split1.has("name")) {
                                            student_score.setSplit_1_name(split1.getString("name"));
                                        }
                                        if (split1.has("mark")) {
                                            student_score.setSplit_1_mark(split1.getString("mark"));
                                        }

                                        // A single split subject leaves the second one unset.
                                        JSONObject split2 = split.length() > 1 ? (JSONObject) split.get(1) : new JSONObject();

                                        if (split2.has("name")) {
                                            student_score.setSplit_2_name(split2.getString("name"));
                                        }
                                        if (split2.has("mark")) {
                                            student_score.setSplit_2_mark(split2.getString("mark"));
                                        }
                                    }


                                }


                                items.add(student_score);
                            }

                        }
                        catch (Exception e)
                        {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();}
                        // Runs after both success and parse failure, so the list shows whatever
                        // rows were added before any exception.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBar.setVisibility(View.GONE);
                        // Any Volley error shows the no-connection warning. Warning was given this
                        // activity as its callback, so a retry request arrives at retry() below.
                        warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description), 2);




                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() {
                // level is sent as the fixed string 3, alongside the tag and the three intent
                // extras.
                HashMap<String, String> map = new HashMap<>();

                map.put("tag", "exams");
                map.put("uid", uid);
                map.put("batch_id", batch_id);
                map.put("level", "3");
                map.put("exam_id", exam_id);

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

        // Home finishes this screen and brings up UserHomeActivity with CLEAR_TOP, which removes
        // activities above an existing instance. The FRAGMENT extra asks it to show the modules
        // tab.
        if (item.getItemId() == R.id.homeMenu) {


            finish();
            Intent i = new Intent(this, UserHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);


        }


        // Every item ends here, the toolbar's up arrow included, so the up arrow acts like the
        // back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void retry() {

        // Removes the warning before asking again. items is not cleared, so new rows are appended
        // to any already listed.
        warning.remove();
        connect_server();
    }
}
