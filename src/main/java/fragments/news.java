/*
 * Shows the signed-in user a list of news fetched from the server, with pull-to-refresh and a
 * retry path through Warning. onCreate reads the user id and type, the super id, the fonts and the
 * auth key, then intili binds the views. onStart calls listenser, which builds feedItems and the
 * news_adapter that shares it, and then calls connect_to_server. A successful POST passes the body
 * to parsejson, which appends FeedItems and notifies the adapter. An empty array shows warning
 * code 1 and a network failure shows warning code 2, and onRefresh and retry both run
 * connect_to_server again. intili must run before listenser, and listenser before
 * connect_to_server, because each uses fields the earlier one sets.
 */
package fragments;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.FeedItem;
import adapter.news_adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;
import com.ralrefen.kg.add_news;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

import utilites.publish_news;

/**
 * Activity used to
 * list news to users
 * Also shows empty Scenario
 * Warning codes 1-empty 2-noconnection
 * Option for some user types to compose and publish news
 * <p/>
 * Custom font added for proper language support
 * Volley is used for backend support with success handled by parsejson and failure shown as a warning
 */
public class news extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Warning.callback {

    private SQLiteHandler db;
    private HashMap<String, String> user;
    private SessionManager session;

    private String SUPER_ID;
    private String uid;
    private String user_type;
    private String INTENT_STUDENT_MODULE;
    private String auth_key;

    private Dialog dialog;
    private Typeface subheaderTypeface;
    private FontTypeface typefaces;

    private LinearLayout root;
    private TextView txt_empty;
    private TextView warning_message;
    private FloatingActionButton publish;
    private FloatingActionButton compose;
    private FloatingActionMenu menu;

    private ImageView empty;
    private ListView listView;
    private ProgressBar progressBar;

    private List<FeedItem> feedItems;
    private news_adapter listAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Warning warning;

    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    private String created_by = "";

    /**
     * Wraps the incoming context so every resource lookup, including the layout inflated in
     * onCreate, resolves in the language stored in the session.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Builds a Locale from the session's language code and also makes it the process-wide default,
     * so later default-locale formatting follows it too. On API 24+ it returns a new configuration
     * context; older versions change the shared Resources in place and return the same context.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String lang = sessionManager.get_language();
        Locale locale = new Locale(lang);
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
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Loads user details, preferences and fonts, then initializes the views
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);

        // This handler only supplies uid and user_type and is closed at once; the user map sent
        // with the request is loaded separately in listenser.
        SQLiteHandler handler = new SQLiteHandler(this);
        HashMap<String, String> user1 = handler.getUserDetails();
        uid = user1.get("uid");
        user_type = user1.get("user_type");
        handler.close();

        session = new SessionManager(this);
        SharedPreferences sp = getSharedPreferences("SUPER_MODE", MODE_PRIVATE);
        // Yields an empty string when nothing was stored under this key.
        SUPER_ID = sp.getString("SUPER_ID", "");

        typefaces = new FontTypeface(this);
        subheaderTypeface = typefaces.getSubheaderTypeface();

        SharedPreferences share = getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        // Read once here and sent as the Authorization-Key header on every news request.
        auth_key = share.getString("AUTH_KEY", "");

        Bundle extras = getIntent().getExtras();

        // Without extras the activity still works, and INTENT_STUDENT_MODULE just stays null.
        if (extras != null) {
            INTENT_STUDENT_MODULE = extras.getString("INTENT_STUDENT_MODULE");
        }
        intili();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so the listeners, list and adapter
        // are rebuilt and the news is fetched again on every return.
        listenser();
        connect_to_server();
    }

    /**
     * Parse the json data received from the volley
     *
     * @param str
     */
    void parsejson(String str) {

        Log.e("news", str);

        try {

            JSONObject jObj = new JSONObject(str);
            JSONArray feedArray = jObj.getJSONArray("news");

            // For an empty array the refresh layout is hidden and warning code 1 is shown; the
            // loop below then adds nothing, but the adapter is still notified.
            if (feedArray.length() == 0) {
                swipeRefreshLayout.setVisibility(View.GONE);
                warning.show(getResources().getString(R.string.no_news_published), getString(R.string.no_data_description), 1);
            }

            for (int i = 0; i < feedArray.length(); i++) {

                // Each entry must carry id, title, created_by, text and date. A missing key throws
                // JSONException, which leaves the entries added so far in feedItems but skips
                // notifyDataSetChanged.
                JSONObject feedObj = (JSONObject) feedArray.get(i);

                FeedItem item = new FeedItem();
                item.setId(feedObj.getInt("id"));
                item.setName(feedObj.getString("title"));
                item.setCreatedBy(feedObj.getString("created_by"));
                // The field ends up holding the creator of the last entry parsed.
                created_by = feedObj.getString("created_by");
                item.setStatus(feedObj.getString("text"));
                item.setTimeStamp(feedObj.getString("date"));
                feedItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Malformed JSON hides the spinner and shows a short toast instead of a warning.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Data Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Stops the pull-to-refresh indicator on both the success and the parse-error path.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture; the request replaces the list contents.
        connect_to_server();
    }

    /**
     * Api call to fetch the news list
     * Creation of string request along with request queue
     * Volley request invoke with post request pattern
     */
    void connect_to_server() {

        // Makes the list visible again in case an earlier empty result or error had hidden it.
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        try {
            // The adapter is not notified of this clear, so the ListView keeps drawing the old
            // rows until the response arrives. It stays disabled until then, and both callbacks
            // re-enable it.
            if (!feedItems.isEmpty()) {
                listView.setEnabled(false);
                feedItems.clear();
            }
        } catch (Exception e) {

        }

        progressBar.setVisibility(View.VISIBLE);
        // Volley runs these listeners on the main thread, so they can update views directly.
        StringRequest myReq = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                listView.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                if (response != null)
                    parsejson(response);

                Log.e("volly", "Register Response: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden and warning code 2 is shown. Its retry button
                // calls retry(), which brings back the spinner and sends the request again.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                listView.setEnabled(true);
                swipeRefreshLayout.setVisibility(View.GONE);
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
                Log.d("volly", "Registration Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The uid comes from the user map that listenser loads, not from the uid field set
                // in onCreate.
                String tag_string_req = "news";
                String uid = user.get("uid");
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("tag", tag_string_req);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        // Timeout of 5000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        appcontroller.getInstance().addToRequestQueue(myReq);
    }


    /**
     * Binds the views and creates the Warning inside root, with this activity as its retry
     * callback. It also installs the toolbar with an up arrow and must run before listenser and
     * connect_to_server.
     */
    void intili() {

        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(this, root, this);
        listView = (ListView) findViewById(R.id.newslist);
        empty = (ImageView) findViewById(R.id.nomessage);
        txt_empty = (TextView) findViewById(R.id.txtnomessage);
        txt_empty.setTypeface(subheaderTypeface);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        menu = (FloatingActionMenu) findViewById(R.id.menu);
        publish = (FloatingActionButton) findViewById(R.id.publish);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.news));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets the refresh listener, loads the user map used by the request, and decides who sees the
     * compose/publish menu. The menu is shown for user_type "4", and for "6" only when the
     * session's enable status is "1". It also creates the list and adapter and schedules the
     * menu's entrance animation.
     */
    void listenser() {
        swipeRefreshLayout.setOnRefreshListener(this);
        db = new SQLiteHandler(getApplicationContext());
        user = db.getUserDetails();
        compose = (FloatingActionButton) findViewById(R.id.compose);

        // Show the menu for user_type 4
        if (user.get("user_type").equals("4"))
            menu.setVisibility(View.VISIBLE);

        // Show the menu for user_type 6 if enabled
        if (session.getEnableStatus() != null)
            if (session.getEnableStatus().equals("1") && user.get("user_type").equals("6"))
                menu.setVisibility(View.VISIBLE);

        // Opens the compose screen with CLEAR_TOP, so an existing instance of it higher in the
        // back stack is reused rather than stacked.
        compose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), add_news.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), publish_news.class);
                startActivity(i);
            }
        });

        // A new list is made on each call, and the adapter wraps this same instance, so items that
        // parsejson adds appear after notifyDataSetChanged.
        feedItems = new ArrayList<>();
        listAdapter = new news_adapter(this, feedItems);
        listView.setAdapter(listAdapter);

        // The button is hidden at once without animation and then shown with animation from the
        // delayed runnable below.
        menu.hideMenuButton(false);
        menu.setClosedOnTouchOutside(true);
        // staggered delay in showing the menu so user has time to see the animation
        menus.add(menu);
        // The first entry is shown after 400 ms and each later one 150 ms after the one before:
        // 400, 550, 700 ms and so on.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        // Rows respond to clicks with no action.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, including the up arrow, opens the home screen on the modules tab
        // with CLEAR_TOP and a custom transition.
        Intent i = new Intent(this, UserHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("help", "help");
        i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
        startActivity(i);

        overridePendingTransition(R.anim.in, R.anim.out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opens the same home screen target as the up arrow, then the superclass call finishes
        // this activity.
        Intent i = new Intent(this, UserHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("help", "help");
        i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
        startActivity(i);

        overridePendingTransition(R.anim.in, R.anim.out);
        super.onBackPressed();
    }

    /**
     * Retry clicked on the warning; reloads the news
     */
    @Override
    public void retry() {
        // Removes the warning view before fetching, so a repeated failure shows a fresh warning
        // rather than stacking on the old one.
        warning.remove();
        progressBar.setVisibility(View.VISIBLE);
        connect_to_server();
    }
}
