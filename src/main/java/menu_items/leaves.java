/*
 * Lists a user's leave requests together with per-type leave balances shown in a collapsible
 * panel. On creation it applies the session language, reads the auth key and user type from
 * storage and the uid, teacher_id and navigation extras from the intent, then posts a "leaves"
 * request; onResume posts it again, so each return to the screen reloads. One JSON reply feeds two
 * lists, leave rows for the ListView adapter and balance rows for the RecyclerView adapter, each
 * cleared before it is refilled. A floating button opens leave_apply and closes this screen, while
 * back and up either return to the home modules tab or just finish.
 */
package menu_items;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.LeaveType_Balance_Model;
import adapter.TeacherLeavebalanceView_Adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.github.clans.fab.FloatingActionButton;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

public class leaves extends AppCompatActivity implements Warning.callback, View.OnClickListener {
    leaves_adapter adapter;
    ListView listView;
    String  module;
    Dialog dialog;
    private String uId;
    private Warning warning;
    private FontTypeface typeface;
    private String auth_key, INTENT_TEACHER_PROFILE, user_type, teacher_id;
    /**
     * Leave rows backing leaves_adapter; parse_data clears and refills the list on every
     * successful response.
     */
    List<leaves_model> models=new ArrayList<>();
    private LinearLayout root;
    /**
     * Blocking spinner shown for each request and dismissed by both the success and the error
     * listener.
     */
    private ProgressDialog progressLoader;

    TextView no_data, noLeaveType;
    private Typeface headerTypeface, subheaderTypeface,descriptionTypeface;
    private FloatingActionButton createFloatButton;
    ProgressBar progressBar;
    /**
     * uid from the intent; this is what the request sends and what is passed to leave_apply, kept
     * apart from uId read from the database.
     */
    String uid;

    private RecyclerView list_LeaveBalances;
    private CardView cv_RemainingLeaves, button_OK;
    private ExpandableLayout viewLeavebalances;
    private TextView tv_ArrowView;

    /**
     * Balance rows backing balanceAdapter, refilled from the leave_types array in the same way as
     * the leave rows.
     */
    ArrayList<LeaveType_Balance_Model> leaveBalances = new ArrayList<LeaveType_Balance_Model>();
    TeacherLeavebalanceView_Adapter balanceAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied at attach time so the views inflated in onCreate already use it.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String language = sessionManager.get_language();
        Locale locale = new Locale(language);
        // This sets the default locale for the whole process, not only for this screen.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // From API 24 a separate configuration context is returned; older versions take the legacy
        // path, which changes the shared resources in place.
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
        setContentView(R.layout.leaves);
        root=(LinearLayout)findViewById(R.id.root);
        warning=new Warning(this,root,this);
        typeface=new FontTypeface(this);
        headerTypeface=typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface=typeface.getDescriptionTypeface();
        SharedPreferences sharedPreferences = getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        // With no stored key, an empty string goes into the Authorization-Key header.
        auth_key = sharedPreferences.getString("AUTH_KEY", "");
        SQLiteHandler database=new SQLiteHandler(getApplicationContext());
        HashMap<String ,String > hashMap=database.getUserDetails();
        uId=hashMap.get("uid");
        // user_type decides in getParams whether the request names the user by uid or by
        // teacher_id.
        user_type=hashMap.get("user_type");
        database.close();
        listView=(ListView)findViewById(R.id.listview);
        adapter=new leaves_adapter(this,models);
        progressBar=(ProgressBar)findViewById(R.id.loader);
        no_data=(TextView)findViewById(R.id.no_data);
        no_data.setTypeface(subheaderTypeface);

        noLeaveType = (TextView) findViewById(R.id.tv_LeaveType_NoItem);

        // One dialog is created here and reused by every load.
        progressLoader = new ProgressDialog(leaves.this);

        // The balance panel and its adapter must exist before any response arrives, because
        // parse_data notifies balanceAdapter.
        initialiseLeaveBalanceView();

        // getSupportActionBar is only used after the layout's Toolbar has been installed as the
        // action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.leaves));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView.setAdapter(adapter);
        dialog=new Dialog(this);
        Bundle bundle=getIntent().getExtras();
        uid=bundle.getString("uid");
        teacher_id = bundle.getString("teacher_id");
        module=bundle.getString("module");
        INTENT_TEACHER_PROFILE = bundle.getString("INTENT_TEACHER_PROFILE");
        createFloatButton=(FloatingActionButton) findViewById(R.id.fab_compose) ;
        createFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only uid is forwarded to leave_apply, and this activity finishes, so it is no
                // longer on the back stack behind the form.
                Intent intent=new Intent(getApplicationContext(),leave_apply.class);
                intent.putExtra("uid",uid);
                startActivity(intent);
                finish();
            }
        });
        // This first load is followed by another from onResume as the activity starts; parse_data
        // clears both lists first, so the later reply replaces rows instead of duplicating them.
        connent_server();
    }

    private void initialiseLeaveBalanceView() {
        cv_RemainingLeaves = (CardView) findViewById(R.id.expand_button);
        tv_ArrowView = (TextView) findViewById(R.id.arrowTextView);
        viewLeavebalances = (ExpandableLayout) findViewById(R.id.leaveBalance_ViewLayout);
        list_LeaveBalances = (RecyclerView) findViewById(R.id.rv_LeaveBalances);
        button_OK = (CardView) findViewById(R.id.button_OK);

        // The panel starts collapsed; onClick toggles it and swaps the arrow icon to match.
        viewLeavebalances.setExpanded(false);
        cv_RemainingLeaves.setOnClickListener(this);

        list_LeaveBalances.setLayoutManager(new LinearLayoutManager(this));
        balanceAdapter = new TeacherLeavebalanceView_Adapter(leaveBalances);
        list_LeaveBalances.setAdapter(balanceAdapter);
    }

    private void connent_server(){

        // The isShowing check keeps an overlapping load from calling show again on a dialog that
        // is already visible.
        if (!progressLoader.isShowing()) {
            progressLoader.show();
        }
        // prepare the Request
        StringRequest jr = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response
                        progressLoader.dismiss();
                        parse_data(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressLoader.dismiss();
                        // Every Volley failure is reported as a lost connection with code 2; retry
                        // then resends the same request.
                        warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description),2);

                    }

                }){
            @Override
            protected HashMap <String, String> getParams() {
                final HashMap<String, String> params = new HashMap<String, String>();
                // user_type 3 or 6 sends the intent's uid, and any other type sends teacher_id as
                // id. For example "6" gives uid and tag=leaves, while "2" gives id and tag=leaves.
                // user_type must not be null here, because equals is called on it.
                if(user_type.equals("3") || user_type.equals("6")) {
                    params.put("uid", uid);
                }
                else{
                    params.put("id", teacher_id);
                }
                params.put("tag", "leaves");
                Log.e("uid",uid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<String ,String>();
                params.put("Authorization-Key",auth_key);
                return params;
            }

        };

        // Every load goes through the app's one shared request queue.
        appcontroller.getInstance().addToRequestQueue(jr);

    }
    void parse_data(String response){
        Log.e("leaves",response);
        try{
            JSONObject jsonObject=new JSONObject(response);

            // leaves is required; without it the catch shows the network warning and neither list
            // is cleared.
            JSONArray leave_array=jsonObject.getJSONArray("leaves");
            Log.e("size",""+leave_array.length());
            // An empty array still reaches the clearing below, so rows from an earlier load are
            // removed while the warning is shown.
            if(leave_array.length() == 0) {
                warning.show(getResources().getString(R.string.no_data),getString(R.string.no_data_description),1);
            }

            // Clearing here rather than when the request is sent keeps the old rows visible until
            // a reply has parsed as far as the leaves array.
            if(!models.isEmpty()){
                models.clear();
            }
            for(int i=0;i<leave_array.length();i++) {
                JSONObject result = leave_array.getJSONObject(i);
                leaves_model model =new leaves_model();

                // Each field is optional; a missing key leaves its setter uncalled, so the model
                // keeps whatever default it has for that field.
                if(result.has("id")){
                    model.setLeave_id(result.getString("id"));}
                if(result.has("leave_type")){
                    model.setLeave_type(result.getString("leave_type"));}
                if(result.has("requested_date")){
                    model.setRequested_Date(result.getString("requested_date"));}
                if(result.has("start_date")){
                    model.setStartdate(result.getString("start_date"));}
                if(result.has("end_date")){
                    model.setEnddate(result.getString("end_date"));}
                if(result.has("pay_type")){
                    model.setPay_Type(result.getString("pay_type"));}
                if(result.has("reason")){
                    model.setReason(result.getString("reason"));}
                if(result.has("status")){
                    model.setStatus(result.getString("status"));}
                if(result.has("status_value")){
                    model.setStatus_Value(result.getString("status_value"));}
                if(result.has("response")){
                    model.setResponse(result.getString("response"));}
                if(result.has("cancel_reason")){
                    model.setCancel_Reason(result.getString("cancel_reason"));}
                if(result.has("file")){
                    model.setFile(result.getString("file"));}

                models.add(model);
            }
            // Leave rows reach the adapter before leave_types is read, so a failure there still
            // leaves the new rows on screen.
            adapter.notifyDataSetChanged();

            JSONArray leaveType_Array = jsonObject.getJSONArray("leave_types");
            if(!leaveBalances.isEmpty()){
                leaveBalances.clear();
            }
            // With no leave types the placeholder text is shown, and the adapter is still notified
            // so the rows cleared above disappear.
            if(leaveType_Array.length() == 0) {
                noLeaveType.setVisibility(View.VISIBLE);
                balanceAdapter.notifyDataSetChanged();
            }
            else{
                noLeaveType.setVisibility(View.GONE);
                for(int i=0;i<leaveType_Array.length();i++){
                    JSONObject leaveType = leaveType_Array.getJSONObject(i);
                    LeaveType_Balance_Model balance_model = new LeaveType_Balance_Model();
                    // Balance keys are optional too, and values stay strings: a total of "12" and
                    // an available count of "5" are stored as given, with no arithmetic.
                    if(leaveType.has("id"))
                        balance_model.setId(leaveType.getString("id"));

                    if(leaveType.has("type"))
                        balance_model.setType(leaveType.getString("type"));

                    if(leaveType.has("total"))
                        balance_model.setLeaveTotal(leaveType.getString("total"));

                    if(leaveType.has("available"))
                        balance_model.setLeaveAvailable(leaveType.getString("available"));

                    leaveBalances.add(balance_model);
                }
                balanceAdapter.notifyDataSetChanged();
            }

        }
        catch (Exception e){
            // Any JSON failure, including a reply that is not JSON at all, gets the same
            // no-network message as a request error, so retry sends the request again.
            e.printStackTrace();
            warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description),2);
        }

    }

    /**
     * Handles every menu item. With INTENT_TEACHER_PROFILE the home activity is brought forward on
     * the modules tab with CLEAR_TOP; without it the screen just finishes. The superclass is
     * called afterwards in both cases.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item){

        if (INTENT_TEACHER_PROFILE!=null) {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("help","help");
            intent.putExtra("FRAGMENT",String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in,R.anim.out);
        }
        else
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The redirect is chosen before super.onBackPressed, which normally finishes this activity
        // as well, so the home screen comes forward without this one staying behind it.
        if (INTENT_TEACHER_PROFILE!=null){
            Intent intent=new Intent(this,UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("help","help");
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in,R.anim.out);
        }
        else
            finish();
        super.onBackPressed();
    }

    @Override
    public void retry() {
        // Removes the warning and repeats the same request, which shows the loader again.
        warning.remove();
        connent_server();
    }

    @Override
    public void onClick(View view) {
        // Only the expand card is registered with this listener, but its id is still checked. The
        // arrow points down when the panel is collapsed and up when it is expanded.
        if(view.getId() == R.id.expand_button){
            if(viewLeavebalances.isExpanded()){
                viewLeavebalances.collapse();
                tv_ArrowView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_arrow_down, 0, 0, 0);
            }
            else{
                viewLeavebalances.expand();
                tv_ArrowView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_arrow_up, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so coming back from another screen fetches the leave list and
        // balances again.
        super.onResume();
        connent_server();
    }
}
